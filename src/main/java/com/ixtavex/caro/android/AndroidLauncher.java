/*
 * Android entry activity. onCreate starts CaroGame with this activity as its IPlatform. It then
 * gives the TwitterService singleton the build's consumer credentials and binds the singleton to
 * the activity. Ads and analytics calls go unchanged to standIn, while shareTwitter goes to the
 * same singleton that onCreate set up.
 */
package com.ixtavex.caro.android;

import java.util.Map;

import android.os.Bundle;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import ionline123.us.game.offline.gomoku.BuildConfig;
import vpoint.gameonline.CaroGame;
import vpoint.gameonline.IPlatform;
import vpoint.gameonline.StandInPlatform;

/**
 * The Android app's start: runs the game, shares on Twitter through TwitterService and leaves ads
 * and analytics to the stand-in.
 */
public class AndroidLauncher extends AndroidApplication implements IPlatform {
	/**
	 * Receives every ad and analytics call; none of them reach TwitterService.
	 */
	private final IPlatform standIn = new StandInPlatform();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		initialize(new CaroGame(this), config);
		// Debug builds log at LOG_DEBUG, which output from Debug.log needs in order to appear.
		if (BuildConfig.DEBUG) {
			setLogLevel(Application.LOG_DEBUG);
		}
		TwitterService twitter = TwitterService.getInstance();
		twitter.setConsumerKey(BuildConfig.TWITTER_CONSUMER_KEY);
		twitter.setConsumerSecret(BuildConfig.TWITTER_CONSUMER_SECRET);
		twitter.init(this);
	}

	@Override
	public void showAd(boolean interstitial, Runnable onClosed) {
		standIn.showAd(interstitial, onClosed);
	}

	@Override
	public void setAdPosition(boolean top) {
		standIn.setAdPosition(top);
	}

	@Override
	public void logEvent(String event, Map<String, String> params) {
		standIn.logEvent(event, params);
	}

	@Override
	public void shareTwitter(String name, String caption, String desc, String link, String linkPic) {
		// Looks the singleton up on each call and passes this activity along with the share.
		TwitterService.getInstance().shareTwitter(this, name, caption, desc, link, linkPic);
	}
}
