/*
 * Starts the game once for the class and checks the state reached after start-up: HomeScreen
 * showing, the asset manager's loaded count, the home buttons visible, a banner as the first
 * platform call, and the theme atlas holding its named regions and nine-patches.
 */
package vpoint.gameonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import vpoint.gameonline.screens.HomeScreen;

public class StartTest {
	/**
	 * Shared by the class, since starting the game waits for the home screen to come up.
	 */
	private static GdxTestSupport app;

	@BeforeClass
	public static void start() throws Exception {
		app = GdxTestSupport.start();
	}

	@AfterClass
	public static void exit() throws InterruptedException {
		app.exitAndJoin();
	}

	@Test
	public void splashLoadsTheAssetsThenShowsHomeWithItsButtons() throws Exception {
		// The whole check runs as one loop step, so the screen and the asset manager are read on
		// their own thread.
		app.run(() -> {
			assertTrue(app.game.getScreen() instanceof HomeScreen);
			// Every asset queued at start-up must be loaded by now; this expected count changes
			// whenever the asset list does.
			assertEquals(18, app.game.manager.getLoadedAssets());
			for (String button : new String[] { "btn_play", "btn_infor", "btn_rule", "btn_setting", "btn_more" })
				assertTrue(button, app.find(button).isVisible());
			// The banner is requested before any other platform call.
			assertEquals("banner", app.platform.calls.get(0));
			TextureAtlas theme = app.game.manager.get("data/graphics/theme.pack", TextureAtlas.class);
			for (String region : new String[] { "btn_hide", "btn_home", "btn_back", "btn_change_theme", "btn_restart",
					"avatar_default", "slider_empty", "slider_fill", "bg_bottom_review", "btn_top", "btn_previous",
					"btn_next", "btn_bottom", "btn_finish" })
				assertNotNull(region, theme.findRegion(region));
			// findRegions returns the indexed regions under one name: six AI avatars, and seven
			// variants of each piece and board region.
			assertEquals(6, theme.findRegions("avatar_ai").size);
			for (String region : new String[] { "piece_black", "piece_white", "piece_black_last", "piece_white_last",
					"piece_black_bottom", "piece_white_bottom", "board_black", "board_white" })
				assertEquals(region, 7, theme.findRegions(region).size);
			for (String patch : new String[] { "bg_top_bar_orange", "bg_top_bar_blue", "bg_bottom_bar_orange", "bg_bottom_bar_blue" })
				assertNotNull(patch, theme.createPatch(patch));
		});
	}
}
