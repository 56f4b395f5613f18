/*
 * Runs a computer opponent. setGame creates the AI and applies the chosen level. Each getTurn runs
 * an AI search on a new thread and places the returned move after subtracting the board's row and
 * column offsets. The volatile tag counter marks each turn, so after a stopSolving or a newer
 * getTurn, the pending result is discarded.
 */
package vpoint.gameonline.logic.players;

import vpoint.gameonline.algorithm.AI;
import vpoint.gameonline.algorithm.Move;
import vpoint.gameonline.logic.APlayer;
import vpoint.gameonline.logic.Board;
import vpoint.gameonline.logic.GameLogic;
import vpoint.gameonline.screens.OptionScreen;

public class Computer extends Human {

	private AI ai;

	private volatile int tag;
	private Thread tr;

	private OptionScreen.AILevel level;

	public Computer(OptionScreen.AILevel level, APlayer.Flag flag) {
		super("Computer", flag);
		this.level = level;
	}

	public void stopSolving() {
		tag = 0;
		if (tr != null) {
			try {
				tr.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setGame(GameLogic game) {
		super.setGame(game);
		ai = new AI();
		setLevel(level);
	}

	/**
	 * Does nothing until setGame has created the AI. Only the constructor stores level, so a later
	 * setGame reapplies that stored level.
	 */
	public void setLevel(OptionScreen.AILevel level) {
		if (ai != null) {
			switch (level) {
			case Beginner:
				ai.setLevel(3, 2);
				break;
			case Amateur:
				ai.setLevel(1, 5);
				break;
			case Professional:
				ai.setLevel(3, 3);
				break;
			case Expert:
				ai.setLevel(3, 4);
				break;
			case Master:
				ai.setLevel(5, 3);
				break;
			case GrandMaster:
				ai.setLevel(5, 4);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void getTurn() {
		// a result is only applied if no newer turn or stop happened meanwhile
		final int t = ++tag;
		tr = new Thread(new Runnable() {
			@Override
			public void run() {
				GameLogic game = getGame();
				Board b = game.getBoard();
				Move move = ai.solve(game.getBoard());
				if (t == tag)
					putStone(move.x - b.getOffsetRow(), move.y
							- b.getOffsetCol());
			}
		});
		tr.start();
	}
}
