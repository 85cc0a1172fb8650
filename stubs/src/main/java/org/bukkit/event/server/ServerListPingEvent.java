package org.bukkit.event.server;

import java.awt.image.BufferedImage;
import java.net.InetAddress;

/**
 * Stand-in for Bukkit's ServerListPingEvent, fired by the stand-in server's ping line. The server
 * icon is the 64x64 image that Bukkit.loadServerIcon took.
 */
public class ServerListPingEvent {
	private final InetAddress address;
	private final int numPlayers, maxPlayers;
	private String motd;
	private BufferedImage icon;

	public ServerListPingEvent(InetAddress address, String motd, int numPlayers, int maxPlayers) {
		this.address = address;
		this.motd = motd;
		this.numPlayers = numPlayers;
		this.maxPlayers = maxPlayers;
	}

	public InetAddress getAddress() { return address; }
	public int getNumPlayers() { return numPlayers; }
	public int getMaxPlayers() { return maxPlayers; }
	public String getMotd() { return motd; }
	public void setMotd(String motd) { this.motd = motd; }
	public BufferedImage getServerIcon() { return icon; }
	/**
	 * Bukkit takes a CachedServerIcon here, not an image.
	 */
	public void setServerIcon(BufferedImage icon) { this.icon = icon; }
}
