/*
 * Each frame clears to black, acts and draws this stage. show takes input and catches the Android
 * back key, and hide releases input only if it still belongs to this screen. layout.json is parsed
 * once and shared by all screens.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import vpoint.gameonline.CaroGame;

/**
 * A screen is a stage over a fixed 480x800 world. Dimensions and actor positions come from
 * data/layout.json: "dimens" by name, and per screen class the positions by actor name.
 */
public abstract class AbstractScreen extends Stage implements Screen {
	private static JsonValue layout;

	/**
	 * Read at construction from the running application, so screens must be built once CaroGame is
	 * the listener.
	 */
	protected CaroGame game = (CaroGame) Gdx.app.getApplicationListener();

	public AbstractScreen() {
		super(new StretchViewport(480, 800));
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(this);
		// Catching BACK keeps the system from closing the activity, so the key reaches keyDown.
		Gdx.input.setCatchKey(Keys.BACK, true);
	}

	@Override
	public void render(float delta) {
		ScreenUtils.clear(0, 0, 0, 1);
		act(delta);
		draw();
	}

	@Override
	public void resize(int width, int height) {
		// true recentres the camera on the 480x800 world after stretching it.
		getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		// Another screen may already have taken input; clearing only this screen's own input
		// leaves theirs in place.
		if (Gdx.input.getInputProcessor() == this) Gdx.input.setInputProcessor(null);
	}

	/** A back or escape key that no actor handled goes to onBackKeyPress. */
	@Override
	public boolean keyDown(int keyCode) {
		if (super.keyDown(keyCode)) return true;
		if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
			onBackKeyPress();
			return true;
		}
		return false;
	}

	protected void onBackKeyPress() {
	}

	protected float getDimen(String name) {
		return layout().get("dimens").getFloat(name);
	}

	protected void setPosition(Actor actor) {
		JsonValue position = layout().get(getClass().getSimpleName()).get(actor.getName());
		actor.setPosition(position.getFloat(0), position.getFloat(1));
	}

	private static JsonValue layout() {
		if (layout == null) layout = new JsonReader().parse(Gdx.files.internal("data/layout.json"));
		return layout;
	}
}
