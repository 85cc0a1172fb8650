package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import com.comphenix.protocol.ProtocolLibrary;

/**
 * Stand-in for Bukkit's PluginManager, which also loads, enables and disables plug-ins as Bukkit's
 * plugin loader does, and calls the event handlers in priority order.
 */
public class PluginManager {
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public JavaPlugin getPlugin(String name) { return plugins.get(name); }
	public List<JavaPlugin> getPlugins() { return new ArrayList<JavaPlugin>(plugins.values()); }

	/** A stand-in plug-in (ProtocolLib, Vault) that is there and enabled, doing nothing itself. */
	public void addStandIn(String name) {
		JavaPlugin plugin = new JavaPlugin();
		plugin.description = new PluginDescriptionFile(new FileConfiguration());
		plugin.description.yaml.set("name", name);
		plugin.enabled = true;
		plugins.put(name, plugin);
	}

	/** Loads a jar or a build output folder that holds plugin.yml, in a class loader of its own. */
	public JavaPlugin load(File file, File pluginsFolder) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader()) {
			// The plug-in's own classes first, so that each load gets fresh ones.
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded != null) return loaded;
					try {
						return findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(FileConfiguration.load(in));
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.yaml.getString("main")).getDeclaredConstructor().newInstance();
		plugin.description = description;
		plugin.loader = loader;
		plugin.dataFolder = new File(pluginsFolder, description.getName());
		plugins.put(description.getName(), plugin);
		Bukkit.getServer().addCommands(plugin);
		return plugin;
	}

	/** An exception out of onEnable is logged and leaves the plug-in disabled. */
	public void enablePlugin(JavaPlugin plugin) {
		// Runs onEnable again on an enabled plug-in; Bukkit skips one that is already enabled.
		plugin.enabled = true;
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			Bukkit.getServer().log("Error occurred while enabling " + plugin.getName(), e);
			plugin.enabled = false;
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (!plugin.enabled) return;
		plugin.enabled = false;
		try {
			plugin.onDisable();
		} catch (Throwable e) {
			Bukkit.getServer().log("Error occurred while disabling " + plugin.getName(), e);
		}
		Bukkit.getScheduler().cancelTasks(plugin);
		for (int i = handlers.size() - 1; i >= 0; i--) {
			if (handlers.get(i)[0] == plugin) handlers.remove(i);
		}
		if (ProtocolLibrary.getProtocolManager() != null) ProtocolLibrary.getProtocolManager().removePacketListeners(plugin);
	}

	/** Each handler is {plugin, listener, method}, kept sorted by priority. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Bukkit throws IllegalPluginAccessException here.
		if (!plugin.enabled) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		// Only public methods here; Bukkit also finds the listener class's non-public handlers.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null) continue;
			int i = handlers.size();
			while (i > 0 && ((Method) handlers.get(i - 1)[2]).getAnnotation(EventHandler.class).priority().compareTo(handler.priority()) > 0) i--;
			handlers.add(i, new Object[] { plugin, listener, method });
		}
	}

	public void callEvent(Object event) {
		for (Object[] handler : new ArrayList<Object[]>(handlers)) {
			Method method = (Method) handler[2];
			if (!method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				method.invoke(handler[1], event);
			} catch (Exception e) {
				Bukkit.getServer().log("Could not pass " + event.getClass().getSimpleName() + " to " + ((JavaPlugin) handler[0]).getName(), e.getCause() == null ? e : e.getCause());
			}
		}
	}
}
