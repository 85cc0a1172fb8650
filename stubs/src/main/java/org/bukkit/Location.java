package org.bukkit;

/**
 * Stand-in for Bukkit's Location: a point in the world.
 */
public class Location {
	private final double x, y, z;

	public Location(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
}
