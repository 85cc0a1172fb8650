package com.comphenix.protocol.wrappers;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ProtocolLib's WrappedServerPing: the hover player list of a status response.
 */
public class WrappedServerPing {
	public final List<WrappedGameProfile> players = new ArrayList<WrappedGameProfile>();

	public void setPlayers(Iterable<? extends WrappedGameProfile> profiles) {
		players.clear();
		for (WrappedGameProfile profile : profiles) players.add(profile);
	}
}
