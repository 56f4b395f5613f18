/*
 * AndroidLauncher and StandInPlatform implement it, and CaroGame forwards to it. showAd's onClosed
 * may be null, as showAdsIfLater passes it.
 */
package vpoint.gameonline;

import java.util.Map;

/**
 * What only the launcher's platform can do: ads, analytics and sharing on Twitter.
 */
public interface IPlatform {

	public void showAd(boolean interstitial, Runnable onClosed);

	public void setAdPosition(boolean top);

	public void logEvent(String event, Map<String, String> params);

	public void shareTwitter(String name, String caption, String desc, String link, String linkPic);
}
