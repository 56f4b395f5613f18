/*
 * A mutable cell: set lets one instance be reused, and the empty constructor leaves it at 0,0.
 */
package vpoint.gameonline.algorithm;

/** A cell: x is the row, y the column. */
public class Move {
	public int x;
	public int y;

	public Move() {
	}

	public Move(int x, int y) {
		set(x, y);
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
