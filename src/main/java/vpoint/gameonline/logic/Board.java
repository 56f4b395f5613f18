/*
 * Character grid for a five-in-a-row game that can grow in any direction, plus win detection and
 * helpers for reading the grid. Cells are indexed [row][col] and hold FREE, PLAYER_1 or PLAYER_2.
 * Callers outside the board use coordinates fixed at the original origin; offsetRow and offsetCol
 * record how far the grid has grown at the top and left, so adding them gives the array index.
 * expand keeps those offsets current, and getBounds cuts a padded sub-board around the stones.
 */
package vpoint.gameonline.logic;

import java.util.ArrayList;

import vpoint.gameonline.algorithm.Move;

public class Board {
	public static final char FREE = ' ';
	public static final char PLAYER_1 = 'x';
	public static final char PLAYER_2 = 'o';
	/**
	 * Margin of free cells that getBounds keeps around the outermost stones.
	 */
	final int PADDING = 3;
	private Move lastMove = null;

	/**
	 * Total rows and columns added above and to the left; a caller's (x, y) maps to cells[x +
	 * offsetRow][y + offsetCol].
	 */
	private int offsetRow = 0, offsetCol = 0;
	public int rows, cols;
	public boolean zingLaw;
	// [x,y]
	public char[][] cells;
	
	public void reset(){
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				cells[i][j] = FREE;
	}

	public int getOffsetRow(){
		return offsetRow;
	}
	
	public int getOffsetCol(){
		return offsetCol;
	}
	
	/**
	 * Builds a larger grid and copies the old cells into it. When growth is at the top or left,
	 * old cells shift by the added amount and the offset grows to match. For example, drows 2 with
	 * expandTop moves old cell [0][j] to [2][j] and raises offsetRow by 2. Otherwise the new rows
	 * or columns go at the bottom or right, and indices stay the same.
	 */
	public void expand(int drows, boolean expandLeft, int dcols, boolean expandTop){
		if (drows == 0 && dcols == 0)
			return;
		int newRows = rows + drows, newCols = cols + dcols;
		char[][] newCells = new char[newRows][newCols];
		int offsetX = 0, offsetY = 0;
		if (expandLeft) {
			offsetCol += dcols;
			offsetX = dcols;
		}
		if (expandTop) {
			offsetRow += drows;
			offsetY = drows;
		}
		for (int i = 0; i < newRows; i++) {
			for (int j = 0; j < newCols; j++) {
				newCells[i][j] = FREE;
			}
		}
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				newCells[i+offsetY][j+offsetX] = cells[i][j];
			}
		}
		cells = newCells;
		rows = newRows;
		cols = newCols;
	}
	
	public Board(int rows, int cols, boolean zingLaw) {
		this.rows = rows;
		this.cols = cols;
		this.zingLaw = zingLaw;
		cells = new char[rows][cols];
		reset();
	}

	public boolean isInBoard(int x, int y) {
		return (x >= 0 && y >= 0 && x < rows && y < cols);
	}

	public boolean isFree(int x, int y) {
		return (x >= 0 && y >= 0 && x < rows && y < cols && cells[x][y] == FREE);
	}

	/**
	 * True when the cell is on the board and is either empty or already held by c, so it still
	 * counts for c.
	 */
	public boolean checkPlayer(int x, int y, char c) {
		return (isInBoard(x, y) && (cells[x][y] == c || cells[x][y] == FREE));
	}

	public boolean isPlayer(int x, int y, char c) {
		return (isInBoard(x, y) && cells[x][y] == c);
	}

	/**
	 * Copies size, rule flag and cells; the copy starts with zero offsets and no last move.
	 */
	@Override
	public Board clone() {
		Board res = new Board(rows, cols, zingLaw);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				res.cells[i][j] = cells[i][j];
			}
		}
		return res;
	}

	/**
	 * Cuts the bounding box of all stones, widened by PADDING, and writes the box's top-left
	 * corner into outOffset so callers can map back. Max bounds are exclusive. Example: stones
	 * only in rows 5 and 6 of 20 give minR 2 and maxR 10, so rows 2 to 9 are copied.
	 */
	public Board getBounds(Move outOffset) {
		int minR = rows - 1, minC = cols - 1, maxR = 0, maxC = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if (cells[i][j] != FREE) {
					if (maxR < i) maxR = i;
					if (minR > i) minR = i;
					if (maxC < j) maxC = j;
					if (minC > j) minC = j;
				}
			}
		}
		if (minC - PADDING >= 0) minC -= PADDING; else minC = 0;
		if (minR - PADDING >= 0) minR -= PADDING; else minR = 0;
		if (maxC + PADDING + 1 <= cols - 1) maxC += PADDING + 1; else maxC = cols;
		if (maxR + PADDING + 1 <= rows - 1) maxR += PADDING + 1; else maxR = rows;
		// An inverted box falls back to a 5x5 area near the centre; an empty 10x10 board gets here
		// with minR 6 and maxR 4.
		if (maxR - minR < 0 || maxC - minC < 0) {
			minR = rows / 2 - 2; maxR = minR + 5;
			minC = cols / 2 - 2; maxC = minC + 5;
		}
		outOffset.set(minR, minC);
		Board res = new Board(maxR - minR, maxC - minC, zingLaw);
		for (int i = minR; i < maxR; i++) {
			for (int j = minC; j < maxC; j++) {
				res.cells[i - minR][j - minC] = cells[i][j];
			}
		}
		return res;
	}
	
	/**
	 * Checks the four lines through (putX, putY) in turn and returns the run of who's cells on the
	 * first line with at least five; otherwise it returns an empty list. On each line the first
	 * loop includes the placed cell, and the second starts one step past it, so no cell is counted
	 * twice.
	 */
	public ArrayList<Move> checkWinner(char who, int putX, int putY){
		int c, x, y;
		ArrayList<Move> list = new ArrayList<Move>();
		
		c = who;
	    x = putX;
	    y = putY;
	    
		while (x >= 0 && cells[x][y] == c) {
			list.add(new Move(x, y));
			 x--;
		}
	    x = putX + 1;
	    
		while (x <= rows - 1 && cells[x][y] == c) {
			list.add(new Move(x, y));
			 x++;
		}
		
		if (list.size() >= 5)
		{
			return list;
		}
		else list.clear();
		
		//vertical
	    x = putX;
		while (y >= 0 && cells[x][y] == c) {
			list.add(new Move(x, y));
			  y--;
		}
	    y = putY + 1;
		while (y <= cols - 1 && cells[x][y] == c) {
			list.add(new Move(x, y));
			  y++;
		}
		if (list.size() >= 5) {
			return list;
		}
		else list.clear();
		
		//diagonal
	    x = putX;
	    y = putY;
	  	
		while (x >= 0 && y >= 0 && cells[x][y] == c) {
			list.add(new Move(x, y));
			  x--;
			  y--;
		}
	    x = putX + 1;
	    y = putY + 1;
		while (x <= rows - 1 && y <= cols - 1 && cells[x][y] == c) {
			list.add(new Move(x, y));
			  x++;
			  y++;
		}
		if (list.size() >= 5) {
			return list; 
		}
		else list.clear();
		
		//diagonal 2  
	    x = putX;
	    y = putY;
	  	  
		while (x >= 0 && y <= cols - 1 && cells[x][y] == c) {
			list.add(new Move(x, y));
			  x--;
			  y++;
		}
	    x = putX + 1;
	    y = putY - 1;
		while (x <= rows - 1 && y >= 0 && cells[x][y] == c) {
			list.add(new Move(x, y));
			  x++;
			  y--;
		}
		if (list.size() >= 5) {
			return list;
		}
		else list.clear();
		
		return list;
	}

	/**
	 * Reuses the existing Move object, so a reference obtained from getLastMove sees later
	 * updates.
	 */
	public void setLastMove(int x, int y) {
		if (lastMove == null) {
			lastMove = new Move(x, y);
		} else {
			lastMove.set(x, y);
		}
	}
	
	public Move getLastMove(){
		return lastMove;
	}
}
