package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's scheduler: tasks run on the server's main thread when tick() reaches them,
 * a repeating one first after its delay and then every period.
 */
public class BukkitScheduler {
	/** Pending tasks by id. */
	public final Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
	private long now;
	private int lastId;

	public static class Task {
		final JavaPlugin plugin;
		final Runnable runnable;
		long next;
		final long period;

		Task(JavaPlugin plugin, Runnable runnable, long next, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(++lastId, new Task(plugin, task, now + Math.max(1, delay), Math.max(1, period)));
		return lastId;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(++lastId, new Task(plugin, task, now + Math.max(1, delay), 0));
		return lastId;
	}

	public void cancelTask(int id) { tasks.remove(id); }

	public void cancelTasks(JavaPlugin plugin) {
		for (Iterator<Task> it = tasks.values().iterator(); it.hasNext();) {
			if (it.next().plugin == plugin) it.remove();
		}
	}

	/** One tick: runs each task that is due, in the order they were scheduled. */
	public void tick() {
		now++;
		for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
			Task task = tasks.get(id);
			if (task == null || task.next > now) continue;
			if (task.period > 0) task.next += task.period;
			else tasks.remove(id);
			try {
				task.runnable.run();
			} catch (Throwable e) {
				Bukkit.getServer().log("Task " + id + " of " + task.plugin.getName() + " threw", e);
			}
		}
	}
}
