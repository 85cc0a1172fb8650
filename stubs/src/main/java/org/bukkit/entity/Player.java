package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Stand-in for a player on the stand-in server. The UUID is the offline-mode one, made from the name.
 */
public class Player extends CommandSender implements OfflinePlayer {
	private final InetSocketAddress address;
	private final World world;
	private Scoreboard scoreboard;

	public Player(String name, InetSocketAddress address, boolean op, World world) {
		super(name, op);
		this.address = address;
		this.world = world;
	}

	public InetSocketAddress getAddress() { return address; }
	public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8)); }
	public String getDisplayName() { return getName(); }
	public World getWorld() { return world; }
	/**
	 * This gives the world's shared spawn object wherever the player is, so changing it moves the
	 * spawn; Bukkit returns a new Location at the player's position.
	 */
	public Location getLocation() { return world.spawn; }
	public Scoreboard getScoreboard() { return scoreboard; }
	public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
}
