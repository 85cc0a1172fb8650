/*
 * Pings the host from an address and reads the four lines it prints: MOTD, player count, hover
 * list and icon file. Covers random MOTD lines with placeholders, the static MOTD's clock, the
 * hover list set through ProtocolLib and its single listener after reload, the host's own list
 * without ProtocolLib, and favicons cut from skins that the host serves in place of the skin
 * service.
 */
package com.CalmeVia.tmotd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.comphenix.protocol.ProtocolLibrary;

public class PingTest extends HostTest {

	@Test
	public void randomMotdFillsPlaceholders() throws Exception {
		start();
		run("join PlayerOne 127.0.0.2");
		config("Line 1", Arrays.asList("&2Hi %player%", "&2Hey %player%"), "Line 2", Arrays.asList("%numplayers%/%maxplayers% %shortversion% %version%"));
		String motd = run("ping 127.0.0.2").get(0);
		assertTrue(motd, motd.matches("MOTD: \u00A72H(i|ey) PlayerOne\u00A7r\n1/20 1.7.9 1.7.9-R0.2"));
		assertTrue(run("ping 127.0.0.9").get(0).endsWith(" Guest\u00A7r\n1/20 1.7.9 1.7.9-R0.2"));
	}

	@Test
	public void staticMotdShowsTheWorldTime() throws Exception {
		start();
		config("Static.Enabled", true, "Static.Line 1", "%time:24%", "Static.Line 2", "%time:12%");
		// The pairs fit 1000 ticks an hour with 0 at 08:00: 6500 is 6.5 hours on, 14:30, shown as
		// 2:30 PM; 16000 reaches 24:00, shown as 00:00 and 12:00 AM.
		assertEquals("MOTD: 14:30\u00A7r\n2:30 PM", run("time set 6500", "ping 127.0.0.2").get(0));
		assertEquals("MOTD: 00:00\u00A7r\n12:00 AM", run("time set 16000", "ping 127.0.0.2").get(0));
		assertEquals("MOTD: 12:00\u00A7r\n12:00 PM", run("time set 4000", "ping 127.0.0.2").get(0));
		// 1090 is 9:05, since 90 ticks make 5.4 minutes and the rest is dropped; the 24-hour form
		// pads the hour to two digits, the 12-hour form does not.
		assertEquals("MOTD: 09:05\u00A7r\n9:05 AM", run("time set 1090", "ping 127.0.0.2").get(0));
	}

	@Test
	public void hoverListComesFromTheConfigWithOneListenerAfterReload() throws Exception {
		start();
		run("join PlayerOne 127.0.0.2", "tm reload");
		// The reload must leave exactly one listener, not add a second.
		assertEquals(1, ProtocolLibrary.getProtocolManager().listeners.size());
		assertEquals("Hover list: \u00A72Hi PlayerOne! | \u00A771/20 online | \u00A77Bukkit 1.7.9-R0.2", run("ping 127.0.0.2").get(2));
	}

	@Test
	public void withoutProtocolLibTheHoverListIsTheServersOwn() throws Exception {
		start("1.7.9-R0.2", false, true);
		run("join PlayerOne 127.0.0.2");
		// Without ProtocolLib the list stays the names the host fills in itself.
		assertEquals("Hover list: PlayerOne", run("ping 127.0.0.2").get(2));
	}

	@Test
	public void faviconIsTheFaceOfTheKnownPlayersSkinOrOfChar() throws Exception {
		skin("PlayerOne", Color.RED);
		skin("char", Color.GREEN);
		start();
		run("join PlayerOne 127.0.0.2");
		assertEquals("Icon: icon-1.png", run("ping 127.0.0.2").get(3));
		BufferedImage icon = ImageIO.read(file("icon-1.png"));
		assertEquals(64, icon.getWidth());
		// The face is scaled up eight times to 64x64, and the single blue overlay pixel covers the
		// block 0 to 7, so (7, 7) is blue and (8, 7) is still the red face.
		assertEquals(Color.BLUE.getRGB(), icon.getRGB(7, 7));
		assertEquals(Color.RED.getRGB(), icon.getRGB(8, 7));
		assertEquals(Color.RED.getRGB(), icon.getRGB(63, 63));
		run("ping 127.0.0.9");
		// An unknown address gets the char skin; the host numbers icon files per ping that carries
		// an icon, hence icon-2.png.
		assertEquals(Color.GREEN.getRGB(), ImageIO.read(file("icon-2.png")).getRGB(63, 63));
	}

	@Test
	public void skinServiceDownAtEnableIsCheckedAgainLater() throws Exception {
		start();
		// With no skins folder the host's status check answers red.
		assertTrue(server.output.contains("[TrashMoTD] Mojang skin servers are down, trying again in a bit."));
		assertEquals("Icon: none", run("ping 127.0.0.9").get(3));
		skin("char", Color.GREEN);
		// Creating the folder turns the check green, and within 80 ticks the plug-in checks again
		// and enables faces.
		assertTrue(ticks(80).contains("[TrashMoTD] Faces enabled!"));
		assertEquals("Icon: icon-1.png", run("ping 127.0.0.9").get(3));
		file("skins/char.png").delete();
		// With char.png deleted the host answers 404, and the ping has no icon.
		assertEquals("Icon: none", run("ping 127.0.0.9").get(3));
	}

	/** A 64x32 skin: the face in one colour, the overlay clear but for a blue pixel at its top left. */
	private void skin(String name, Color face) throws Exception {
		BufferedImage skin = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
		// The face region of the skin layout, x and y from 8 to 15.
		for (int x = 8; x < 16; x++) for (int y = 8; y < 16; y++) skin.setRGB(x, y, face.getRGB());
		// The top-left pixel of the hat layer, which lies over the face.
		skin.setRGB(40, 8, Color.BLUE.getRGB());
		file("skins").mkdirs();
		ImageIO.write(skin, "png", new File(file("skins"), name + ".png"));
	}
}
