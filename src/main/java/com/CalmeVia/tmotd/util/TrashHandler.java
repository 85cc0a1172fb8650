/*
 * Expands placeholder tokens such as %player%, %time:24% and %money% in configured text for three
 * uses: the hover player list of a server ping, the two MOTD lines, and scoreboard lines. All
 * state is static: init stores the plugin, whose config and playerData map are read later, and
 * fetches Vault's economy and permission providers when Vault is loaded. handlePing builds hover
 * profiles through checkHoverVariables, checkVariables serves MOTD text with counts supplied by
 * the caller, and checkBoardVariables adds per-player tokens before handing off to
 * checkVaultVariables. Tokens are replaced one after another in a fixed order, so later steps see
 * the output of earlier ones.
 */
package com.CalmeVia.tmotd.util;

import com.CalmeVia.tmotd.TrashMoTD;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedServerPing;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class TrashHandler {

	/**
	 * Set by init; handlePing and the %player% and time tokens read its config and playerData, so
	 * init must run before them.
	 */
	public static TrashMoTD plugin;

	/**
	 * Vault providers stay null when Vault or a provider is absent; each flag becomes true only
	 * when its matching provider was found.
	 */
	static Economy economy;
	static boolean econBool;
	static boolean permBool;
	static Permission permission;

	// Initialize needed values.
	public static void init(TrashMoTD plugin) {
		TrashHandler.plugin = plugin;
		// Providers are looked up only when a plugin named Vault is loaded; otherwise all four
		// fields keep their defaults of null and false.
		if (Bukkit.getServer().getPluginManager().getPlugin("Vault") != null) setupVault();
	}

	// Control Vault and related plugins.
	private static void setupVault() {
		// Each service is fetched on its own, so an economy provider without a permission
		// provider, or the reverse, leaves just one of them set.
		RegisteredServiceProvider<Economy> rsp = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp != null) economy = rsp.getProvider();
		if(economy != null) econBool = true;
		RegisteredServiceProvider<Permission> rspp = Bukkit.getServer().getServicesManager().getRegistration(Permission.class);
		if (rspp != null) permission = rspp.getProvider();
		if(permission != null) permBool = true;
	}

	// Build the hover player list for a ProtocolLib server ping.
	public static void handlePing(WrappedServerPing ping, Player player) {
		ArrayList<WrappedGameProfile> profiles = new ArrayList<WrappedGameProfile>();
		List<String> hoverList = plugin.getConfig().getStringList("Hover Player Count.List");
		// i numbers the non-null hover lines from 1, giving ids "id1", "id2" and so on in the
		// non-matching branch.
		int i = 0;
		for (String l : hoverList) {
			if (l != null) {
				i++;
				String ver = Bukkit.getBukkitVersion();
				// Only the part of the Bukkit version before the first hyphen is tested; a version
				// string with no hyphen is kept whole.
				String[] bukk = ver.split("-");
				if (bukk[0] != null) {
					// On versions whose leading part contains 1.7.8 or 1.7.9 every profile gets
					// the same fixed UUID string, otherwise each gets its own "id" + i; in both
					// cases the display name carries the line's text after variable expansion and
					// & colour translation.
					if (bukk[0].contains("1.7.8") || bukk[0].contains("1.7.9")) {
						profiles.add(new WrappedGameProfile("069a79f4-44e9-4726-a5be-fca90e38aaf5", ChatColor.translateAlternateColorCodes('&', checkHoverVariables(l, player))));
					} else {
						profiles.add(new WrappedGameProfile("id" + i, ChatColor.translateAlternateColorCodes('&', checkHoverVariables(l, player))));
					}
				}
			}
		}
		if (profiles != null) {
			// The ping's player sample is replaced by these profiles in config order.
			ping.setPlayers(profiles);
		}
	}

	// Do Hover Player Count variables.
	private static String checkHoverVariables(String text, Player player) {
		String newString = text;
		String playerIP = player.getAddress().getAddress().toString();
		playerIP = playerIP.replaceAll("/", "");
		playerIP = playerIP.replaceAll("\\.", "-");
		if (newString.contains("%player%")) {
			// The name shown is that of the first player recorded from this address; unknown
			// addresses get the "Guest Name" config value.
			if (plugin.playerData.containsKey(playerIP)) {
				UUID lastUUID = plugin.playerData.get(playerIP);
				OfflinePlayer p = Bukkit.getOfflinePlayer(lastUUID);
				newString = newString.replaceAll("%player%", p.getName());
			} else {
				newString = newString.replaceAll("%player%", plugin.getConfig().getString("Guest Name"));
			}
		}
		if (newString.contains("%numplayers%")) {
			// Unlike checkVariables, counts here are read live from the server rather than passed
			// in.
			newString = newString.replaceAll("%numplayers%", "" + Bukkit.getOnlinePlayers().length);
		}
		if (newString.contains("%maxplayers%")) {
			newString = newString.replaceAll("%maxplayers%", "" + Bukkit.getMaxPlayers());
		}


		if(newString.contains("%time:24%")) {
			// The world named by "World Name" must exist, since Bukkit.getWorld returns null for
			// an unknown name.
			long time = Bukkit.getWorld(plugin.getConfig().getString("World Name")).getTime();
			// Hours are whole thousands of ticks offset by 8 and wrapped at 24, and minutes scale
			// the remaining ticks to 0-59: time 13500 gives (13 + 8) % 24 = 21 and 500 * 60 / 1000
			// = 30, so "21:30", while time 0 gives "08:00".
			int hours = (int) ((time / 1000 + 8) % 24);
			int minutes = (int) (((time % 1000) * 60 / 1000));
			String stringminutes = null; String stringhours = null;
			// Both parts are zero-padded to two digits.
			if (minutes < 10) stringminutes = "0" + minutes; else stringminutes = "" + minutes;
			if (hours < 10) stringhours = "0" + hours; else stringhours = "" + hours;
			newString = newString.replaceAll("%time:24%", stringhours + ":" + stringminutes);
		}
		if(newString.contains("%time:12%")) {
			long time = Bukkit.getWorld(plugin.getConfig().getString("World Name")).getTime();
			// Same hour and minute arithmetic as the 24-hour token; only the formatting below
			// differs.
			int hours = (int) ((time / 1000 + 8) % 24);
			int minutes = (int) (((time % 1000) * 60 / 1000));
			String stringminutes = null; String stringhours = null; String AMPM = null;
			if (minutes < 10) stringminutes = "0" + minutes; else stringminutes = "" + minutes;


			// Hour 0 shows as 12 AM, 1-11 as AM, 12 as 12 PM and 13-23 minus 12 as PM, so 21:30
			// becomes "9:30 PM"; the hour is not padded, unlike the minutes.
			if (hours < 12)
			{
				if (hours == 0) { stringhours = "12"; AMPM = "AM"; }
				else { stringhours = "" + hours; AMPM = "AM"; }
			}
			else
			{
				if (hours == 12) { stringhours = "" + hours; AMPM = "PM"; }
				else { stringhours = "" + (hours - 12); AMPM = "PM"; }
			}

			newString = newString.replaceAll("%time:12%", stringhours + ":" + stringminutes + " " + AMPM);

		}

		if (newString.contains("%version%")) {
			// %version% is the full Bukkit version string, while %shortversion% below is only the
			// part before the first hyphen.
			newString = newString.replaceAll("%version%", Bukkit.getBukkitVersion());
		}
		if (newString.contains("%shortversion%")) {
			String ver = Bukkit.getBukkitVersion();
			String[] bukk = ver.split("-");
			if (bukk[0] != null) {
				newString = newString.replaceAll("%shortversion%", bukk[0]);
			} else {
				newString = newString.replaceAll("%shortversion%", "unknown version");}
		}
		return newString;
	}

	// Do MoTD variables.
	public static String checkVariables(String text, String passedIP, int players, int maxPlayers) {
		// passedIP must already be normalised, with no slash and hyphens for dots, to match the
		// playerData keys, as TrashListener does before calling.
		String newString = text;
		if (newString.contains("%player%")) {
			if (plugin.playerData.containsKey(passedIP)) {
				UUID lastUUID = plugin.playerData.get(passedIP);
				OfflinePlayer p = Bukkit.getOfflinePlayer(lastUUID);
				newString = newString.replaceAll("%player%", p.getName());
			} else {
				newString = newString.replaceAll("%player%", plugin.getConfig().getString("Guest Name"));
			}
		}
		if (newString.contains("%numplayers%")) {
			// players and maxPlayers come from the caller, so the MOTD shows the counts carried by
			// the ping event.
			newString = newString.replaceAll("%numplayers%", "" + players);
		}
		if (newString.contains("%maxplayers%")) {
			newString = newString.replaceAll("%maxplayers%", "" + maxPlayers);
		}


		if(newString.contains("%time:24%")) {
			long time = Bukkit.getWorld(plugin.getConfig().getString("World Name")).getTime();
			// Same clock arithmetic as in checkHoverVariables: time 6000 gives (6 + 8) % 24 = 14
			// and 0 minutes, so "14:00" or "2:00 PM".
			int hours = (int) ((time / 1000 + 8) % 24);
			int minutes = (int) (((time % 1000) * 60 / 1000));
			String stringminutes = null; String stringhours = null;
			if (minutes < 10) stringminutes = "0" + minutes; else stringminutes = "" + minutes;
			if (hours < 10) stringhours = "0" + hours; else stringhours = "" + hours;
			newString = newString.replaceAll("%time:24%", stringhours + ":" + stringminutes);
		}
		if(newString.contains("%time:12%")) {
			long time = Bukkit.getWorld(plugin.getConfig().getString("World Name")).getTime();
			int hours = (int) ((time / 1000 + 8) % 24);
			int minutes = (int) (((time % 1000) * 60 / 1000));
			String stringminutes = null; String stringhours = null; String AMPM = null;
			if (minutes < 10) stringminutes = "0" + minutes; else stringminutes = "" + minutes;


			if (hours < 12)
			{
				if (hours == 0) { stringhours = "12"; AMPM = "AM"; }
				else { stringhours = "" + hours; AMPM = "AM"; }
			}
			else
			{
				if (hours == 12) { stringhours = "" + hours; AMPM = "PM"; }
				else { stringhours = "" + (hours - 12); AMPM = "PM"; }
			}

			newString = newString.replaceAll("%time:12%", stringhours + ":" + stringminutes + " " + AMPM);

		}

		if (newString.contains("%version%")) {
			newString = newString.replaceAll("%version%", Bukkit.getBukkitVersion());
		}
		if (newString.contains("%shortversion%")) {
			String ver = Bukkit.getBukkitVersion();
			String[] bukk = ver.split("-");
			if (bukk[0] != null) {
				newString = newString.replaceAll("%shortversion%", bukk[0]);
			} else {
				newString = newString.replaceAll("%shortversion%", "unknown version");}
		}
		return newString;
	}

	// Do variables for the scoreboard.
	public static String checkBoardVariables(int i, String text, Player player) {
		String newString = text;
		if (newString.contains("%break%")) {
			// A %break% line is replaced entirely, not just its token, by a fixed colour-code
			// string chosen by the index i: 10 to 15 each have their own string and below 10 the
			// string is built from i, so break lines at different indices differ; any index above
			// 15 gives the literal "error".
			if(i == 10) newString = "&1&0&1&9&8&9&r";
			else if(i == 11) newString = "&1&1&1&9&8&9&r";
			else if(i == 12) newString = "&1&2&1&9&8&9&r";
			else if(i == 13) newString = "&1&3&1&9&8&9&r";
			else if(i == 14) newString = "&1&4&1&9&8&9&r";
			else if(i == 15) newString = "&1&5&1&9&8&9&r";
			else if(i < 10) newString = "&" + i + "&1&9&8&9&r";
			else newString = "error";
		}
		if (newString.contains("%player%")) {
			// %player% uses the account name; only %displayname% below goes through
			// quoteReplacement, so $ and \ in the display name stay literal instead of acting as
			// regex group references.
			newString = newString.replaceAll("%player%", player.getName());
		}
		if (newString.contains("%numplayers%")) {
			newString = newString.replaceAll("%numplayers%", "" + Bukkit.getOnlinePlayers().length);
		}
		if (newString.contains("%displayname%")) {
			newString = newString.replaceAll("%displayname%", Matcher.quoteReplacement(player.getDisplayName()));
		}
		if (newString.contains("%maxplayers%")) {
			newString = newString.replaceAll("%maxplayers%", "" + Bukkit.getMaxPlayers());
		}


		if(newString.contains("%time:24%")) {
			long time = Bukkit.getWorld(plugin.getConfig().getString("World Name")).getTime();
			int hours = (int) ((time / 1000 + 8) % 24);
			int minutes = (int) (((time % 1000) * 60 / 1000));
			String stringminutes = null; String stringhours = null;
			if (minutes < 10) stringminutes = "0" + minutes; else stringminutes = "" + minutes;
			if (hours < 10) stringhours = "0" + hours; else stringhours = "" + hours;
			newString = newString.replaceAll("%time:24%", stringhours + ":" + stringminutes);
		}
		if(newString.contains("%time:12%")) {
			long time = Bukkit.getWorld(plugin.getConfig().getString("World Name")).getTime();
			int hours = (int) ((time / 1000 + 8) % 24);
			int minutes = (int) (((time % 1000) * 60 / 1000));
			String stringminutes = null; String stringhours = null; String AMPM = null;
			if (minutes < 10) stringminutes = "0" + minutes; else stringminutes = "" + minutes;


			if (hours < 12)
			{
				if (hours == 0) { stringhours = "12"; AMPM = "AM"; }
				else { stringhours = "" + hours; AMPM = "AM"; }
			}
			else
			{
				if (hours == 12) { stringhours = "" + hours; AMPM = "PM"; }
				else { stringhours = "" + (hours - 12); AMPM = "PM"; }
			}

			newString = newString.replaceAll("%time:12%", stringhours + ":" + stringminutes + " " + AMPM);

		}

		if (newString.contains("%version%")) {
			newString = newString.replaceAll("%version%", Bukkit.getBukkitVersion());
		}
		if (newString.contains("%shortversion%")) {
			String ver = Bukkit.getBukkitVersion();
			String[] bukk = ver.split("-");
			if (bukk[0] != null) {
				newString = newString.replaceAll("%shortversion%", bukk[0]);
			} else {
				newString = newString.replaceAll("%shortversion%", "unknown version");}
		}
		if (newString.contains("%x%")) {
			// Coordinates are truncated toward zero by the int cast, so -3.7 becomes -3.
			int x = (int) player.getLocation().getX();
			newString = newString.replaceAll("%x%", "" + x);
		}
		if (newString.contains("%y%")) {
			int y = (int) player.getLocation().getY();
			newString = newString.replaceAll("%y%", "" + y);
		}
		if (newString.contains("%z%")) {
			int z = (int) player.getLocation().getZ();
			newString = newString.replaceAll("%z%", "" + z);
		}
		if (newString.contains("%freeram%")) {
			// Memory figures are bytes divided twice by 1024 with integer division, so 536870912
			// free bytes shows as 512 and fractions of a megabyte are dropped; maxram is the most
			// the JVM will try to use.
			newString = newString.replaceAll("%freeram%", "" + Runtime.getRuntime().freeMemory() / 1024 / 1024);
		}
		if (newString.contains("%maxram%")) {
			newString = newString.replaceAll("%maxram%", "" + Runtime.getRuntime().maxMemory() / 1024 / 1024);
		}
		if (newString.contains("%usedram%")) {
			// Used RAM is computed as totalMemory minus freeMemory, in megabytes.
			newString = newString.replaceAll("%usedram%", "" + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024);
		}
		if (newString.contains("%freeprocessors%")) {
			// This is the count of processors available to the JVM, not a count of idle ones.
			newString = newString.replaceAll("%freeprocessors%", "" + Runtime.getRuntime().availableProcessors());
		}
		// Vault tokens are expanded only while a plugin named Vault is loaded, checked again on
		// every call.
		if (Bukkit.getServer().getPluginManager().getPlugin("Vault") != null) {
			newString = checkVaultVariables(newString, player);
		}
		return newString;
	}

	// Do Vault variables for the scoreboard.
	public static String checkVaultVariables(String text, Player player) {
		String newString = text;
		// Economy tokens need the provider found by setupVault; without it they stay in the text
		// unchanged.
		if(economy != null && econBool) {
			if (newString.contains("%money%")) {
				// The balance is cast to long, dropping any fraction, so 12.75 shows as "12".
				newString = newString.replaceAll("%money%", String.valueOf((long) economy.getBalance(player.getName())));
			}
			if (newString.contains("%vault:plural%")) {
				newString = newString.replaceAll("%vault:plural%", String.valueOf(economy.currencyNamePlural()));
			}
			if (newString.contains("%vault:single%")) {
				newString = newString.replaceAll("%vault:single%", String.valueOf(economy.currencyNameSingular()));
			}
		}
		if(permission != null) {
			if (newString.contains("%rank%")) {
				// %rank% becomes the player's first group in their current world, or "None" when
				// they have no groups or the first entry is null; the group lookup runs again for
				// each of its three uses.
				newString = newString.replaceAll("%rank%", permission.getPlayerGroups(player.getWorld(), player.getName()).length > 0 && permission.getPlayerGroups(player.getWorld(), player.getName())[0] != null ? String.valueOf(permission.getPlayerGroups(player.getWorld(), player.getName())[0]) : "None");
			}
		}
		return newString;
	}
}
