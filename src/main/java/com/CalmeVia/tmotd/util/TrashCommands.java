package com.CalmeVia.tmotd.util;

import com.CalmeVia.tmotd.TrashMoTD;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TrashCommands implements CommandExecutor {

	/**
	 * Shared plugin instance whose config, ipdata map and skins flag the commands read and change.
	 */
	public TrashMoTD plugin;
	public String version;

	public TrashCommands(TrashMoTD plugin, String version) {
		this.plugin = plugin;
		this.version = version;
	}

	String prefix = ChatColor.GRAY + "[" + ChatColor.DARK_GREEN + "Trash Motd" + ChatColor.GRAY + "] ";

	/**
	 * Returns true in every case except an empty argument list, where false lets the server print
	 * the command's usage; a ClassNotFoundException is printed and also yields true.
	 */
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		// Command: trashmotd / Alias: tm
		if (command.getName().equalsIgnoreCase("trashmotd")) {
			try {
				return handleCommand(sender, args);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private boolean handleCommand(CommandSender sender, String[] args) throws ClassNotFoundException {
		if (args.length == 0) {
			sender.sendMessage(prefix + "Invalid arguments try " + ChatColor.DARK_GREEN + "/tm help");
			return false;
		}

		// trashmotd and tm commands
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("help")) {
				sender.sendMessage(ChatColor.GRAY + " ------ " + ChatColor.DARK_GREEN + "Trash Motd" + ChatColor.GRAY + " ------ ");
				sender.sendMessage(ChatColor.DARK_GREEN + "/tm help" + ChatColor.GRAY + " - Shows all available commands!");
				// Each optional help line appears only when the sender holds the permission that
				// guards that subcommand.
				if (sender.hasPermission("trashmotd.reload")) {
				sender.sendMessage(ChatColor.DARK_GREEN + "/tm reload" + ChatColor.GRAY + " - Reloads the plugin!");
				}
				if (sender.hasPermission("trashmotd.add")) {
				sender.sendMessage(ChatColor.DARK_GREEN + "/tm add <line> <text>" + ChatColor.GRAY + " - Adds an MOTD to the config!");
				}
				if (sender.hasPermission("trashmotd.del")) {
				sender.sendMessage(ChatColor.DARK_GREEN + "/tm del <index/number>" + ChatColor.GRAY + " - Deletes MOTD number!");
				}
				if (sender.hasPermission("trashmotd.list")) {
				sender.sendMessage(ChatColor.DARK_GREEN + "/tm list" + ChatColor.GRAY + " - Lists the different MOTD's!");
				}
				sender.sendMessage(ChatColor.DARK_GREEN + "/tm about" + ChatColor.GRAY + " - Shows ExampleDev's bragging rights!");
				
			} else if (args[0].equalsIgnoreCase("about")) {
				sender.sendMessage(ChatColor.GRAY + " ------ " + ChatColor.DARK_GREEN + "Trash Motd" + ChatColor.GRAY + " ------ ");
				sender.sendMessage(ChatColor.DARK_GREEN + "Trash Motd v" + version + " by ExampleDev");
				sender.sendMessage(ChatColor.GRAY + "Made for the server:");
				sender.sendMessage(ChatColor.GRAY + "play.server.example");
			} else if (args[0].equalsIgnoreCase("reload")) {
				// Players need trashmotd.reload; any other sender, such as the console, reloads
				// without a permission check, and both paths run the same steps.
				if (sender instanceof Player){
					if (sender.hasPermission("trashmotd.reload")) {
							// Cancelling every task of the plugin first stops the old auto-save
							// and any pending skin retry, so rescheduling below does not stack
							// repeating tasks.
							Bukkit.getScheduler().cancelTasks(this.plugin);
							if (plugin.getConfig().getBoolean("Hover Player Count.Enabled") && Bukkit.getPluginManager().getPlugin("ProtocolLib") != null){
								// This check reads the config as it was before reloading, which is
								// the state that decided whether a listener was added.
								ProtocolLibrary.getProtocolManager().removePacketListeners(plugin);
							}
							plugin.reloadConfig();
							// loadData merges the ipdata file into the in-memory map; addresses
							// not in the file are kept.
							plugin.loadData();
							if (plugin.getConfig().getBoolean("Hover Player Count.Enabled") && Bukkit.getPluginManager().getPlugin("ProtocolLib") != null){
								ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(plugin, ListenerPriority.NORMAL, Arrays.asList(PacketType.Status.Server.OUT_SERVER_INFO)) {
									@Override
									public void onPacketSending(PacketEvent event) {
										TrashHandler.handlePing(event.getPacket().getServerPings().read(0), event.getPlayer());
									}
								});

							}
							if (plugin.getConfig().getBoolean("Skin As Favicon") && plugin.skins == false){
								plugin.getLogger().info("Checking Mojang Skin servers again.");
								plugin.checkFaces();
							}
							if (plugin.getConfig().getBoolean("Auto-save.Enabled")){
								// Unlike onEnable, the first run is immediate (delay 0) and the
								// period is read with getInt; Auto-save.Time 300 gives 6000 ticks
								// between saves.
								Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
									public void run() {
										plugin.saveData();
										plugin.getLogger().info("Autosave complete!");
										if (plugin.getConfig().getBoolean("Skin As Favicon") && plugin.skins == false){
											plugin.getLogger().info("Checking Mojang Skin servers again.");
											plugin.checkFaces();
										}
									}
								}, 0, plugin.getConfig().getInt("Auto-save.Time") * 20L);
							}
							sender.sendMessage(prefix + "Config Reloaded!");
					}
					else{
						sender.sendMessage(prefix + ChatColor.RED + "You do not have permission!");
					}
				}else{
					// Console path: identical teardown and rebuild as the player branch above,
					// minus the permission check.
					Bukkit.getScheduler().cancelTasks(this.plugin);
					if (plugin.getConfig().getBoolean("Hover Player Count.Enabled") && Bukkit.getPluginManager().getPlugin("ProtocolLib") != null){
						ProtocolLibrary.getProtocolManager().removePacketListeners(plugin);
					}
					plugin.reloadConfig();
					plugin.loadData();
					if (plugin.getConfig().getBoolean("Hover Player Count.Enabled") && Bukkit.getPluginManager().getPlugin("ProtocolLib") != null){
						ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(plugin, ListenerPriority.NORMAL, Arrays.asList(PacketType.Status.Server.OUT_SERVER_INFO)) {
							@Override
							public void onPacketSending(PacketEvent event) {
								TrashHandler.handlePing(event.getPacket().getServerPings().read(0), event.getPlayer());
							}
						});

					}
					if (plugin.getConfig().getBoolean("Skin As Favicon") && plugin.skins == false){
						plugin.getLogger().info("Checking Mojang Skin servers again.");
						plugin.checkFaces();
					}
					if (plugin.getConfig().getBoolean("Auto-save.Enabled")){
						Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
							public void run() {
								plugin.saveData();
								plugin.getLogger().info("Autosave complete!");
								if (plugin.getConfig().getBoolean("Skin As Favicon") && plugin.skins == false){
									plugin.getLogger().info("Checking Mojang Skin servers again.");
									plugin.checkFaces();
								}
							}
						}, 0, plugin.getConfig().getInt("Auto-save.Time") * 20L);
					}
					sender.sendMessage(prefix + "Config Reloaded!");
				}
			} else if (args[0].equalsIgnoreCase("list")) {
				if (!sender.hasPermission("trashmotd.list")) {
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission!");
					return true;
				}
				List<String> line1 = plugin.getConfig().getStringList("Line 1");
				List<String> line2 = plugin.getConfig().getStringList("Line 2");
				sender.sendMessage(ChatColor.GRAY + " ------ " + ChatColor.DARK_GREEN + "Trash Motd" + ChatColor.GRAY + " ------ ");
				int i = 0;
				if (line1 != null) {
					sender.sendMessage(ChatColor.DARK_GREEN + "Line 1:");
					for (String line : line1) {
						i++;
						String number = i + "";
						sender.sendMessage(ChatColor.DARK_AQUA + number+". " + ChatColor.GRAY + line);
					}
				}
				if (line2 != null) {
					sender.sendMessage(ChatColor.DARK_GREEN + "Line 2:");
					for (String line : line2) {
						i++;
						String number = i + "";
						sender.sendMessage(ChatColor.DARK_AQUA +number+". " + ChatColor.GRAY + line);
					}
					return true;
				}
			}else{
				sender.sendMessage(prefix + "Check your arguments or do " + ChatColor.DARK_GREEN + "/tm help");
			}
		} else if (args.length == 2) {
			if (args[0].equalsIgnoreCase("del")) {
				if (!sender.hasPermission("trashmotd.del")) {
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission!");
					return true;
				}
				try {
					// Non-digits are stripped before parsing, so "#3" reads as 3; an argument with
					// no digits becomes an empty string, which throws here just as a value beyond
					// int range does, and both get the usage hint.
					Integer.parseInt(args[1].replaceAll("[\\D]", ""));
				} catch (NumberFormatException e) {
					sender.sendMessage(prefix + "Check your arguments or do " + ChatColor.DARK_GREEN + "/tm help");
					return true;
				}
				// Zero fails this test and the command ends with no reply.
				if (Integer.parseInt(args[1].replaceAll("[\\D]", "")) > 0) {
					List<String> line1 = plugin.getConfig().getStringList("Line 1");
					List<String> line2 = plugin.getConfig().getStringList("Line 2");
					int i = 0;
					for (String entry : line1) {
						i++;
						if (i == Integer.parseInt(args[1].replaceAll("[\\D]", ""))) {
							// remove(Object) drops the first equal string, and returning right
							// away keeps the loop from continuing over the changed list.
							line1.remove(entry);
							plugin.getConfig().set("Line 1", line1);
							sender.sendMessage(prefix + "Successfully removed MOTD number " + Integer.parseInt(args[1].replaceAll("[\\D]", "")));
							plugin.saveConfig();
							return true;
						}
					}
					for (String entry : line2) {
						i++;
						if (i == Integer.parseInt(args[1].replaceAll("[\\D]", ""))) {
							line2.remove(entry);
							plugin.getConfig().set("Line 2", line2);
							sender.sendMessage(prefix + "Successfully removed MOTD number " + Integer.parseInt(args[1].replaceAll("[\\D]", "")));
							plugin.saveConfig();
							return true;
						}
					}
					// Reached when the number exceeds the combined size of both lists.
					sender.sendMessage( prefix + "Could not remove MOTD number " + Integer.parseInt(args[1].replaceAll("[\\D]", "")));
					return true;
				}
			}else{
				sender.sendMessage(prefix + "Check your arguments or do " + ChatColor.DARK_GREEN + "/tm help");
			}
		} else if (args.length > 2) {
			if (args[0].equalsIgnoreCase("add")) {
				if (!sender.hasPermission("trashmotd.add")) {
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission!");
					return true;
				}
				// Only "1" or "2" selects a list; any other value, such as "3", gets the two-lines
				// reply.
				if (args[1].equalsIgnoreCase("1")) {
					StringBuilder builder = new StringBuilder();
					// Joins every argument with a trailing space, then removes the first two words
					// from the front. "/tm add 1 Hello world" stores "Hello world " with its
					// trailing space.
					for (String o : args) {
						builder.append(o + " ");
					}
					String msg = builder.toString();
					msg = msg.substring(args[0].length() + 1);
					msg = msg.substring(args[1].length() + 1);
					List<String> line1 = plugin.getConfig().getStringList("Line 1");
					line1.add(msg);
					plugin.getConfig().set("Line 1", line1);
					sender.sendMessage(prefix + "MOTD \""+msg+"\" added successfully!");
					plugin.saveConfig();
					return true;
				} else if (args[1].equalsIgnoreCase("2")) {
					StringBuilder builder = new StringBuilder();
					for (String o : args) {
						builder.append(o + " ");
					}
					String msg = builder.toString();
					msg = msg.substring(args[0].length() + 1);
					msg = msg.substring(args[1].length() + 1);
					List<String> line2 = plugin.getConfig().getStringList("Line 2");
					line2.add(msg);
					plugin.getConfig().set("Line 2", line2);
					sender.sendMessage(prefix + "MOTD \""+msg+"\" added successfully!");
					plugin.saveConfig();
					return true;
				} else {
					sender.sendMessage(prefix + "There are only 2 lines!");
				}
			}else{
				sender.sendMessage(prefix + "Check your arguments or do " + ChatColor.DARK_GREEN + "/tm help");
			}
		}else{
			sender.sendMessage(prefix + "Check your arguments or do " + ChatColor.DARK_GREEN + "/tm help");
		}
		// Reached by help, about, reload, unmatched subcommands, a del of zero and the usage
		// replies, all reported as handled.
		return true;
	}
}
