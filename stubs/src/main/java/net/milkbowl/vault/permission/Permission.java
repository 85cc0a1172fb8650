package net.milkbowl.vault.permission;

import java.io.File;

import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for Vault's Permission: a player's groups ("players.<name>.groups"), the same in every
 * world, read from the Vault stand-in's YAML file on each call.
 */
public class Permission {
	private final File file;

	public Permission(File file) { this.file = file; }

	public String[] getPlayerGroups(World world, String player) {
		return FileConfiguration.loadConfiguration(file).getStringList("players." + player + ".groups").toArray(new String[0]);
	}
}
