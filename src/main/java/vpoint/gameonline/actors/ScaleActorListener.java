/*
 * listener() gives each actor its own instance, and touch up restores the scale to 1.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/** Shrinks the touched actor a little while it is pressed. */
public class ScaleActorListener extends InputListener {
	public static ScaleActorListener listener() {
		return new ScaleActorListener();
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		event.getListenerActor().setScale(0.9f);
		// Returning true makes scene2d deliver the matching touchUp to this listener, which undoes
		// the 0.9 scale.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		event.getListenerActor().setScale(1f);
	}
}
