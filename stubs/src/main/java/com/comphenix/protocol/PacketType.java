package com.comphenix.protocol;

/**
 * Stand-in for ProtocolLib's PacketType: the server-list status response.
 */
public class PacketType {
	public static class Status {
		public static class Server {
			public static final PacketType OUT_SERVER_INFO = new PacketType();
		}
	}
}
