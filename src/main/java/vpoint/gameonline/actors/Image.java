/*
 * scene2d puts an actor's origin at 0,0 by default. Re-centring it on every size change keeps
 * rotation and scale about the middle, for example origin 32,32 for a 64x64 image.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/** An image whose origin stays at its centre, so it scales from the middle. */
public class Image extends com.badlogic.gdx.scenes.scene2d.ui.Image {
	public Image(TextureRegion region) {
		super(region);
	}

	public Image(Drawable drawable) {
		super(drawable);
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		setOrigin(Align.center);
	}
}
