/*
 * Checks formatTime: it drops fractions, shows mm:ss under an hour, and shows h:mm:ss from 3600 s
 * on.
 */
package vpoint.gameonline.screens;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {
	@Test
	public void formatTimeShowsHoursFromAnHourOn() {
		assertEquals("00:00", Utils.formatTime(0.9f));
		assertEquals("59:59", Utils.formatTime(3599.5f));
		assertEquals("1:00:00", Utils.formatTime(3600));
		assertEquals("2:03:09", Utils.formatTime(7389));
	}
}
