package org.bukkit;

/**
 * Stand-in for a world of the stand-in server: its name, its time (one a tick) and its spawn.
 */
public class World {
	final String name;
	long time;
	public final Location spawn = new Location(-7.5, 64, 12.3);

	World(String name) { this.name = name; }

	public long getTime() { return time; }
}
