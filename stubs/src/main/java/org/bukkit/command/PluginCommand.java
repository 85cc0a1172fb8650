package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginCommand: a command from plugin.yml, its usage and its executor.
 */
public class PluginCommand extends Command {
	public final JavaPlugin plugin;
	public final String usage;
	public CommandExecutor executor;

	public PluginCommand(String name, String usage, JavaPlugin plugin) {
		super(name);
		this.usage = usage;
		this.plugin = plugin;
	}

	public void setExecutor(CommandExecutor executor) { this.executor = executor; }
}
