/*
 * Boots the server-list MOTD plugin. On enable it refuses to run on anything but 1.7.8 or 1.7.9,
 * then registers the listener, the handler and the /trashmotd executor, merges config defaults and
 * loads the IP-to-UUID map from the ipdata file. That map lives in memory and is shared through a
 * public field. saveData writes it back from an optional repeating task and on disable. When
 * ProtocolLib is present and hover counts are on, each outgoing status packet's ping goes to
 * TrashHandler.handlePing. The skins flag holds the last skin-status result and is rechecked while
 * it is false.
 */
package com.CalmeVia.tmotd;

import com.CalmeVia.tmotd.util.TrashCommands;
import com.CalmeVia.tmotd.util.TrashHandler;
import com.CalmeVia.tmotd.util.TrashListener;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class TrashMoTD extends JavaPlugin implements Listener {
	/**
	 * Maps a client address string to a player UUID; it is stored on disk as one "ip,uuid" line
	 * per entry.
	 */
	public Map<String, UUID> playerData = new HashMap<String, UUID>();
	/**
	 * Set to false whenever a status check answers without "green"; only while false do the
	 * auto-save and reload paths call checkFaces again.
	 */
	public boolean skins = true;

	public void onEnable() {
		String ver = Bukkit.getBukkitVersion();
		// A version string like "1.7.9-R0.1-SNAPSHOT" yields "1.7.9" as the part before the first
		// dash, which is what gets matched.
		String[] parts = ver.split("-");
		if (parts[0] != null && !parts[0].contains("1.7.8") && !parts[0].contains("1.7.9"))  {
				getLogger().warning("This version is only for 1.7.8 and 1.7.9");
				getPluginLoader().disablePlugin(this);
				return;
		}
		getLogger().info("is now enabled");
		getServer().getPluginManager().registerEvents(new TrashListener(this), this);
		TrashHandler.init(this);
		registerCommand();
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		loadData();
		// The value lives only in memory until saveConfig runs, as in onDisable or after a command
		// edit.
		getConfig().set("Version", getDescription().getVersion());

		if (getConfig().getBoolean("Auto-save.Enabled")) {
			// Times are server ticks at 20 per second: the first run waits 6000 ticks (five
			// minutes), then repeats every Auto-save.Time seconds, e.g. 300 gives 6000 ticks.
			Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
				public void run() {
					saveData();
					if (getConfig().getBoolean("Skin As Favicon") && skins == false){
						getLogger().info("Checking Mojang Skin servers again.");
						checkFaces();
					}
					getLogger().info("Auto-save complete!");
				}
			}, 6000, getConfig().getLong("Auto-save.Time") * 20);
		}
		if (getConfig().getBoolean("Hover Player Count.Enabled") && Bukkit.getPluginManager().getPlugin("ProtocolLib") != null){
			// Only the status-response packet is intercepted; index 0 is the ping about to be
			// sent, handed over so the handler can act on it before it leaves.
			ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(this, ListenerPriority.NORMAL, Arrays.asList(PacketType.Status.Server.OUT_SERVER_INFO)) {
				@Override
				public void onPacketSending(PacketEvent event) {
					TrashHandler.handlePing(event.getPacket().getServerPings().read(0), event.getPlayer());
				}
			});
		}
		if (getConfig().getBoolean("Skin As Favicon")) {
			try {
				URL urlRequest = new URL("http://status.mojang.com/check?service=skins.minecraft.net");
				BufferedReader in = new BufferedReader(new InputStreamReader(urlRequest.openStream()));
				String siteText = in.readLine();
				in.close();
				// Only the first response line is read; any text without "green" marks skins as
				// unavailable.
				if (siteText.contains("green")) {
					skins = true;
					getLogger().info("Faces enabled!");
				} else if (!siteText.contains("green")) {
					skins = false;
					getLogger().warning("Mojang skin servers are down, trying again in a bit.");
					// 80 ticks is four seconds; this retry runs once, and later retries come only
					// from the auto-save task or a reload.
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
						public void run() {
							if (getConfig().getBoolean("Skin As Favicon")){
								getLogger().info("Checking Mojang Skin servers again.");
								checkFaces();
							}
						}
					}, 80L);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(getConfig().getBoolean("Use Metrics")){
			try{
				Metrics metrics = new Metrics(this);
				metrics.start();
			}catch(IOException e){

			}
		}
		// Collects detected optional plugins into one string, e.g. both found gives "Vault,
		// ProtocolLib".
		String plugins = null;
		if (Bukkit.getServer().getPluginManager().getPlugin("Vault") != null){
			if (plugins != null){
			plugins = plugins + ", Vault";
			}else{
				plugins = "Vault";
			}
		}
		if (Bukkit.getPluginManager().getPlugin("ProtocolLib") != null){
			if (plugins != null){
			plugins = plugins + ", ProtocolLib";
			}else{
				plugins = "ProtocolLib";
			}
		}
		if (plugins != null){
			getLogger().info("Hooked with " + plugins + "!");
		}else {
			getLogger().info("No hooks found :(");
		}
	}

	/**
	 * Repeats the status request from onEnable and sets skins from the answer; an IOException
	 * leaves skins unchanged.
	 */
	public void checkFaces() {
		try {
			URL urlRequest = new URL("http://status.mojang.com/check?service=skins.minecraft.net");
			BufferedReader in = new BufferedReader(new InputStreamReader(urlRequest.openStream()));
			String siteText = in.readLine();
			in.close();
			if (!siteText.contains("green")) {
				skins = false;
				getLogger().warning("Mojang skin servers are still down.");
			} else if (siteText.contains("green")) {
				skins = true;
				getLogger().info("Faces enabled!");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void registerCommand() {
		TrashCommands executor = new TrashCommands(this, getDescription().getVersion());
		getCommand("trashmotd").setExecutor(executor);
	}

	public void loadData(){
		File file = new File(getDataFolder(), "ipdata");
		// A missing file leaves the map untouched; read lines are added to existing entries, so a
		// reload merges rather than replaces, with the file winning for the same address.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
			String line;
			while((line = br.readLine())!=null){
				String[] args = line.split("[,]", 2);
				if (args.length ==2) {
					String ip = args[0].replaceAll(" ", "");
					String uuidText = args[1].replaceAll(" ", "");
					playerData.put(ip, UUID.fromString(uuidText));
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
	
	public void saveData(){
		File file = new File(getDataFolder(), "ipdata");
		try{
			// FileWriter truncates the file, so it ends up holding exactly the current map, in
			// HashMap order, in the format loadData reads.
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			for (String ip : playerData.keySet()) {
				bw.write(ip + "," + playerData.get(ip));
				bw.newLine();
			}
			bw.flush();
			bw.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void onDisable(){
		getLogger().info("is now disabled");
		saveConfig();
		saveData();
	}
}
