/*
 * Truncates to whole seconds: 75.9 gives 01:15 and 3725 gives 1:02:05.
 */
package vpoint.gameonline.screens;

public class Utils {
	/** "mm:ss", or "h:mm:ss" from an hour on. */
	public static String formatTime(float seconds) {
		int total = (int) seconds;
		// Minutes wrap at 60, and hours appear only from 3600 seconds on.
		int hours = total / 3600, minutes = total / 60 % 60, secs = total % 60;
		if (hours > 0) return hours + ":" + twoDigits(minutes) + ":" + twoDigits(secs);
		return twoDigits(minutes) + ":" + twoDigits(secs);
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
