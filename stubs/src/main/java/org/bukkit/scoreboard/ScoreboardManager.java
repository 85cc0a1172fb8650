package org.bukkit.scoreboard;

/**
 * Stand-in for Bukkit's ScoreboardManager: hands out new scoreboards.
 */
public class ScoreboardManager {
	public Scoreboard getNewScoreboard() { return new Scoreboard(); }
}
