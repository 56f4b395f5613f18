/*
 * Subclasses that override clicked, such as OptionScreen's Play button, call super.clicked to keep
 * the sound. The sound comes from the CaroGame found through Gdx.app, so game.sound must exist
 * before any click.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import vpoint.gameonline.CaroGame;
import vpoint.gameonline.SoundManager;

/** A click listener that plays the click sound. */
public class ClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
	/** Shared by buttons that only need the sound. */
	public static final ClickListener listener = new ClickListener();

	@Override
	public void clicked(InputEvent event, float x, float y) {
		((CaroGame) Gdx.app.getApplicationListener()).sound.play(SoundManager.GameSound.Click);
	}
}
