/*
 * Drives the home screen's dialogs and buttons on one game shared by the class: settings, rules,
 * the information dialog's links and share, more apps, and the interstitial interval. Music,
 * sounds and Gdx.net are replaced with Mockito mocks so their use can be verified without audio or
 * network. Dialogs are reached through private fields and their buttons clicked by index on the
 * loop thread. Each test waits for its dialog to leave the stage, so the next test starts on a
 * bare home screen.
 */
package vpoint.gameonline.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static vpoint.gameonline.GdxTestSupport.field;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import vpoint.gameonline.GdxTestSupport;
import vpoint.gameonline.SoundManager;

public class HomeTest {
	private static GdxTestSupport app;
	private static HomeScreen home;

	@BeforeClass
	public static void start() throws Exception {
		app = GdxTestSupport.start();
		home = app.call(() -> (HomeScreen) app.game.getScreen());
	}

	@AfterClass
	public static void exit() throws Exception {
		// Removes the share picture written locally by the information test.
		app.run(() -> Gdx.files.local("share.png").delete());
		app.exitAndJoin();
	}

	@Test
	public void settingsTurnSoundAndMusicOffAndOnAgain() throws Exception {
		Music music = mock(Music.class);
		Sound click = mock(Sound.class);
		// The SoundManager maps are changed in place, so the game plays the mocks from here on.
		Map<SoundManager.GameMusic, Music> musics = field(app.game.sound, "musics");
		Map<SoundManager.GameSound, Sound> sounds = field(app.game.sound, "sounds");
		musics.put(SoundManager.GameMusic.Background, music);
		sounds.put(SoundManager.GameSound.Click, click);
		Dialog dialog = field(home, "dlgSetting");

		app.click("btn_setting");
		app.run(() -> assertTrue(home.ckbSoundOn.isChecked() && home.ckbMusicOn.isChecked()));
		app.run(() -> GdxTestSupport.click(home.ckbSoundOff));
		app.run(() -> GdxTestSupport.click(home.ckbMusicOff));
		// Button 0 applies the choices, muting sounds and stopping the background music.
		app.run(() -> GdxTestSupport.click(dialog.getButtonTable().getChildren().get(0)));
		assertFalse(app.game.sound.isSoundOn());
		assertFalse(app.game.sound.isMusicOn());
		verify(music).stop();
		// Clicks made while turning settings off are forgotten, so never() below counts only what
		// follows.
		clearInvocations(click);
		app.await(() -> dialog.getStage() == null, 3000);

		app.click("btn_setting"); // shows the present state; escape closes without applying
		app.run(() -> assertTrue(home.ckbSoundOff.isChecked() && home.ckbMusicOff.isChecked()));
		app.run(() -> GdxTestSupport.click(home.ckbSoundOn));
		// Escape closes without applying the checked Sound on, so sound stays off and the click
		// sound stays silent.
		app.run(() -> home.keyDown(Keys.ESCAPE));
		assertFalse(app.game.sound.isSoundOn());
		verify(click, never()).play();
		app.await(() -> dialog.getStage() == null, 3000);

		app.click("btn_setting");
		app.run(() -> GdxTestSupport.click(home.ckbSoundOn));
		app.run(() -> GdxTestSupport.click(home.ckbMusicOn));
		app.run(() -> GdxTestSupport.click(dialog.getButtonTable().getChildren().get(0)));
		assertTrue(app.game.sound.isSoundOn());
		assertTrue(app.game.sound.isMusicOn());
		// Turning both back on plays the music again, and clicks are heard once more.
		verify(music, atLeastOnce()).play();
		verify(click, atLeastOnce()).play();
		app.await(() -> dialog.getStage() == null, 3000);
	}

	@Test
	public void ruleButtonShowsTheRulesAndEscapeClosesThem() throws Exception {
		Dialog dialog = field(home, "dlgRule");
		app.click("btn_rule");
		app.run(() -> assertSame(home, dialog.getStage()));
		// The rules text is the first child of the content table.
		app.run(() -> assertTrue(((Label) dialog.getContentTable().getChildren().first()).getText().toString().contains("five")));
		app.run(() -> home.keyDown(Keys.ESCAPE));
		app.await(() -> dialog.getStage() == null, 3000);
	}

	@Test
	public void informationButtonsAndMoreAppsOpenTheirOwnUris() throws Exception {
		Net net = mock(Net.class);
		// The mocked Net records each openURI instead of opening anything; it stays installed for
		// the rest of the class.
		Gdx.net = net;
		Dialog dialog = field(home, "dlgInfor");
		app.click("btn_infor");
		List<Actor> buttons = new ArrayList<Actor>();
		// Copied on the loop thread so the list can be walked from here; each button is then
		// clicked in its own frame.
		app.run(() -> buttons.addAll(Arrays.asList(dialog.getContentTable().getChildren().toArray())));
		for (Actor button : buttons)
			app.run(() -> GdxTestSupport.click(button));
		app.run(() -> home.keyDown(Keys.ESCAPE));
		app.await(() -> dialog.getStage() == null, 3000);
		app.click("btn_more");
		ArgumentCaptor<String> uris = ArgumentCaptor.forClass(String.class);
		verify(net, atLeastOnce()).openURI(uris.capture());
		String store = "https://play.google.com/store/apps/details?id=ionline123.us.game.offline.gomoku";
		String encodedStore = "https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dionline123.us.game.offline.gomoku";
		List<String> opened = uris.getAllValues();
		// Six URIs in click order, the last from btn_more; where the store link is a parameter it
		// appears URL-encoded.
		assertEquals(6, opened.size());
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + encodedStore, opened.get(0));
		assertTrue(opened.get(1), opened.get(1).startsWith("mailto:?subject=Caro%20feedback"));
		assertEquals(store, opened.get(2));
		assertTrue(opened.get(3), opened.get(3).startsWith("sms:?body=") && opened.get(3).endsWith(encodedStore));
		assertTrue(opened.get(4), opened.get(4).startsWith("mailto:?subject=Caro&body=") && opened.get(4).endsWith(encodedStore));
		assertTrue(opened.get(5), opened.get(5).startsWith("https://play.google.com/store/search?"));

		// The Twitter share goes through the platform, not Gdx.net; its parts are name, caption,
		// link and picture, split on '|'.
		String share = app.platform.calls.stream().filter(c -> c.startsWith("twitter ")).findFirst().get();
		String[] parts = share.substring(8).split("\\|");
		assertEquals("Caro", parts[0]);
		assertEquals(store, parts[2]);
		assertTrue(parts[3], parts[3].startsWith("file:"));
		// The picture is a file URL whose content is as long as the splash image.
		try (InputStream picture = new URL(parts[3]).openStream()) {
			assertEquals(Gdx.files.internal("data/graphics/splash.png").length(), picture.readAllBytes().length);
		}
	}

	@Test
	public void interstitialsWaitForTheirInterval() throws Exception {
		app.run(() -> {
			int before = count("interstitial");
			// Two calls in one frame within 300 ms show one interstitial; after the loop thread
			// sleeps past the interval, the next call shows another.
			app.game.showAdsIfLater(300);
			app.game.showAdsIfLater(300);
			assertEquals(before + 1, count("interstitial"));
			Thread.sleep(350);
			app.game.showAdsIfLater(300);
			assertEquals(before + 2, count("interstitial"));
		});
	}

	/**
	 * Counts exact matches among the recorded platform calls.
	 */
	private static int count(String call) {
		int count = 0;
		for (String c : app.platform.calls)
			if (c.equals(call)) count++;
		return count;
	}
}
