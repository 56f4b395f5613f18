/*
 * Each call adds a new table to the stage. The table is centred horizontally at a fifth of the
 * stage height and shows the text on a translucent black tint of the "white" region.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/** A short message near the bottom of the stage that fades out by itself. */
public class Toast {
	public static void show(Stage stage, Skin skin, String text) {
		Table toast = new Table(skin);
		toast.setBackground(skin.newDrawable("white", new Color(0, 0, 0, 0.7f)));
		toast.add(text).pad(10);
		toast.pack();
		toast.setPosition((stage.getWidth() - toast.getWidth()) / 2, stage.getHeight() / 5);
		// Shown for 1.5 s, faded over 0.5 s, then removed, so no finished toasts stay on the
		// stage.
		toast.addAction(Actions.sequence(Actions.delay(1.5f), Actions.fadeOut(0.5f), Actions.removeActor()));
		stage.addActor(toast);
	}
}
