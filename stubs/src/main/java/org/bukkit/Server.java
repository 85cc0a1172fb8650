/*
 * Bukkit's Server is an interface the real host implements; this stub is a concrete class that
 * itself holds the world, players, commands and plug-ins, and runs only when handle and tick are
 * called.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedServerPing;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the CraftBukkit host, not a game server: it loads the plug-ins, ticks 20 times a
 * second, takes console lines (README lists them), offers the ProtocolLib and Vault stand-ins and
 * answers for Mojang's skin services through an HTTP proxy on a loopback port.
 */
public class Server {
	/** Every line printed on the console. */
	public final List<String> output = new ArrayList<String>();
	final String version;
	final int maxPlayers = 20;
	final World world = new World("world");
	final Map<String, Player> online = new LinkedHashMap<String, Player>();
	final Map<UUID, String> known = new HashMap<UUID, String>();
	private final File folder;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final CommandSender console = new CommandSender(null, true);
	private final HttpServer mojang;
	private int icons;

	public Server(final File folder, String version, boolean protocolLib, boolean vault) throws IOException {
		Bukkit.server = this;
		this.folder = folder;
		this.version = version;
		File players = new File(folder, "players");
		if (players.exists()) {
			for (String line : Files.readAllLines(players.toPath())) known.put(UUID.fromString(line.substring(0, 36)), line.substring(37));
		}
		ProtocolLibrary.manager = protocolLib ? new ProtocolManager() : null;
		if (protocolLib) pluginManager.addStandIn("ProtocolLib");
		if (vault) {
			pluginManager.addStandIn("Vault");
			File accounts = new File(folder, "plugins/Vault/accounts.yml");
			servicesManager.register(Economy.class, new Economy(accounts));
			servicesManager.register(Permission.class, new Permission(accounts));
		}
		// Mojang's status check and skin files, as a proxy for the plug-in's http URLs.
		mojang = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mojang.createContext("/", exchange -> {
			File skins = new File(folder, "skins");
			String path = exchange.getRequestURI().getPath();
			File skin = new File(skins, new File(path).getName());
			byte[] body;
			if (path.equals("/check")) {
				body = ("[{\"" + exchange.getRequestURI().getQuery().replace("service=", "") + "\":\"" + (skins.isDirectory() ? "green" : "red") + "\"}]\n").getBytes();
			} else {
				body = skin.isFile() ? Files.readAllBytes(skin.toPath()) : new byte[0];
			}
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mojang.start();
		System.setProperty("http.proxyHost", mojang.getAddress().getHostString());
		System.setProperty("http.proxyPort", "" + mojang.getAddress().getPort());
	}

	/**
	 * Started in a server folder: java -jar stubs.jar [--version V] [--no-protocollib] [--no-vault].
	 * Console lines come from standard input, one a tick; its end stops the server.
	 */
	public static void main(String[] args) throws Exception {
		List<String> options = Arrays.asList(args);
		int v = options.indexOf("--version");
		Server server = new Server(new File("."), v < 0 ? "1.7.9-R0.2" : options.get(v + 1), !options.contains("--no-protocollib"), !options.contains("--no-vault"));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) server.load(jar);
		final BlockingQueue<String> input = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) input.add(line);
			} catch (IOException e) {
				e.printStackTrace();
			}
			input.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			long next = System.currentTimeMillis() + 50;
			String line = input.poll();
			if (line != null && !server.handle(line)) break;
			server.tick();
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
		server.stop();
		System.exit(0);
	}

	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public ServicesManager getServicesManager() { return servicesManager; }
	public ScoreboardManager getScoreboardManager() { return scoreboardManager; }

	/**
	 * Bukkit's getPluginCommand takes only a name and returns the command whatever plug-in owns
	 * it, leaving the owner check to JavaPlugin.getCommand; this stub makes that check itself and
	 * gives null for another plug-in's command.
	 */
	public PluginCommand getPluginCommand(String name, JavaPlugin plugin) {
		PluginCommand command = commands.get(name);
		return command != null && command.plugin == plugin ? command : null;
	}

	/** Loads a plug-in jar, or a build output folder, with its data folder in plugins/, and enables it. */
	public JavaPlugin load(File file) throws Exception {
		JavaPlugin plugin = pluginManager.load(file, new File(folder, "plugins"));
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	/** The commands of plugin.yml, under their names and aliases. */
	@SuppressWarnings("unchecked")
	public void addCommands(JavaPlugin plugin) {
		Object yaml = plugin.getDescription().yaml.get("commands");
		if (!(yaml instanceof Map)) return;
		for (Map.Entry<String, Map<String, Object>> e : ((Map<String, Map<String, Object>>) yaml).entrySet()) {
			Map<String, Object> values = e.getValue() == null ? new HashMap<String, Object>() : e.getValue();
			PluginCommand command = new PluginCommand(e.getKey(), "" + values.getOrDefault("usage", ""), plugin);
			commands.put(e.getKey().toLowerCase(), command);
			Object aliases = values.get("aliases");
			for (Object alias : aliases instanceof List ? (List<Object>) aliases : Arrays.asList(aliases)) {
				if (alias != null) commands.put(alias.toString().toLowerCase(), command);
			}
		}
	}

	public void tick() {
		world.time = (world.time + 1) % 24000;
		scheduler.tick();
	}

	/** Handles one console line; false for stop. */
	public boolean handle(String line) {
		String[] words = line.trim().split(" ");
		try {
			if (words[0].isEmpty()) return true;
			if (words[0].equals("stop")) return false;
			if (words[0].equals("join")) join(words[1], words[2], words.length > 3 && words[3].equals("op"));
			else if (words[0].equals("as")) dispatch(player(words[1]), line.trim().substring(4 + words[1].length()).replaceFirst("^/", ""));
			else if (words[0].equals("ping")) ping(words[1]);
			else if (words[0].equals("board")) board(words[1]);
			else if (line.startsWith("time set ")) world.time = Long.parseLong(words[2]);
			else dispatch(console, line.trim());
		} catch (Exception e) {
			log("Could not handle \"" + line + "\"", e);
		}
		return true;
	}

	public void stop() {
		for (JavaPlugin plugin : pluginManager.getPlugins()) pluginManager.disablePlugin(plugin);
		mojang.stop(0);
	}

	public void print(String line) {
		output.add(line);
		System.out.println(line);
	}

	public void log(String message, Throwable e) {
		print(message + ": " + e);
		e.printStackTrace();
	}

	private Player player(String name) {
		Player player = online.get(name);
		if (player == null) throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	private void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		// Bukkit's PluginCommand tests the command's plugin.yml permission before running the
		// executor; addCommands keeps no permission, so no such check happens here.
		if (command == null || !command.plugin.isEnabled() || command.executor == null) {
			sender.sendMessage("Unknown command. Type \"help\" for help.");
			return;
		}
		try {
			if (!command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
				// Bukkit sends the usage only when it is not empty; here an empty usage still
				// sends one empty line.
				for (String usage : command.usage.replace("<command>", words[0]).split("\n")) sender.sendMessage(usage);
			}
		} catch (Throwable e) {
			log("Unhandled exception executing command '" + line + "' in plugin " + command.plugin.getName(), e);
		}
	}

	private void join(String name, String address, boolean op) throws IOException {
		// Every player gets port 25565, where a real connection carries the client's own port.
		Player player = new Player(name, new InetSocketAddress(InetAddress.getByName(address), 25565), op, world);
		online.put(name, player);
		if (!name.equals(known.put(player.getUniqueId(), name))) {
			Files.write(new File(folder, "players").toPath(), (player.getUniqueId() + "," + name + "\n").getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		print(name + " joined from " + address);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	/** The ping event, then the status response through ProtocolLib's listeners; prints what the client gets. */
	private void ping(String address) throws IOException {
		InetAddress from = InetAddress.getByName(address);
		ServerListPingEvent event = new ServerListPingEvent(from, "A Minecraft Server", online.size(), maxPlayers);
		pluginManager.callEvent(event);
		WrappedServerPing ping = new WrappedServerPing();
		List<WrappedGameProfile> players = new ArrayList<WrappedGameProfile>();
		for (Player player : online.values()) players.add(new WrappedGameProfile(player.getUniqueId().toString(), player.getName()));
		ping.setPlayers(players);
		if (ProtocolLibrary.manager != null) ProtocolLibrary.manager.sendServerInfo(ping, new Player(null, new InetSocketAddress(from, 25565), false, world));
		print("MOTD: " + event.getMotd());
		print("Players: " + event.getNumPlayers() + "/" + event.getMaxPlayers());
		List<String> names = new ArrayList<String>();
		for (WrappedGameProfile profile : ping.players) names.add(profile.name);
		print("Hover list: " + String.join(" | ", names));
		if (event.getServerIcon() == null) {
			print("Icon: none");
			return;
		}
		File icon = new File(folder, "icon-" + ++icons + ".png");
		ImageIO.write(event.getServerIcon(), "png", icon);
		print("Icon: " + icon.getName());
	}

	/** What the player's client shows in the sidebar: the title, then the lines, highest score first. */
	private void board(String name) {
		Scoreboard board = player(name).getScoreboard();
		Objective sidebar = board == null ? null : board.getObjective(DisplaySlot.SIDEBAR);
		if (sidebar == null) {
			print(name + " has no sidebar");
			return;
		}
		print(name + "'s sidebar: " + sidebar.getDisplayName());
		List<Map.Entry<String, Integer>> lines = new ArrayList<Map.Entry<String, Integer>>(sidebar.scores.entrySet());
		lines.sort((a, b) -> b.getValue() - a.getValue());
		for (Map.Entry<String, Integer> line : lines) print(String.format("%3d %s", line.getValue(), line.getKey()));
	}
}
