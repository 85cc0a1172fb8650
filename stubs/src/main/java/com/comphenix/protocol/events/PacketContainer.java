package com.comphenix.protocol.events;

import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedServerPing;

/**
 * Stand-in for ProtocolLib's PacketContainer, holding a status response's ping.
 */
public class PacketContainer {
	private final WrappedServerPing ping;

	/**
	 * ProtocolLib's PacketContainer is built from a packet type, not from a ping.
	 */
	public PacketContainer(WrappedServerPing ping) { this.ping = ping; }

	public StructureModifier<WrappedServerPing> getServerPings() { return new StructureModifier<WrappedServerPing>(ping); }
}
