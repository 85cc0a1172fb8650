package org.bukkit;

import java.awt.image.BufferedImage;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's static entry point: every call goes to the running stand-in Server.
 */
public final class Bukkit {
	static Server server;

	public static Server getServer() { return server; }
	public static String getBukkitVersion() { return server.version; }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static int getMaxPlayers() { return server.maxPlayers; }
	public static Player[] getOnlinePlayers() { return server.online.values().toArray(new Player[0]); }

	/** A player remembered by the server; the name is null for one that never joined. */
	public static OfflinePlayer getOfflinePlayer(UUID id) {
		final String name = server.known.get(id);
		return () -> name;
	}

	public static OfflinePlayer getOfflinePlayer(String name) { return () -> name; }

	public static World getWorld(String name) { return server.world.name.equals(name) ? server.world : null; }

	/** The image is the icon itself; like Bukkit, only 64x64 is taken. */
	public static BufferedImage loadServerIcon(BufferedImage image) {
		if (image.getWidth() != 64 || image.getHeight() != 64) throw new IllegalArgumentException("The icon must be 64x64");
		return image;
	}
}
