/*
 * Draws a rows-by-cols checkerboard from two drawables, turns clicks into row and column indices
 * for a listener, and places stone actors on the cell of a move. setDrawable must run before init,
 * because init sizes the group from the cell size that setDrawable records. Row 0 is at the
 * group's bottom edge, matching libGDX's upward y axis.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import vpoint.gameonline.algorithm.Move;

public class CaroBoard extends Group {
	/**
	 * drawEven is used where row and column have the same parity, drawOdd elsewhere; the cell size
	 * for drawing and placement comes from drawEven.
	 */
	Drawable drawOdd, drawEven;
	private int rows, cols;
	private OnPutStone listener;
	private float cellWidth, cellHeight;

	public CaroBoard() {
		super();
		this.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				CaroBoard.this.clicked(x, y);
			}
		});
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color old = batch.getColor();
		batch.setColor(Color.WHITE);
		float x = getX();
		float y = getY();
		float cellWidth = drawEven.getMinWidth();
		float cellHeight = drawEven.getMinHeight();
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				// Cell (0,0) and (1,1) use drawEven; (0,1) and (1,0) use drawOdd.
				if (!(i % 2 == 0 && j % 2 == 0 || (i % 2 == 1 && j % 2 == 1))) {
					drawOdd.draw(batch, x + j * cellWidth, y + i * cellHeight, cellWidth, cellHeight);
				} else {
					drawEven.draw(batch, x + j * cellWidth, y + i * cellHeight, cellWidth, cellHeight);
				}
			}
		}
		batch.setColor(old);
		super.draw(batch, parentAlpha);
	}

	/**
	 * Click coordinates are local to the group. With 40-pixel cells, a click at x=95, y=130 gives
	 * row 3, column 2. Out-of-range cells are passed to the listener unchecked.
	 */
	public void clicked(float x, float y) {
		int crow = (int) (Math.floor((y / cellHeight)));
		int ccol = (int) (Math.floor((x / cellWidth)));
		if (listener != null)
			listener.onPutStone(crow, ccol);
	}

	public void setOnPutStone(OnPutStone li) {
		listener = li;
	}

	public void init(int rows, int cols) {
		this.setSize(cols * cellWidth, rows * cellHeight);
		this.rows = rows;
		this.cols = cols;
	}

	public void setDrawable(Drawable drawOdd, Drawable drawEven) {
		this.drawOdd = drawOdd;
		this.drawEven = drawEven;
		this.cellWidth = drawOdd.getMinWidth();
		this.cellHeight = drawOdd.getMinHeight();
	}

	public void addCell(Actor cell, Move move) {
		addActor(cell);
		float cellWidth = drawEven.getMinWidth();
		float cellHeight = drawEven.getMinHeight();
		// Column becomes x and row becomes y: with 40-pixel cells, move.x=3, move.y=5 puts the
		// actor at (200, 120).
		cell.setPosition(move.y * cellWidth, move.x * cellHeight);
	}

	public interface OnPutStone {
		void onPutStone(int row, int col);
	}

	public float getCellWidth() {
		return cellWidth;
	}

	public float getCellHeight() {
		return cellHeight;
	}
}
