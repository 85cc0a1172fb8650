package org.bukkit;

/**
 * Stand-in for Bukkit's chat colours: the called colours and the '§' code translation.
 */
public enum ChatColor {
	GRAY('7'), DARK_GREEN('2'), RED('c'), DARK_AQUA('3');

	public static final char COLOR_CHAR = '\u00A7';
	private final char code;

	ChatColor(char code) { this.code = code; }

	public String toString() { return "" + COLOR_CHAR + code; }

	/** altColorChar before a colour or format code becomes '§'; any other use stays as written. */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] b = text.toCharArray();
		for (int i = 0; i < b.length - 1; i++) {
			if (b[i] == altColorChar && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(b[i + 1])) >= 0) {
				b[i] = COLOR_CHAR;
				b[i + 1] = Character.toLowerCase(b[i + 1]);
			}
		}
		return new String(b);
	}
}
