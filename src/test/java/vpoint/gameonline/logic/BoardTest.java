/*
 * Unit tests for Board on 10x10 and 5x6 grids: five in a row in all four directions up to the
 * edges, growth by expand with its offsets, and getBounds cutting a padded sub-board around the
 * stones.
 */
package vpoint.gameonline.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import vpoint.gameonline.algorithm.Move;

public class BoardTest {

	/**
	 * Puts one player's stones at the given (row, column) pairs on an otherwise free 10x10 board.
	 */
	private static Board board(int[][] stones, char who) {
		Board b = new Board(10, 10, false);
		for (int[] s : stones)
			b.cells[s[0]][s[1]] = who;
		return b;
	}

	@Test
	public void checkWinnerFindsFiveInEachDirectionUpToTheEdges() {
		int[][][] lines = {
				{ { 0, 9 }, { 1, 9 }, { 2, 9 }, { 3, 9 }, { 4, 9 } }, // along the rows, at the right edge
				{ { 9, 5 }, { 9, 6 }, { 9, 7 }, { 9, 8 }, { 9, 9 } }, // along the columns, at the bottom edge
				{ { 0, 0 }, { 1, 1 }, { 2, 2 }, { 3, 3 }, { 4, 4 } }, // diagonal from the corner
				{ { 9, 0 }, { 8, 1 }, { 7, 2 }, { 6, 3 }, { 5, 4 } } }; // anti-diagonal from the corner
		for (int[][] line : lines) {
			Board b = board(line, Board.PLAYER_1);
			// The put cell may be either end or the middle of the line; each must report the whole
			// five.
			for (int[] put : new int[][] { line[0], line[2], line[4] })
				assertEquals(5, b.checkWinner(Board.PLAYER_1, put[0], put[1]).size());
			// Asking for the other player's line from the same cell finds nothing.
			assertEquals(0, b.checkWinner(Board.PLAYER_2, line[0][0], line[0][1]).size());
			b.cells[line[4][0]][line[4][1]] = Board.FREE;
			assertEquals("four is no win", 0, b.checkWinner(Board.PLAYER_1, line[0][0], line[0][1]).size());
		}
	}

	@Test
	public void expandMovesStonesAndOffsetsOnlyForTopAndLeft() {
		Board b = new Board(5, 6, false);
		b.cells[0][0] = Board.PLAYER_1;
		// With both flags true, 2 rows and 3 columns go before the existing ones: 5x6 becomes 7x9,
		// the offsets become (2,3) and the stone at (0,0) moves to (2,3).
		b.expand(2, true, 3, true);
		assertEquals(7, b.rows);
		assertEquals(9, b.cols);
		assertEquals(2, b.getOffsetRow());
		assertEquals(3, b.getOffsetCol());
		assertEquals(Board.PLAYER_1, b.cells[2][3]);
		assertEquals(Board.FREE, b.cells[0][0]);

		// With false, the row and column are appended after, giving 8x10; the offsets and the
		// stone stay put, and the new corner (7,9) is free.
		b.expand(1, false, 1, false);
		assertEquals(8, b.rows);
		assertEquals(10, b.cols);
		assertEquals(2, b.getOffsetRow());
		assertEquals(3, b.getOffsetCol());
		assertEquals(Board.PLAYER_1, b.cells[2][3]);
		assertEquals(Board.FREE, b.cells[7][9]);
	}

	@Test
	public void getBoundsPadsTheStonesOrTakesTheCentreOfAnEmptyBoard() {
		Move offset = new Move();
		// With no stones the result is 5x5 at offset (3,3).
		Board empty = new Board(10, 10, false).getBounds(offset);
		assertEquals(5, empty.rows);
		assertEquals(5, empty.cols);
		assertEquals(3, offset.x);
		assertEquals(3, offset.y);

		Board b = new Board(10, 10, false);
		b.cells[4][4] = Board.PLAYER_2;
		// A stone at (4,4) is padded by 3 each way: rows 1..7 give a 7x7 board at offset x = 1,
		// with the stone at (3,3).
		Board sub = b.getBounds(offset);
		assertEquals(7, sub.rows);
		assertEquals(7, sub.cols);
		assertEquals(1, offset.x);
		assertEquals(Board.PLAYER_2, sub.cells[3][3]);

		b.cells[0][9] = Board.PLAYER_1;
		// Adding (0,9) clips the padding at the edges: rows 0..7 and columns 1..9 give 8x9 at
		// offset (0,1), and (0,9) becomes (0,8).
		sub = b.getBounds(offset);
		assertEquals(0, offset.x);
		assertEquals(1, offset.y);
		assertEquals(8, sub.rows);
		assertEquals(9, sub.cols);
		assertTrue(sub.isPlayer(0, 8, Board.PLAYER_1));
	}
}
