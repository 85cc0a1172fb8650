package org.bukkit.scoreboard;

/**
 * Stand-in for Bukkit's DisplaySlot: where a client shows an objective.
 */
public enum DisplaySlot {
	/**
	 * Bukkit also has BELOW_NAME and PLAYER_LIST.
	 */
	SIDEBAR
}
