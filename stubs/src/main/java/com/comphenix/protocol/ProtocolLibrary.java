package com.comphenix.protocol;

/**
 * Stand-in for ProtocolLib's entry point. The stand-in server sets the manager when it starts with
 * ProtocolLib, and leaves it null without.
 */
public class ProtocolLibrary {
	public static ProtocolManager manager;

	public static ProtocolManager getProtocolManager() { return manager; }
}
