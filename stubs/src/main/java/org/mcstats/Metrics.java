package org.mcstats;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for MCStats Metrics: it sends nothing, and start() logs one line.
 */
public class Metrics {
	private final JavaPlugin plugin;

	public Metrics(JavaPlugin plugin) throws IOException { this.plugin = plugin; }

	public boolean start() {
		plugin.getLogger().info("Metrics (stand-in): nothing is sent");
		return true;
	}
}
