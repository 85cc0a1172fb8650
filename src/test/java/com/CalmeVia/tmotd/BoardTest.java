/*
 * Checks the sidebar the plug-in gives a joining player, read back through the host's board
 * command: placeholders and Vault values, the same lines without Vault, lines too long for 16
 * characters scrolling in place, and the board going away after its display time. Each test starts
 * the host, sets Board values through config, which also reloads, joins a player and ticks before
 * reading the board.
 */
package com.CalmeVia.tmotd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class BoardTest extends HostTest {

	@Test
	public void sidebarFillsPlaceholdersAndVaultValues() throws Exception {
		file("plugins/Vault").mkdirs();
		Files.write(file("plugins/Vault/accounts.yml").toPath(), ("currency: {singular: Coin, plural: Coins}\n"
				+ "players:\n  PlayerOne: {balance: 12.99, groups: [Admin, Member]}\n").getBytes());
		start();
		// Each %break% becomes a different run of colour codes, so the two blank separators stay
		// two keys in the sidebar's scores instead of merging into one entry.
		config("Board.Lines", Arrays.asList("&7%player%", "%x% %y% %z%", "%break%", "%money% %vault:plural%", "%break%", "%rank% %vault:single%"));
		run("join PlayerOne 127.0.0.2", "join PlayerTwo 127.0.0.3");
		ticks(1);
		// Six lines get scores 6 down to 1 under the title, and the 12.99 balance shows as 12, so
		// it is cut to a whole number, not rounded.
		assertEquals(Arrays.asList("PlayerOne's sidebar: \u00A72Trash MoTD", "  6 \u00A77PlayerOne", "  5 -7 64 12", "  4 \u00A74\u00A71\u00A79\u00A78\u00A79\u00A7r",
				"  3 12 Coins", "  2 \u00A72\u00A71\u00A79\u00A78\u00A79\u00A7r", "  1 Admin Coin"), run("board PlayerOne"));
		// PlayerTwo has no entry in accounts.yml, so its group shows as None; index 6 is the last
		// line, counting the title as 0.
		assertEquals("  1 None Coin", run("board PlayerTwo").get(6));
	}

	@Test
	public void withoutVaultItsPlaceholdersStayAsWritten() throws Exception {
		// ProtocolLib is offered here, Vault is not.
		start("1.7.9-R0.2", true, false);
		config("Board.Lines", Arrays.asList("%money%", "%rank%"));
		run("join PlayerOne 127.0.0.2");
		ticks(1);
		// subList(1, 3) skips the title.
		assertEquals(Arrays.asList("  2 %money%", "  1 %rank%"), run("board PlayerOne").subList(1, 3));
	}

	@Test
	public void longLineScrollsWithinSixteenCharacters() throws Exception {
		start();
		config("Board.Lines", Arrays.asList("&aThis line is &lfar too long"));
		run("join PlayerOne 127.0.0.2");
		ticks(1);
		// substring(4) drops the right-aligned score and its space, as in "  1 ".
		String first = run("board PlayerOne").get(1).substring(4);
		// The frame is 15 characters: §a and "This line is " come to 15, and the next piece, §l
		// with the f, would make 18, past 16.
		assertEquals("\u00A7aThis line is ", first);
		String frame = first;
		for (int i = 0; i < 40; i++) {
			// A new frame is expected after every 10 ticks, each still opening with §a.
			ticks(10);
			String next = run("board PlayerOne").get(1).substring(4);
			assertNotEquals(frame, next);
			assertTrue(next, next.length() <= 16 && next.startsWith("\u00A7a"));
			frame = next;
		}
	}

	@Test
	public void usedRamIsAllocatedLessFree() throws Exception {
		start();
		config("Board.Lines", Arrays.asList("%usedram%"));
		run("join PlayerOne 127.0.0.2");
		ticks(1);
		// The value is taken as whole megabytes and may not exceed the heap allocated so far,
		// totalMemory in megabytes.
		long used = Long.parseLong(run("board PlayerOne").get(1).substring(4));
		assertTrue(used + " MB", used <= Runtime.getRuntime().totalMemory() / 1024 / 1024);
	}

	@Test
	public void lineGrowingPastSixteenAfterJoinScrolls() throws Exception {
		start();
		config("Board.Lines", Arrays.asList("The time %time:12%"));
		// At 6500 the clock reads 2:30 PM, so "The time 2:30 PM" is exactly 16 characters and fits
		// whole.
		run("time set 6500", "join PlayerOne 127.0.0.2");
		ticks(1);
		assertEquals("  1 The time 2:30 PM", run("board PlayerOne").get(1));
		// 14500 gives 10:30 PM, one character more, so the line starts scrolling and its first
		// frame stops at 16.
		run("time set 14500");
		ticks(10);
		assertEquals("  1 The time 10:30 P", run("board PlayerOne").get(1));
	}

	@Test
	public void sidebarGoesAfterDisplayTime() throws Exception {
		start();
		// 2 comes to 40 ticks: the board is still there after 39 and gone after the 40th.
		config("Board.Display Time", 2);
		run("join PlayerOne 127.0.0.2");
		ticks(39);
		assertEquals(7, run("board PlayerOne").size());
		ticks(1);
		assertEquals(Arrays.asList("PlayerOne has no sidebar"), run("board PlayerOne"));
		// Only one task may be left on the scheduler once the board has gone.
		assertEquals(1, server.getScheduler().tasks.size());
	}
}
