/*
 * Unit tests for AI.solve on small hand-built boards: taking the fifth cell of its own four,
 * blocking the opponent's four, and always answering with a free cell, including when no cell has
 * a score.
 */
package vpoint.gameonline.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;

import vpoint.gameonline.logic.Board;

public class AITest {

	/**
	 * Rows are strings: '.' marks a free cell and any other character is stored as the cell value
	 * itself, so 'x' and 'o' stand for the two players; all rows take the first row's length.
	 */
	private static Board board(String... rows) {
		Board b = new Board(rows.length, rows[0].length(), false);
		for (int i = 0; i < rows.length; i++)
			for (int j = 0; j < rows[i].length(); j++)
				b.cells[i][j] = rows[i].charAt(j) == '.' ? Board.FREE : rows[i].charAt(j);
		return b;
	}

	/**
	 * Row 4 has o at columns 3 to 6, with (4,2) held by x and (4,7) free, so only (4,7) completes
	 * five; the other x stones form no line of their own.
	 */
	private static final String[] FOURS = {
			"............",
			"............",
			"...x........",
			"...x........",
			"..xoooo.....",
			"...x........",
			"............",
			"........x...",
			"............",
			"............" };

	@Test
	public void withFourOfItsOwnItTakesTheFifthCell() {
		Move m = new AI().solve(board(FOURS));
		assertEquals(4, m.x);
		assertEquals(7, m.y);
	}

	@Test
	public void otherwiseItBlocksTheHumansFour() {
		String[] rows = FOURS.clone();
		// The same shape with the sides swapped: x at columns 3 to 6 and o at column 2, so (4,7)
		// is the one cell that stops x.
		rows[4] = "..oxxxx.....";
		rows[2] = "...o........";
		rows[3] = "............";
		rows[5] = "............";
		Move m = new AI().solve(board(rows));
		assertEquals(4, m.x);
		assertEquals(7, m.y);
	}

	@Test
	public void itsMoveIsAFreeCellOfTheBoard() {
		// A fixed seed draws the same five boards on every run.
		Random random = new Random(7);
		for (int game = 0; game < 5; game++) {
			Board b = new Board(15, 15, false);
			for (int i = 0; i < 8; i++) {
				// Cells fall in 4..10 of a 15x15 board; a repeated cell is skipped, so a board may
				// hold fewer than eight stones.
				int x = 4 + random.nextInt(7), y = 4 + random.nextInt(7);
				if (b.isFree(x, y)) b.cells[x][y] = i % 2 == 0 ? Board.PLAYER_1 : Board.PLAYER_2;
			}
			Move m = new AI().solve(b);
			assertTrue(m.x + "," + m.y, b.isFree(m.x, m.y));
		}
		// An empty board has no stone to score around and must still give a free cell.
		Move first = new AI().solve(new Board(15, 15, false));
		assertTrue(new Board(15, 15, false).isFree(first.x, first.y));
	}

	@Test
	public void whenFewCellsScoreTheCandidatesAreStillFreeAndDistinct() {
		// every line through the two free cells holds both players, so no cell scores
		Board b = board("x.oxo", ".oxox", "xoxox", "oxoxo", "xoxox");
		AI ai = new AI();
		ai.evalPlayer2(b);
		// Asked directly, getMaxNode returns both free cells, (0,1) and (1,0), whose x values
		// differ.
		ArrayList<MoveValuePair> candidates = ai.getMaxNode(Board.PLAYER_2);
		assertEquals(2, candidates.size());
		assertTrue(b.isFree(candidates.get(0).move.x, candidates.get(0).move.y));
		assertTrue(b.isFree(candidates.get(1).move.x, candidates.get(1).move.y));
		assertTrue(candidates.get(0).move.x != candidates.get(1).move.x);
		Move m = ai.solve(b);
		assertTrue(m.x + "," + m.y, b.isFree(m.x, m.y));
	}
}
