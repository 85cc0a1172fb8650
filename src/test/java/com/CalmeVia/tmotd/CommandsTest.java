/*
 * Drives the tm command from the console and from two joined players, the operator Op and Guest,
 * checking the usage answer, help filtered by permission, the list numbering, add and del and what
 * they write to config.yml, refusals for Guest, and reload.
 */
package com.CalmeVia.tmotd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class CommandsTest extends HostTest {
	/**
	 * Every reply of the plug-in in these tests starts with this prefix.
	 */
	static final String PREFIX = "\u00A77[\u00A72Trash Motd\u00A77] ";

	@Before
	public void startServer() throws Exception {
		start();
		// A fresh host per test, so commands in one test never see lists changed by another.
		run("join Op 127.0.0.2 op", "join Guest 127.0.0.3");
	}

	@Test
	public void bareCommandAnswersWithTheUsage() {
		assertEquals(Arrays.asList(PREFIX + "Invalid arguments try \u00A72/tm help", "/tm help|about|reload|list|add <line> <text>|del <number>"), run("tm"));
	}

	@Test
	public void helpShowsOnlyWhatTheSenderMayUse() {
		assertEquals(7, run("tm help").size());
		assertEquals(7, run("as Op tm help").size());
		// The host strips the leading slash after "as Guest", and trashmotd reaches the same
		// command as tm.
		List<String> guest = run("as Guest /trashmotd help");
		assertEquals(3, guest.size());
		assertTrue(guest.get(2).contains("/tm about"));
		assertTrue(run("tm about").contains("\u00A72Trash Motd v1.0 by ExampleDev"));
	}

	@Test
	public void listNumbersBothLinesInOneCount() {
		assertEquals(Arrays.asList("\u00A77 ------ \u00A72Trash Motd\u00A77 ------ ", "\u00A72Line 1:",
				"\u00A731. \u00A77&2Hello, %player%!", "\u00A732. \u00A77&aTrash MoTD on Bukkit %shortversion%", "\u00A72Line 2:",
				"\u00A733. \u00A77&7In-game time: %time:12%", "\u00A734. \u00A77&7%numplayers% of %maxplayers% playing"), run("tm list"));
	}

	@Test
	public void addAndDelChangeTheSavedLists() throws Exception {
		// The words are saved each followed by a space, hence "Hello world ".
		assertEquals(Arrays.asList(PREFIX + "MOTD \"Hello world \" added successfully!"), run("tm add 1 Hello world"));
		run("as Op tm add 2 Bye");
		assertEquals(Arrays.asList(PREFIX + "There are only 2 lines!"), run("tm add 3 x"));
		assertEquals(Arrays.asList(PREFIX + "Successfully removed MOTD number 2"), run("tm del 2"));
		assertEquals(Arrays.asList(PREFIX + "Could not remove MOTD number 99"), run("tm del 99"));
		// Number 0 gets no reply at all.
		assertEquals(Arrays.asList(), run("tm del 0"));
		String config = read("plugins/TrashMoTD/config.yml");
		assertTrue(config.contains("Line 1:\n- '&2Hello, %player%!'\n- 'Hello world '\nLine 2:\n"));
		assertTrue(config.contains("playing'\n- 'Bye '\n"));
	}

	@Test
	public void playersWithoutPermissionAreRefused() {
		for (String command : new String[] { "list", "add 1 x y", "del 1", "reload" }) {
			// Replies to a player come back with its name in front.
			assertEquals(Arrays.asList("Guest: " + PREFIX + "\u00A7cYou do not have permission!"), run("as Guest tm " + command));
		}
	}

	@Test
	public void reloadReadsTheEditedConfig() {
		// config already reloads, so the edited list shows at once, as entry 3.
		config("Line 2", Arrays.asList("Edited"));
		assertEquals("\u00A733. \u00A77Edited", run("tm list").get(5));
		assertTrue(run("as Op tm reload").contains("Op: " + PREFIX + "Config Reloaded!"));
	}
}
