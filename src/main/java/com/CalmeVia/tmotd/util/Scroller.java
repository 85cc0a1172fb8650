package com.CalmeVia.tmotd.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

/**
 * Scrolls a line through a window of width characters, with spaceBetween spaces before it comes
 * round again. Colour codes are written with colourChar; each frame starts with the colour in force
 * at its first character, and codes count toward the width.
 */
public class Scroller {

	private final int width;
	// For each visible character: the codes written just before it, and the colour in force at it.
	private final List<Character> chars = new ArrayList<Character>();
	private final List<String> codes = new ArrayList<String>();
	private final List<String> colours = new ArrayList<String>();
	private int position;

	public Scroller(String message, int width, int spaceBetween, char colourChar) {
		this.width = width;
		String text = ChatColor.translateAlternateColorCodes(colourChar, message);
		for (int i = 0; i < spaceBetween; i++) text += " ";
		String pending = "", colour = "";
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == ChatColor.COLOR_CHAR && i + 1 < text.length()) {
				String code = text.substring(i, i + 2);
				pending += code;
				// A format code (k to o) adds to the colour; a colour or reset code replaces it.
				colour = "klmno".indexOf(text.charAt(++i)) >= 0 ? colour + code : code;
				continue;
			}
			chars.add(text.charAt(i));
			codes.add(pending);
			colours.add(colour);
			pending = "";
		}
	}

	public String next() {
		// With no visible characters (empty message, no spaces between) get(0) throws. Starting
		// from the colour in force, not the pending codes, keeps the colour once its code has
		// scrolled off.
		StringBuilder frame = new StringBuilder(colours.get(position));
		for (int n = 0; n < chars.size(); n++) {
			int i = (position + n) % chars.size();
			// The first character's codes are already part of its colour, so they are not written
			// twice.
			String piece = (n == 0 ? "" : codes.get(i)) + chars.get(i);
			// Codes count toward the width, so a frame may end short of it rather than split a
			// code from its character.
			if (frame.length() + piece.length() > width) break;
			frame.append(piece);
		}
		position = (position + 1) % chars.size();
		return frame.toString();
	}
}
