package com.comphenix.protocol.events;

import org.bukkit.plugin.java.JavaPlugin;

import com.comphenix.protocol.PacketType;

/**
 * Stand-in for ProtocolLib's PacketAdapter: a plug-in's listener for outgoing packets. The stand-in
 * sends only OUT_SERVER_INFO, so the types are not kept.
 */
public abstract class PacketAdapter {
	public final JavaPlugin plugin;

	/**
	 * The priority is ignored too.
	 */
	public PacketAdapter(JavaPlugin plugin, ListenerPriority priority, Iterable<? extends PacketType> types) { this.plugin = plugin; }

	public abstract void onPacketSending(PacketEvent event);
}
