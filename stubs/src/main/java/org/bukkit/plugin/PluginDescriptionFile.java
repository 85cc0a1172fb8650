package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml.
 */
public class PluginDescriptionFile {
	public final FileConfiguration yaml;

	public PluginDescriptionFile(FileConfiguration yaml) { this.yaml = yaml; }

	/**
	 * This gives null when plugin.yml has no name, while Bukkit rejects such a file on load.
	 */
	public String getName() { return yaml.getString("name"); }
	public String getVersion() { return yaml.getString("version"); }
}
