/*
 * A bar that takes no input, drawn from two regions: the empty region always at full size, and the
 * fill region cut to the value's share of the range.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/** A time bar: the fill region covers the share of the bar that the value takes of the range. */
public class Slider extends Widget {
	private final SliderStyle style;
	private final TextureRegion filled = new TextureRegion();
	/**
	 * value stays inside min..max because setRange re-clamps it, so the initial 0 becomes 10 for a
	 * range of 10 to 20.
	 */
	private float min, max, value;

	public Slider(float min, float max, SliderStyle style) {
		this.style = style;
		setRange(min, max);
		setSize(getPrefWidth(), getPrefHeight());
	}

	public void setRange(float min, float max) {
		this.min = min;
		this.max = max;
		setValue(value);
	}

	public void setValue(float value) {
		this.value = MathUtils.clamp(value, min, max);
	}

	public float getValue() {
		return value;
	}

	@Override
	public float getPrefWidth() {
		return style.empty.getRegionWidth();
	}

	@Override
	public float getPrefHeight() {
		return style.empty.getRegionHeight();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(style.empty, getX(), getY(), getWidth(), getHeight());
		// A zero or inverted range draws no fill instead of dividing by zero.
		float share = max > min ? (value - min) / (max - min) : 0;
		// For a range of 0 to 60, a value of 15 and a 200-pixel fill region, the share is 0.25, so
		// the first 50 pixels of the fill are drawn over a quarter of the widget's width.
		filled.setRegion(style.fill, 0, 0, Math.round(style.fill.getRegionWidth() * share), style.fill.getRegionHeight());
		batch.draw(filled, getX(), getY(), getWidth() * share, getHeight());
	}

	public static class SliderStyle {
		public TextureRegion empty, fill;

		public SliderStyle(TextureRegion empty, TextureRegion fill) {
			this.empty = empty;
			this.fill = fill;
		}
	}
}
