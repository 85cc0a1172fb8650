package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's PlayerJoinEvent, fired by the stand-in server's join line.
 */
public class PlayerJoinEvent {
	private final Player player;

	public PlayerJoinEvent(Player player) { this.player = player; }

	public Player getPlayer() { return player; }
}
