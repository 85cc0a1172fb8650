/*
 * Checks what happens at enable and at stop: the hook messages and default config, the refusal of
 * other Bukkit versions, join addresses saved to ipdata and read back at the next start, an old
 * config version brought up to date, and the auto-save timing.
 */
package com.CalmeVia.tmotd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.junit.Test;

public class StartTest extends HostTest {

	@Test
	public void enablesWithHooksAndWritesTheDefaultConfig() throws Exception {
		start();
		assertTrue(server.output.contains("[TrashMoTD] is now enabled"));
		assertTrue(server.output.contains("[TrashMoTD] Hooked with Vault, ProtocolLib!"));
		assertTrue(read("plugins/TrashMoTD/config.yml").contains("Hover Player Count:"));
	}

	@Test
	public void withoutProtocolLibAndVaultNoHooksAreFound() throws Exception {
		start("1.7.9-R0.2", false, false);
		assertTrue(server.output.contains("[TrashMoTD] No hooks found :("));
	}

	@Test
	public void anotherBukkitVersionLeavesThePluginDisabled() throws Exception {
		start("1.8-R0.1", true, true);
		assertTrue(server.output.contains("[TrashMoTD] This version is only for 1.7.8 and 1.7.9"));
		assertFalse(server.getPluginManager().getPlugin("TrashMoTD").isEnabled());
		// A disabled plug-in leaves tm unknown to the host.
		assertEquals(Arrays.asList("Unknown command. Type \"help\" for help."), run("tm help"));
		run("join PlayerOne 127.0.0.2");
		stop();
		// Even with a join while disabled, stop leaves ipdata empty.
		assertEquals("", read("plugins/TrashMoTD/ipdata"));
	}

	@Test
	public void joinAddressesAreSavedAtStopAndReadBack() throws Exception {
		start();
		run("join PlayerOne 127.0.0.2", "join PlayerTwo 127.0.0.2", "join PlayerThree 127.0.0.3");
		String one = Bukkit.getOnlinePlayers()[0].getUniqueId().toString();
		String three = Bukkit.getOnlinePlayers()[2].getUniqueId().toString();
		stop();
		// Each entry is the address with dashes for dots, a comma, and a UUID; sets are compared
		// because the line order is not fixed.
		assertEquals(new HashSet<String>(Arrays.asList("127-0-0-2," + one, "127-0-0-3," + three)),
				new HashSet<String>(Arrays.asList(read("plugins/TrashMoTD/ipdata").split("\n"))));
		// A config holding only an old version number.
		Files.write(file("plugins/TrashMoTD/config.yml").toPath(), "Version: '0.9'\n".getBytes());
		start();
		// PlayerThree is offline (0/20) but still named: the address comes from ipdata and the
		// name from the players file the host keeps in the folder.
		assertTrue(run("ping 127.0.0.3").contains("Hover list: \u00A72Hi PlayerThree! | \u00A770/20 online | \u00A77Bukkit 1.7.9-R0.2"));
		stop();
		// The restart rewrote the version to 1.0.
		assertTrue(read("plugins/TrashMoTD/config.yml").contains("Version: '1.0'"));
	}

	@Test
	public void autoSaveRunsAfterFiveMinutesThenEveryAutoSaveTime() throws Exception {
		start();
		run("join PlayerOne 127.0.0.2");
		// 6000 ticks are five minutes at 20 a second; the save comes on the 6000th tick, not
		// before.
		assertFalse(ticks(5999).contains("[TrashMoTD] Auto-save complete!"));
		assertTrue(ticks(1).contains("[TrashMoTD] Auto-save complete!"));
		assertTrue(read("plugins/TrashMoTD/ipdata").startsWith("127-0-0-2,"));
		// The next save comes 6000 ticks later again.
		assertFalse(ticks(5999).contains("[TrashMoTD] Auto-save complete!"));
		assertTrue(ticks(1).contains("[TrashMoTD] Auto-save complete!"));
	}
}
