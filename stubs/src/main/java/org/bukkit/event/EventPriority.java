package org.bukkit.event;

/**
 * Stand-in for Bukkit's EventPriority: handlers run in this order.
 */
public enum EventPriority {
	/**
	 * Bukkit also has LOWEST, LOW, HIGHEST and MONITOR.
	 */
	NORMAL, HIGH
}
