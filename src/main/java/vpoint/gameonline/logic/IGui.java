/*
 * Callbacks GameLogic makes to the display: setup and start, each accepted stone, board growth,
 * and the end of a game either by a winning line or by time.
 */
package vpoint.gameonline.logic;

import java.util.ArrayList;

import vpoint.gameonline.algorithm.Move;

public interface IGui {

	public void init(int rows, int cols);

	public void onGameOver(APlayer winner, ArrayList<Move> moves);

	public void move(APlayer player, Move move);

	public void onGameStarting();

	public void expand(Board board, int addRows, boolean expandLeft, int addCols, boolean expandTop, APlayer player);
	
	public void onTimeOver(APlayer winner, float time);
	
}
