package com.comphenix.protocol.wrappers;

/**
 * Stand-in for ProtocolLib's WrappedGameProfile: an id and a name.
 */
public class WrappedGameProfile {
	public final String id, name;

	public WrappedGameProfile(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
