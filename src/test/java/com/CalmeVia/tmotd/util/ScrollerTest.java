/*
 * Checks Scroller's frames for a line with a colour and a format code: none passes 8 characters,
 * codes counted, and after the 13 visible characters of "Hello World" and two spaces the cycle
 * comes back to the first frame.
 */
package com.CalmeVia.tmotd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScrollerTest {

	@Test
	public void framesCarryTheColourInForceAndStayWithinTheWidth() {
		Scroller scroller = new Scroller("&aHello &lWorld", 8, 2, '&');
		String[] frames = new String[14];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = scroller.next();
			assertTrue(frames[i], frames[i].length() <= 8);
		}
		assertEquals("\u00A7aHello ", frames[0]);
		assertEquals("\u00A7aello ", frames[1]);
		assertEquals("\u00A7a\u00A7lWorl", frames[6]);
		// Position 11 is the first padding space; the H after the second space would bring its §a
		// code and make 9.
		assertEquals("\u00A7a\u00A7l  ", frames[11]);
		assertEquals(frames[0], frames[13]);
	}
}
