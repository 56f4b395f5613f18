/*
 * Holds the Move by reference together with two public scores, all assigned by the constructor.
 */
package vpoint.gameonline.algorithm;

/** A candidate move with the human's (p1) and the computer's (p2) score of its cell. */
public class MoveValuePair {
	public Move move;
	public int p1Value;
	public int p2Value;

	public MoveValuePair(Move move, int p1Value, int p2Value) {
		this.move = move;
		this.p1Value = p1Value;
		this.p2Value = p2Value;
	}
}
