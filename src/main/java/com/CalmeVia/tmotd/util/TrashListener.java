package com.CalmeVia.tmotd.util;

import com.CalmeVia.tmotd.TrashMoTD;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class TrashListener implements Listener {

	/**
	 * Assigned by the constructor and shared statically; the anonymous tasks in pjoin read it too.
	 */
	static TrashMoTD plugin;
	public TrashListener(TrashMoTD plugin) { TrashListener.plugin = plugin; }

	@EventHandler  
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		String playerIP = p.getAddress().getAddress().toString();
		playerIP = playerIP.replaceAll("/", "");
		playerIP = playerIP.replaceAll("\\.", "-");
		// Only the first UUID seen from an address is stored; later players joining from the same
		// address do not replace it.
		if(!plugin.playerData.containsKey(playerIP)) {
			plugin.playerData.put(playerIP, p.getUniqueId());		
		}
	}

	@EventHandler(priority=EventPriority.HIGH)
	public void ServerListPing(ServerListPingEvent event) {
		String playerIP = event.getAddress().toString();
		int players = event.getNumPlayers();
		int maxPlayers = event.getMaxPlayers();
		playerIP = playerIP.replaceAll("/", "");
		playerIP = playerIP.replaceAll("\\.", "-");
		// The favicon is built only when the plugin's skins flag and the "Skin As Favicon" option
		// are both set; addresses without a recorded player use the default skin in the next
		// branch.
		if(plugin.skins && plugin.getConfig().getBoolean("Skin As Favicon") && plugin.playerData.get(playerIP) != null) {
			try {
				URL url = new URL("http://s3.amazonaws.com/MinecraftSkins/" + Bukkit.getOfflinePlayer(plugin.playerData.get(playerIP)).getName() + ".png");

				BufferedImage image = ImageIO.read(url);
				// The 8x8 region at (8,8) is scaled to 64x64, then the 8x8 region at (40,8) is
				// drawn over it at the same size.
				Image img = image.getSubimage(8, 8, 8, 8);
				Image goggles = image.getSubimage(40, 8, 8, 8);
				BufferedImage finalImage = new BufferedImage(64, 64, BufferedImage.TYPE_INT_BGR);
				finalImage.getGraphics().drawImage(img, 0, 0, 64, 64, null);	
				finalImage.getGraphics().drawImage(goggles, 0, 0, 64, 64, null);
				try {
					// A failure turning the image into an icon is logged at info level, while a
					// failed download prints a stack trace; in both cases no icon is set.
					event.setServerIcon(Bukkit.loadServerIcon(finalImage));
				} catch (Exception ex) {
					plugin.getLogger().info("Face generation failed...");
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
		} else if(plugin.skins && plugin.getConfig().getBoolean("Skin As Favicon")) {
			try {
				URL url = new URL("http://s3.amazonaws.com/MinecraftSkins/char.png");

				BufferedImage image = ImageIO.read(url);
				Image img = image.getSubimage(8, 8, 8, 8);
				Image goggles = image.getSubimage(40, 8, 8, 8);
				BufferedImage finalImage = new BufferedImage(64, 64, BufferedImage.TYPE_INT_BGR);
				finalImage.getGraphics().drawImage(img, 0, 0, 64, 64, null);	
				finalImage.getGraphics().drawImage(goggles, 0, 0, 64, 64, null);
				try {
					event.setServerIcon(Bukkit.loadServerIcon(finalImage));
				} catch (Exception ex) {
					plugin.getLogger().info("Face generation failed...");
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		// If you use static mode.
		if(plugin.getConfig().getBoolean("Static.Enabled")) {
			String staticLine1 = plugin.getConfig().getString("Static.Line 1");
			String staticLine2 = plugin.getConfig().getString("Static.Line 2");
			event.setMotd(ChatColor.translateAlternateColorCodes('&', TrashHandler.checkVariables(staticLine1, playerIP, players, maxPlayers)) + "§r\n" +
					ChatColor.translateAlternateColorCodes('&', TrashHandler.checkVariables(staticLine2, playerIP, players, maxPlayers)));
			// Static mode returns here, so the random lists are not read.
			return;
		}

		// Get random line when not static.
		List<String> l = plugin.getConfig().getStringList("Line 1");
		List<String> l2 = plugin.getConfig().getStringList("Line 2");
		Random r = new Random();
		// Lines are chosen independently and uniformly; each list needs at least one entry,
		// because nextInt(0) throws.
		String line1 = l.get(r.nextInt(l.size()));
		String line2 = l2.get(r.nextInt(l2.size()));
		event.setMotd(ChatColor.translateAlternateColorCodes('&', TrashHandler.checkVariables(line1, playerIP, players, maxPlayers)) + "§r\n" +
				ChatColor.translateAlternateColorCodes('&', TrashHandler.checkVariables(line2, playerIP, players, maxPlayers)));
	}

	@EventHandler
	public void pjoin(PlayerJoinEvent event) {
		if (plugin.getConfig().getBoolean("Board.Enabled")) {
			final Player p = event.getPlayer();
			final ScoreboardManager manager = Bukkit.getServer().getScoreboardManager();
			final Scoreboard board = manager.getNewScoreboard();
			// Each player gets a new scoreboard with a dummy objective named after them, so
			// sidebar scores are not shared between players.
			final Objective objective = board.registerNewObjective(p.getName(), "dummy");
			objective.setDisplayName(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("Board.Title")));
			objective.setDisplaySlot(DisplaySlot.SIDEBAR);
			p.setScoreboard(board);
			List<String> list = plugin.getConfig().getStringList("Board.Lines");
			Map<String, Scroller> scrollerMap = new HashMap<String, Scroller>();

			// Create scrollers for lines longer than 16 characters.
			Scroller scroller;
			if(list != null) {
				// Lines are indexed from the list size down to 1, so with three lines the first is
				// 3 and the last 1; that index is also the %break% index, the score and the
				// Scroller key.
				int size2 = list.size();
				for(String a : list) {
					// Only lines whose expanded, colour-translated text exceeds 16 characters get
					// a Scroller, which is built from the untranslated expansion with '&' as the
					// code character.
					if(ChatColor.translateAlternateColorCodes('&', TrashHandler.checkBoardVariables(size2, a, p)).length() > 16) {
						scroller = new Scroller(TrashHandler.checkBoardVariables(size2, a, p), 16, 7, '&');
						scrollerMap.put("Scroller" + size2, scroller);
					}
					size2--;
				}
			}

			// Refresh the board lines, scrolling the long ones.
			final int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
				// The task starts at once on the main thread and then repeats every "Board.Update
				// Time" ticks, re-reading Board.Lines each time; its id is kept so the delayed
				// task can cancel it.
				@SuppressWarnings("deprecation")
				public void run() {
					List<String> list = plugin.getConfig().getStringList("Board.Lines");
					if(list != null) {
						if(board.getPlayers() != null) {
							for(OfflinePlayer s : board.getPlayers()) {
								// All current entries are cleared before re-adding, so text that
								// changed since the last run does not leave stale lines.
								board.resetScores(s);
							}
						}
						// size starts one above the list size and drops before use, giving the
						// same descending indices as the join loop, while null lines are skipped
						// here.
						int size = list.size()+1;
						for(String a : list) {
							if(a != null) {
								size--;
								if(ChatColor.translateAlternateColorCodes('&', TrashHandler.checkBoardVariables(size, a, p)).length() > 16) {
									Scroller s = scrollerMap.get("Scroller" + size);
									// A line that has grown past 16 characters since the join gets its
									// Scroller now.
									if(s == null) {
										s = new Scroller(TrashHandler.checkBoardVariables(size, a, p), 16, 7, '&');
										scrollerMap.put("Scroller" + size, s);
									}
									// Long lines show the Scroller's next() text; short lines
									// below use their full translated text as the entry name.
									Score score = objective.getScore(Bukkit.getOfflinePlayer(s.next()));
									score.setScore(size);
								} else {
									Score score = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.translateAlternateColorCodes('&', TrashHandler.checkBoardVariables(size, a, p))));
									score.setScore(size);
								}
							}
						}
					}
				}
			}, 0L, plugin.getConfig().getInt("Board.Update Time"));

			// When display time is up, delete scoreboard and cancel scroller.
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				@Override
				public void run() {
					// After "Board.Display Time" seconds, multiplied by 20 into ticks so 10
					// becomes 200, the sidebar is cleared, the objective unregistered and the
					// refresh task cancelled.
					p.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
					objective.unregister();
					Bukkit.getScheduler().cancelTask(id);
				}
			}, (20L*plugin.getConfig().getInt("Board.Display Time")));
		}
	}
}
