package com.comphenix.protocol.events;

/**
 * Stand-in for ProtocolLib's ListenerPriority.
 */
public enum ListenerPriority {
	/**
	 * Only NORMAL; ProtocolLib also has LOWEST, LOW, HIGH, HIGHEST and MONITOR.
	 */
	NORMAL
}
