/*
 * Unit tests for GameLogic with two Human players and a recording IGui: turn order and a five
 * ending the game, refused or ignored moves, forced time-outs, board growth near the edges, and
 * getFreeCell's search around the last move. Moves are made through each player's putStone, and
 * the logic's state and the gui's entries are read back. Wins and losses are recorded per player,
 * so the order of notifications can be checked.
 */
package vpoint.gameonline.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import vpoint.gameonline.algorithm.Move;
import vpoint.gameonline.logic.players.Human;

public class GameLogicTest {

	/** Records the calls GameLogic makes. */
	static class Gui implements IGui {
		/**
		 * Only init, move, expand and time-over add entries; onGameOver just keeps the winner and
		 * the line.
		 */
		final List<String> calls = new ArrayList<String>();
		ArrayList<Move> winningLine;
		APlayer winner;

		public void init(int rows, int cols) {
			calls.add("init " + rows + "x" + cols);
		}

		public void onGameOver(APlayer winner, ArrayList<Move> line) {
			this.winner = winner;
			winningLine = line;
		}

		public void move(APlayer player, Move move) {
			calls.add("move " + player.flag + " " + move.x + "," + move.y);
		}

		public void onGameStarting() {
		}

		public void expand(Board board, int addRows, boolean left, int addCols, boolean top, APlayer player) {
			calls.add("expand " + addRows + "," + left + "," + addCols + "," + top);
		}

		public void onTimeOver(APlayer winner, float time) {
			this.winner = winner;
			calls.add("time over " + time);
		}
	}

	private final Gui gui = new Gui();
	private final List<String> results = new ArrayList<String>();
	/**
	 * Each Human adds its own win and loss to results, showing the order in which the logic tells
	 * them.
	 */
	private final Human p1 = player("p1", APlayer.Flag.X), p2 = player("p2", APlayer.Flag.O);
	private GameLogic logic;

	private Human player(final String name, APlayer.Flag flag) {
		return new Human(name, flag) {
			@Override
			public void win() {
				results.add(name + " wins");
			}

			@Override
			public void lose() {
				results.add(name + " loses");
			}
		};
	}

	@Before
	public void start() {
		logic = new GameLogic(15, 15, false, gui, p1, p2);
		// Every test starts a fresh 15x15 game with p1 to move; one gui entry comes before the
		// first move's, which is why the edge test finds its first expand at index 1.
		logic.startGame(true, 15, 15);
	}

	@Test
	public void turnsAlternateAndFiveEndsTheGame() {
		assertSame(p1, logic.getCurrent());
		// p1 fills row 7, columns 3..6, and p2 row 9, so neither has five until p1 takes (7,7).
		for (int i = 0; i < 4; i++) {
			p1.putStone(7, 3 + i);
			assertSame(p2, logic.getCurrent());
			p2.putStone(9, 3 + i);
			assertSame(p1, logic.getCurrent());
		}
		assertFalse(logic.isGameOver());
		p1.putStone(7, 7);
		assertTrue(logic.isGameOver());
		assertSame(p1, gui.winner);
		assertEquals(5, gui.winningLine.size());
		for (Move m : gui.winningLine)
			assertEquals(7, m.x);
		// The winner is told first, then the loser.
		assertEquals("[p1 wins, p2 loses]", results.toString());
		// onGameOver adds no entry, so the winning move is the last recorded call.
		assertEquals("move X 7,7", gui.calls.get(gui.calls.size() - 1));
	}

	@Test
	public void occupiedCellsAndMovesAfterTheEndAreRefusedOrIgnored() {
		p1.putStone(7, 7);
		try {
			p2.putStone(7, 7);
			fail("occupied cell taken");
		} catch (IllegalArgumentException expected) {
		}
		// With throwing off, an occupied cell is silently ignored: the turn stays with p2 and the
		// cell keeps p1's stone.
		logic.setThrow(false);
		p2.putStone(7, 7);
		assertSame(p2, logic.getCurrent());
		assertEquals(Board.PLAYER_1, logic.getBoard().cells[7][7]);

		logic.forceOver(p1, 12f, p2);
		int calls = gui.calls.size();
		// After forceOver a move reaches the gui no more; with throwing on it is refused instead.
		p2.putStone(5, 5);
		assertEquals(calls, gui.calls.size());
		logic.setThrow(true);
		try {
			p2.putStone(5, 5);
			fail("move after the game is over");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void forceOverEndsTheGameOnTime() {
		// The time passed in is handed to onTimeOver as is.
		logic.forceOver(p2, 42f, p1);
		assertTrue(logic.isGameOver());
		assertSame(p2, gui.winner);
		assertEquals("time over 42.0", gui.calls.get(gui.calls.size() - 1));
		assertEquals("[p2 wins, p1 loses]", results.toString());
	}

	@Test
	public void stonesNearAnEdgeGrowTheBoard() {
		Board b = logic.getBoard();
		p1.putStone(0, 7); // top: two new rows, offsets follow
		// The expand entry comes before the move's, and the stone is shifted with the board: (0,7)
		// lands at (2,7).
		assertEquals("expand 2,false,0,true", gui.calls.get(1));
		b = logic.getBoard();
		assertEquals(17, b.rows);
		assertEquals(2, b.getOffsetRow());
		assertEquals(Board.PLAYER_1, b.cells[2][7]);
		assertEquals(2, b.getLastMove().x);

		p2.putStone(7, 1); // left: one new column
		assertEquals("expand 0,true,1,false", gui.calls.get(3));
		assertEquals(16, b.cols);
		assertEquals(1, b.getOffsetCol());
		assertEquals(Board.PLAYER_1, b.cells[2][8]);
		// (7,1) lands at (9,2), shifted by both offsets, and p1's earlier stone moves one column
		// to (2,8).
		assertEquals(Board.PLAYER_2, b.cells[9][2]);

		p1.putStone(14, 10); // bottom row (board row 16): one row below
		assertEquals("expand 1,false,0,false", gui.calls.get(5));
		assertEquals(18, b.rows);
		assertEquals(2, b.getOffsetRow());

		p2.putStone(5, 14); // last column (board column 15): one column on the right
		assertEquals("expand 0,false,1,false", gui.calls.get(7));
		assertEquals(17, b.cols);
		assertEquals(1, b.getOffsetCol());

		int calls = gui.calls.size();
		p1.putStone(7, 7);
		assertEquals("no expand in the middle", calls + 1, gui.calls.size());
	}

	@Test
	public void getFreeCellStartsAtTheCentreThenLooksDiagonallyAroundTheLastMove() {
		Move m = logic.getFreeCell();
		assertEquals(7, m.x);
		assertEquals(7, m.y);
		p1.putStone(5, 5);
		p2.putStone(6, 6);
		m = logic.getFreeCell(); // up-left (5,5) is taken: up-right
		assertEquals(5, m.x);
		assertEquals(7, m.y);

		// Restarting must clear the board, or putting at (5,5) again would throw.
		logic.startGame(true, 15, 15);
		int[][] around = { { 5, 5 }, { 5, 7 }, { 7, 5 }, { 7, 7 }, { 6, 6 } };
		for (int i = 0; i < around.length; i++)
			(i % 2 == 0 ? p1 : p2).putStone(around[i][0], around[i][1]);
		m = logic.getFreeCell(); // all four at distance 1 taken: distance 2
		// (4,4) is up-left of (6,6) at distance 2, the same direction tried first at distance 1.
		assertEquals(4, m.x);
		assertEquals(4, m.y);
	}
}
