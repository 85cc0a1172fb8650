package org.bukkit;

/**
 * Stand-in for Bukkit's OfflinePlayer: a player, or a scoreboard entry, known by name.
 */
public interface OfflinePlayer {
	String getName();
}
