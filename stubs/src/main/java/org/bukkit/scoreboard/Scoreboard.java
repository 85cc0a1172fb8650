package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Stand-in for Bukkit's Scoreboard: its objectives, with entries keyed by name.
 */
public class Scoreboard {
	final List<Objective> objectives = new ArrayList<Objective>();

	/**
	 * Name and criteria are ignored, so a repeated name gives a second objective, where Bukkit
	 * throws IllegalArgumentException.
	 */
	public Objective registerNewObjective(String name, String criteria) {
		Objective objective = new Objective(this);
		objectives.add(objective);
		return objective;
	}

	public Objective getObjective(DisplaySlot slot) {
		for (Objective objective : objectives) if (objective.slot == slot) return objective;
		return null;
	}

	public void clearSlot(DisplaySlot slot) {
		for (Objective objective : objectives) if (objective.slot == slot) objective.slot = null;
	}

	/** A copy: every entry that has a score. */
	public Set<OfflinePlayer> getPlayers() {
		Set<String> names = new HashSet<String>();
		for (Objective objective : objectives) names.addAll(objective.scores.keySet());
		Set<OfflinePlayer> players = new HashSet<OfflinePlayer>();
		for (String name : names) players.add(Bukkit.getOfflinePlayer(name));
		return players;
	}

	public void resetScores(OfflinePlayer player) {
		for (Objective objective : objectives) objective.scores.remove(player.getName());
	}
}
