/*
 * Gives each test a fresh host in a JUnit temporary folder, loads the plug-in from target/classes
 * and drives it with console lines and ticks, returning only the output each call added. start
 * must come before run, ticks, config or file reads of plug-in data, and stop runs after every
 * test.
 */
package com.CalmeVia.tmotd;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the stand-in server in a temporary folder with the plug-in loaded from the build output, and
 * drives it with console lines and ticks.
 */
public abstract class HostTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Server server;

	protected void start(String version, boolean protocolLib, boolean vault) throws Exception {
		// The Server constructor also makes itself the server that the static Bukkit calls reach.
		server = new Server(folder.getRoot(), version, protocolLib, vault);
		// target/classes must hold the compiled plug-in and its plugin.yml before the tests run.
		server.load(new File("target/classes"));
	}

	protected void start() throws Exception { start("1.7.9-R0.2", true, true); }

	@After
	public void stop() {
		// Tests may call stop themselves; clearing server then keeps the @After call from stopping
		// the host twice.
		if (server != null) server.stop();
		server = null;
	}

	/** Console lines; returns what they printed. */
	protected List<String> run(String... lines) {
		int from = server.output.size();
		for (String line : lines) server.handle(line);
		// A copy is returned because subList is only a view of output, which keeps growing.
		return new ArrayList<String>(server.output.subList(from, server.output.size()));
	}

	protected List<String> ticks(int n) {
		int from = server.output.size();
		for (int i = 0; i < n; i++) server.tick();
		return new ArrayList<String>(server.output.subList(from, server.output.size()));
	}

	/** Edits the plug-in's config.yml, then tm reload. */
	protected void config(Object... pathsAndValues) {
		File file = file("plugins/TrashMoTD/config.yml");
		FileConfiguration config = FileConfiguration.loadConfiguration(file);
		// Arguments go in path and value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the missing value.
		for (int i = 0; i < pathsAndValues.length; i += 2) config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
		config.save(file);
		run("tm reload");
	}

	protected File file(String path) { return new File(folder.getRoot(), path); }

	protected String read(String path) throws IOException { return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8); }
}
