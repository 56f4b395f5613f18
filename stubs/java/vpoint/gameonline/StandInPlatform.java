/*
 * Every method writes one log line, and showAd then runs onClosed synchronously, skipping it when
 * null.
 */
package vpoint.gameonline;

import java.util.Map;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the ad and analytics services, and for sharing on Twitter on a desktop that has no
 * Twitter client: it logs each call, and an ad closes at once.
 */
public class StandInPlatform implements IPlatform {
	private static final String TAG = "StandInPlatform";

	@Override
	public void showAd(boolean interstitial, Runnable onClosed) {
		Gdx.app.log(TAG, (interstitial ? "interstitial" : "banner") + " ad");
		if (onClosed != null) onClosed.run();
	}

	@Override
	public void setAdPosition(boolean top) {
		Gdx.app.log(TAG, "ad position: " + (top ? "top" : "bottom"));
	}

	@Override
	public void logEvent(String event, Map<String, String> params) {
		Gdx.app.log(TAG, "event " + event + " " + params);
	}

	@Override
	public void shareTwitter(String name, String caption, String desc, String link, String linkPic) {
		Gdx.app.log(TAG, "share on Twitter: " + name + " - " + caption + " " + link + " " + linkPic);
	}
}
