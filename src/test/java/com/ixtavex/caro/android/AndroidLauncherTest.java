/*
 * Robolectric tests that start AndroidLauncher as an activity and check its wiring. They cover the
 * game and log level, the TwitterService singleton, the OAuth share flow against a local
 * TwitterStandIn server, a failed request-token call, and the mailto intent from CaroGame.email.
 * Twitter work posts back to the main looper from other threads, so the tests wait with await,
 * which keeps draining that looper.
 */
package com.ixtavex.caro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.ixtavex.caro.stubs.TwitterStandIn;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;
import vpoint.gameonline.CaroGame;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	private static TwitterStandIn twitterApi;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startTwitter() throws Exception {
		// Started once per class. twitter4j reads these system properties when it builds its
		// configuration, so they must be set before any launcher creates a client.
		twitterApi = new TwitterStandIn();
		twitterApi.start();
		String base = twitterApi.baseUrl();
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "/oauth/authenticate");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
	}

	@AfterClass
	public static void stopTwitter() {
		twitterApi.stop();
	}

	@Before
	public void setUp() throws Exception {
		// Robolectric runs on the JVM without libGDX's native libraries, so loading them is turned
		// off.
		GdxNativesLoader.disableNativesLoading = true;
		// Clearing the private singleton makes each test's launcher build a new TwitterService
		// instead of reusing one bound to an earlier activity.
		Field singleton = TwitterService.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
	}

	@Test
	public void startsTheGameAndTwitterService() throws Exception {
		AndroidLauncher launcher = start();
		assertTrue(Gdx.app.getApplicationListener() instanceof CaroGame);
		assertEquals(Application.LOG_DEBUG, Gdx.app.getLogLevel());
		TwitterService twitter = TwitterService.getInstance();
		// init must have stored this activity and created the client, the login dialog and the web
		// view.
		assertSame(launcher, twitter.getActivity());
		for (String name : new String[] { "twitter", "dlgTwitter", "webView" })
			assertNotNull(name, field(twitter, name));
	}

	@Test
	public void sharesOnTwitterOnceTheUserHasAuthorised() throws Exception {
		AndroidLauncher launcher = start();
		TwitterService twitter = TwitterService.getInstance();
		WebView webView = (WebView) field(twitter, "webView");
		File pic = folder.newFile("share.png");
		// 321 zero bytes, so the posted media size can be matched exactly.
		Files.write(pic.toPath(), new byte[321]);
		List<TwitterStandIn.Posted> posted = twitterApi.statuses();

		launcher.shareTwitter("Caro", "I won", "desc", CaroGame.STORE_LINK, pic.toURI().toString());
		// With no token yet, sharing first fetches a request token and loads its authentication
		// page; nothing may be posted at this point.
		await(() -> shadowOf(webView).getLastLoadedUrl() != null);
		RequestToken requestToken = twitter.getRequestToken();
		assertEquals(requestToken.getAuthenticationURL(), shadowOf(webView).getLastLoadedUrl());
		assertTrue(posted.isEmpty());

		HttpURLConnection page = (HttpURLConnection) new URL(requestToken.getAuthenticationURL()).openConnection();
		// The local server answers the authentication URL with a redirect, and reading it without
		// following gives the callback address in Location.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		// Handing that address to the page client acts as the web view finishing login;
		// authorisation then completes and the pending share is posted.
		twitter.twitterClient.onPageFinished(webView, page.getHeaderField("Location"));
		await(() -> posted.size() == 1);
		// The status text is the name and the caption joined by " - ".
		assertEquals("Caro - I won", posted.get(0).text);
		assertEquals(321, posted.get(0).mediaSize);

		launcher.shareTwitter("Caro", "Again", "desc", CaroGame.STORE_LINK, pic.toURI().toString());
		await(() -> posted.size() == 2);
		assertEquals("Caro - Again", posted.get(1).text);
		// A second share reuses the authorised session: it posts directly and keeps the same
		// request token.
		assertSame(requestToken, twitter.getRequestToken());
	}

	@Test
	public void aFailedLoginRequestClosesTheDialogAndTellsTheUser() throws Exception {
		AndroidLauncher launcher = start();
		TwitterService twitter = TwitterService.getInstance();
		int closedPort;
		// Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
		// so the request-token call cannot connect.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		Twitter unreachable = new TwitterFactory(new ConfigurationBuilder()
				.setOAuthRequestTokenURL("http://127.0.0.1:" + closedPort + "/oauth/request_token").build()).getInstance();
		unreachable.setOAuthConsumer("", "");
		Field client = TwitterService.class.getDeclaredField("twitter");
		client.setAccessible(true);
		// Swaps TwitterService's client by reflection so that the failure comes from this
		// unreachable endpoint.
		client.set(twitter, unreachable);

		launcher.shareTwitter("Caro", "I won", "desc", CaroGame.STORE_LINK, "file:/none.png");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Internal error. Please try later.", ShadowToast.getTextOfLatestToast());
		// The failure must both show the toast and dismiss the login dialog.
		assertFalse(((Dialog) field(twitter, "dlgTwitter")).isShowing());
	}

	@Test
	public void emailOpensAMailtoUri() {
		AndroidLauncher launcher = start();
		((CaroGame) Gdx.app.getApplicationListener()).email();
		// CaroGame.email goes through Gdx.net to a VIEW intent, which Robolectric records instead
		// of starting.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString(), intent.getDataString().startsWith("mailto:?subject=Caro&body="));
	}

	private static AndroidLauncher start() {
		// setup runs onCreate through onResume, and idling then runs the work posted during
		// startup.
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return launcher;
	}

	private static Object field(Object owner, String name) throws Exception {
		// Looks only at fields declared on the object's own class, not at inherited ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Runs the main looper's work until the condition holds; background threads post to it. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Waits at most 500 rounds of 20 ms, about ten seconds, before the final assertion fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
