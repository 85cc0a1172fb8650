package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for Bukkit's JavaPlugin. The stand-in server's PluginManager sets the public fields when
 * it loads the plug-in. The config is plugins/<name>/config.yml over the jar's config.yml.
 */
public class JavaPlugin {
	public PluginDescriptionFile description;
	public URLClassLoader loader;
	public File dataFolder;
	public boolean enabled;
	private FileConfiguration config;
	private Logger logger;

	public void onEnable() {}
	public void onDisable() {}

	public boolean isEnabled() { return enabled; }
	public String getName() { return description.getName(); }
	public PluginDescriptionFile getDescription() { return description; }
	public File getDataFolder() { return dataFolder; }
	public Server getServer() { return Bukkit.getServer(); }
	public PluginManager getPluginLoader() { return getServer().getPluginManager(); }
	public PluginCommand getCommand(String name) { return getServer().getPluginCommand(name, this); }

	/** Prints "[name] message" on the server's console. */
	public Logger getLogger() {
		if (logger == null) {
			logger = new Logger(getName(), null) {
				// Level and message parameters are dropped, so each record prints its raw message,
				// unlike Bukkit's plugin logger.
				public void log(LogRecord record) { getServer().print("[" + getName() + "] " + record.getMessage()); }
			};
		}
		return logger;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = FileConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
			try (InputStream in = jarConfig()) {
				// With no config.yml in the jar, findResource gives null and this throws; Bukkit
				// just leaves the configuration without defaults.
				config.defaults = FileConfiguration.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) return;
		dataFolder.mkdirs();
		try (InputStream in = jarConfig()) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private InputStream jarConfig() throws IOException { return loader.findResource("config.yml").openStream(); }

	public void reloadConfig() {
		config = null;
		getConfig();
	}

	public void saveConfig() { getConfig().save(new File(dataFolder, "config.yml")); }
}
