/*
 * A Dialog with an empty title and 60 pixels of top padding. Subclasses override onBackKeyPressed,
 * as CaroGame's exit dialog does to hide itself.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/** A dialog with room for a title image; back or escape calls onBackKeyPressed. */
public class CommonDialog extends Dialog {
	public CommonDialog(Skin skin) {
		super("", skin);
		padTop(60);
		addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// Other keys return false and travel on. Back and escape return true, so
				// AbstractScreen.keyDown sees them as handled and skips its own back action.
				if (keycode != Keys.BACK && keycode != Keys.ESCAPE) return false;
				onBackKeyPressed();
				return true;
			}
		});
	}

	public Table getTable() {
		return getContentTable();
	}

	public Cell<Label> getTitleCell() {
		return getTitleTable().getCell(getTitleLabel());
	}

	protected void onBackKeyPressed() {
	}
}
