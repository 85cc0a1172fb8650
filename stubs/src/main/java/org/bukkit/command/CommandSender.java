package org.bukkit.command;

import org.bukkit.Bukkit;

/**
 * Stand-in for Bukkit's CommandSender: the console (no name) or a player. Messages print on the
 * stand-in server's console, a player's with the name before them. An op, and the console, has every
 * permission, anyone else none.
 */
public class CommandSender {
	private final String name;
	private final boolean op;

	public CommandSender(String name, boolean op) { this.name = name; this.op = op; }

	public String getName() { return name; }
	/**
	 * Ignores the permission; Bukkit also grants default-true permissions.
	 */
	public boolean hasPermission(String permission) { return op; }
	public void sendMessage(String message) { Bukkit.getServer().print(name == null ? message : name + ": " + message); }
}
