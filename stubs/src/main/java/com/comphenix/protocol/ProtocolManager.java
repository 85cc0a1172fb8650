package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedServerPing;

/**
 * Stand-in for ProtocolLib's ProtocolManager: the packet listeners that the server-list status
 * response passes through.
 */
public class ProtocolManager {
	public final List<PacketAdapter> listeners = new ArrayList<PacketAdapter>();

	public void addPacketListener(PacketAdapter listener) { listeners.add(listener); }

	public void removePacketListeners(JavaPlugin plugin) {
		for (Iterator<PacketAdapter> it = listeners.iterator(); it.hasNext();) {
			if (it.next().plugin == plugin) it.remove();
		}
	}

	/** Sends an OUT_SERVER_INFO packet holding the ping to the player, through every listener. */
	public void sendServerInfo(WrappedServerPing ping, Player player) {
		for (PacketAdapter listener : new ArrayList<PacketAdapter>(listeners)) {
			try {
				listener.onPacketSending(new PacketEvent(new PacketContainer(ping), player));
			} catch (RuntimeException e) {
				Bukkit.getServer().log("A packet listener of " + listener.plugin.getName() + " threw", e);
			}
		}
	}
}
