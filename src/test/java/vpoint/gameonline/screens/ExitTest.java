/*
 * Starts its own game, opens the exit dialog with the back key and cancels it, then opens it with
 * Escape and confirms, expecting the loop thread to end. It has no class-wide app, because
 * confirming ends the application.
 */
package vpoint.gameonline.screens;

import static org.junit.Assert.assertTrue;
import static vpoint.gameonline.GdxTestSupport.field;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import vpoint.gameonline.GdxTestSupport;

public class ExitTest {
	@Test
	public void theBackKeyOnHomeAsksBeforeExiting() throws Exception {
		GdxTestSupport app = GdxTestSupport.start();
		app.run(() -> ((HomeScreen) app.game.getScreen()).keyDown(Keys.BACK));
		// The dialog is read once and reused, so both key presses must show this same instance.
		Dialog dialog = field(app.game, "dlgExit");
		assertTrue(app.showing("Do you want to exit?"));
		app.run(() -> GdxTestSupport.click(dialog.getButtonTable().getChildren().get(1))); // Cancel
		// Hiding removes the dialog from its stage, not necessarily in the same frame, so this
		// polls.
		app.await(() -> dialog.getStage() == null, 3000);
		assertTrue(app.call(() -> app.game.getScreen() instanceof HomeScreen));

		app.run(() -> ((HomeScreen) app.game.getScreen()).keyDown(Keys.ESCAPE));
		app.run(() -> GdxTestSupport.click(dialog.getButtonTable().getChildren().get(0))); // Yes
		assertTrue("the game exits", app.exitedWithin(3000));
	}
}
