package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YAML configuration. Paths use '.' between sections; a value missing here is
 * read from the defaults, and with copyDefaults on, save writes the defaults in too.
 */
public class FileConfiguration {
	private Map<String, Object> root = new LinkedHashMap<String, Object>();
	public FileConfiguration defaults;
	private boolean copyDefaults;

	@SuppressWarnings("unchecked")
	public static FileConfiguration load(InputStream in) {
		FileConfiguration config = new FileConfiguration();
		Object yaml = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		// Malformed YAML is not caught here, so SnakeYAML's exception propagates; Bukkit logs it
		// and returns an empty configuration instead.
		if (yaml instanceof Map) config.root = (Map<String, Object>) yaml;
		return config;
	}

	/** An empty configuration when the file is missing or unreadable. */
	public static FileConfiguration loadConfiguration(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return load(in);
		} catch (IOException e) {
			return new FileConfiguration();
		}
	}

	public Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	public int getInt(String path) { return (int) getLong(path); }

	public long getLong(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** A new list, empty when the path holds no list. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List) {
			// Any non-null element is added as its toString(); Bukkit skips elements that are
			// neither strings nor primitive wrappers.
			for (Object o : (List<?>) value) if (o != null) list.add(o.toString());
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> section = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) section.put(keys[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(keys[i]);
		}
		// A null value is stored under its key as null; Bukkit's set removes the key instead.
		section.put(keys[keys.length - 1], value);
	}

	/** Bukkit's options() holds copyDefaults; here the configuration holds it itself. */
	public FileConfiguration options() { return this; }

	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Object values = copyDefaults && defaults != null ? merge(defaults.root, root) : root;
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), new Yaml(options).dump(values).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Failures come out unchecked here, while Bukkit's save throws a checked IOException.
			throw new UncheckedIOException(e);
		}
	}

	/** The defaults with the values laid over them, section by section. */
	@SuppressWarnings("unchecked")
	private static Object merge(Object defaults, Object values) {
		if (!(defaults instanceof Map) || !(values instanceof Map)) return values == null ? defaults : values;
		Map<String, Object> merged = new LinkedHashMap<String, Object>((Map<String, Object>) defaults);
		for (Map.Entry<String, Object> e : ((Map<String, Object>) values).entrySet()) merged.put(e.getKey(), merge(merged.get(e.getKey()), e.getValue()));
		return merged;
	}
}
