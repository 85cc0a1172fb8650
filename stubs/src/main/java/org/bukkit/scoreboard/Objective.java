package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

/**
 * Stand-in for Bukkit's Objective: a title, a display slot and a score for each entry name.
 */
public class Objective {
	private final Scoreboard board;
	public final Map<String, Integer> scores = new HashMap<String, Integer>();
	/**
	 * Null until set; Bukkit starts with the name.
	 */
	private String displayName;
	DisplaySlot slot;

	Objective(Scoreboard board) { this.board = board; }

	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }

	public void setDisplaySlot(DisplaySlot slot) {
		board.clearSlot(slot);
		this.slot = slot;
	}

	public Score getScore(OfflinePlayer player) { return new Score(this, player.getName()); }

	public void unregister() { board.objectives.remove(this); }
}
