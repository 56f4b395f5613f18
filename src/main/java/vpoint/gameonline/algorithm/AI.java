/*
 * Picks a move for 'o' in a five-in-a-row game on a board of 'x', 'o' and ' ' cells. evalPlayer2
 * scans every five-cell line in four directions and builds per-cell threat scores (val for 'x',
 * val2 for 'o') and direction flags. getMaxNode reads those grids to shortlist candidate cells in
 * priority tiers, and eval scores a whole board by counting fixed stone patterns. solve shortlists
 * for 'o' and, unless exactly one candidate remains, runs an alpha-beta search through minValue
 * and maxValue that places and removes stones in the board's cells. The grids, flags, rows, cols
 * and board are instance fields rebuilt by each evalPlayer2 call, so it must run before every
 * getMaxNode on the position being judged.
 */
package vpoint.gameonline.algorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vpoint.gameonline.Debug;
import vpoint.gameonline.logic.Board;

/**
 * Every evalPlayer2 call overwrites the same fields, so two searches sharing one instance would
 * corrupt each other's grids.
 */
public class AI {
	private static final boolean DEBUG = false;
	
	static final int LOG_ROW = 8;
	static final int LOG_COL = 2;
	
	/**
	 * Board size from the last reset; eval and getMaxNode loop over these rather than the board
	 * they are given, so they assume it has the shape last passed to evalPlayer2.
	 */
	private int rows; 
	private int cols;
	
	//các trạng thái điểm
	boolean[][] flag2RowX;
	/**
	 * The flag2 arrays for 'x' (Row, Col, D1, D2) mark empty cells in a window of that direction
	 * holding exactly two 'x' stones that pass the two-stone shape test in evalPlayer2; D1 runs
	 * down-right (row+i, col+i), D2 up-right (row-i, col+i).
	 */
	boolean[][] flag2ColX;
	boolean[][] flag2D1X;
	boolean[][] flag2D2X;
	
	/**
	 * Same four flags for windows of two 'o' stones.
	 */
	boolean[][] flag2RowO;
	boolean[][] flag2ColO;
	boolean[][] flag2D1O;
	boolean[][] flag2D2O;
	
	/**
	 * Blocked threes: empty cells of a three-'x' window where a cell just past either end of the
	 * window passes isPlayer for 'o'; check3 reads only these, never the open kind.
	 */
	boolean[][] flag3RowX;
	boolean[][] flag3ColX;
	boolean[][] flag3D1X;
	boolean[][] flag3D2X;
	
	/**
	 * Blocked threes for 'o', with 'x' as the blocking side.
	 */
	boolean[][] flag3RowO;
	boolean[][] flag3ColO;
	boolean[][] flag3D1O;
	boolean[][] flag3D2O;
	
	/**
	 * Open threes: three-stone windows where neither end cell passes that isPlayer test; an open
	 * three crossing any three from another direction earns a 10000 bonus.
	 */
	boolean[][] flag3RowXT;
	boolean[][] flag3ColXT;
	boolean[][] flag3D1XT;
	boolean[][] flag3D2XT;
	
	boolean[][] flag3RowOT;
	boolean[][] flag3ColOT;
	boolean[][] flag3D1OT;
	boolean[][] flag3D2OT;
	
	//giá trị của các loại điểm
	int[] TScore = {0, 4, 50, 500, 5000};

	/**
	 * Bounds the first alpha-beta window that solve passes to minValue (-MAX, MAX).
	 */
	final int MAX = Integer.MAX_VALUE;
	
	/**
	 * Per-cell score for 'x', summed over every 'x'-only window covering the cell; only empty
	 * cells ever receive points.
	 */
	int[][] val;
	/**
	 * 'o' counterpart of val; getMaxNode uses the grid of the side to move as attack and the other
	 * as defense.
	 */
	int[][] val2;
	// The board evalPlayer2 last scored; getMaxNode's fallback picks only its free cells.
	private Board board;
	
	int[] KScore = {0, 4, 50, 500, 5000};
	
	/**
	 * humans[i] is the 'x' twin of coms[i], and both weigh point[i]. They hold no regex
	 * metacharacters, so eval matches them literally; a leading or trailing space needs a real
	 * empty cell, since line ends in eval's string are ';'.
	 */
	private String[] humans = {" xx ", " xxxo", "oxxx ", " xxx ", " xx x ", " x xx ", " xxxxo", "oxxxx ", " xxxx ", "xxxxx"};
	private String[] coms = {" oo ", " ooox", "xooo ", " ooo ", " oo o ", " o oo ", " oooox", "xoooo ", " oooo ", "ooooo"};
	/**
	 * Example weights: an open four ' oooo ' counts 3000 and five in a row 10000; 'o' matches add,
	 * 'x' matches subtract.
	 */
	private int[] point = {6, 4, 4, 12, 12, 12, 30, 30, 3000, 10000};
	/**
	 * Cap applied when a tier in getMaxNode is cut down at random, and target size of its final
	 * ranking loop.
	 */
	private int branch = 3;
	/**
	 * solve starts minValue at depth 0 and each level adds 1, so with 3 the depths 0, 1 and 2
	 * expand moves and depth 3 returns eval.
	 */
	private int maxDepth = 3;
	Random rd;
	
	public AI() {
		rd = new Random();
	}
	
	/**
	 * With level 0, minValue returns eval at once, so each root candidate in solve is judged by
	 * the board just after placing it.
	 */
	public void setLevel(int level, int branch){
		this.maxDepth = level;
		this.branch = branch;
	}
	
	/**
	 * Reallocates every grid at the new size, so scores start at 0 and flags at false; the loop
	 * below rewrites the same defaults Java gives new arrays.
	 */
	private void reset(int rows, int cols) {
		val = new int[rows][cols];
		val2 = new int[rows][cols];
		flag2RowX = new boolean[rows][cols];
		flag2ColX = new boolean[rows][cols];
		flag2D1X = new boolean[rows][cols];
		flag2D2X = new boolean[rows][cols];
		flag2RowO = new boolean[rows][cols];
		flag2ColO = new boolean[rows][cols];
		flag2D1O = new boolean[rows][cols];
		flag2D2O = new boolean[rows][cols];
		flag3RowX = new boolean[rows][cols];
		flag3ColX = new boolean[rows][cols];
		flag3D1X = new boolean[rows][cols];
		flag3D2X = new boolean[rows][cols];
		flag3RowO = new boolean[rows][cols];
		flag3ColO = new boolean[rows][cols];
		flag3D1O = new boolean[rows][cols];
		flag3D2O = new boolean[rows][cols];
		flag3RowXT = new boolean[rows][cols];
		flag3ColXT = new boolean[rows][cols];
		flag3D1XT = new boolean[rows][cols];
		flag3D2XT = new boolean[rows][cols];
		flag3RowOT = new boolean[rows][cols];
		flag3ColOT = new boolean[rows][cols];
		flag3D1OT = new boolean[rows][cols];
		flag3D2OT = new boolean[rows][cols];

		this.rows = rows;
		this.cols = cols;
		
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				val[i][j] = 0;
				val2[i][j] = 0;
				flag2RowX[i][j] = flag2ColX[i][j] = flag2D1X[i][j] = flag2D2X[i][j] = false;
				flag2RowO[i][j] = flag2ColO[i][j] = flag2D1O[i][j] = flag2D2O[i][j] = false;
				flag3RowX[i][j] = flag3ColX[i][j] = flag3D1X[i][j] = flag3D2X[i][j] = false;
				flag3RowO[i][j] = flag3ColO[i][j] = flag3D1O[i][j] = flag3D2O[i][j] = false;
				flag3RowXT[i][j] = flag3ColXT[i][j] = flag3D1XT[i][j] = flag3D2XT[i][j] = false;
				flag3RowOT[i][j] = flag3ColOT[i][j] = flag3D1OT[i][j] = flag3D2OT[i][j] = false;
			}
		}
	}
		
	/**
	 * Scores every empty cell for both sides from its five-cell windows and must run before
	 * getMaxNode. Only windows with stones of one colour count; their empty cells gain TScore
	 * indexed by the stone count, plus bonuses for fours, threes and twos. Passes run rows,
	 * columns, D1, then D2, and each crossing bonus only sees flags from directions scanned
	 * earlier, so reordering the passes changes the scores.
	 */
	public void evalPlayer2(Board b) {
		reset(b.rows, b.cols);
		board = b;
		
		//theo hàng ngang
		for (int rw = 0; rw < rows; rw++) {
			// Windows start at columns 0..cols-5, covering cl..cl+4 without leaving the board; a
			// board narrower than five columns gets no row windows.
			for (int cl = 0; cl < cols - 4; cl++) {
				int cComputer = 0;
				int cHuman = 0;

				for (int i = 0; i < 5; i++) {
					char tmp = b.cells[rw][cl + i];
					if (tmp == 'o') {
						cComputer++;
					} else if (tmp == 'x') {
						cHuman++;
					} 
				}

				// Skips windows holding both colours and, through the equal-count test, windows
				// with no stones (0 == 0).
				if (cComputer * cHuman != 0 || cComputer == cHuman) {
					continue;
				}

				if (cHuman != 0) {
					for (int i = 0; i < 5; i++) {
						if (b.cells[rw][cl + i] == ' ') {
							// Added once per covering window: a cell inside three different
							// one-'x' windows collects 3 * 4 = 12.
							val[rw][cl + i] += TScore[cHuman];
							if (cHuman == 4) {
								// A gap in a four gains 5000 + 50000 = 55000 from this window
								// alone, putting it in getMaxNode's top tier (>= 50000).
								val[rw][cl + i] += (TScore[4]) * 10;
								continue;
							} else if (cHuman == 3) {
								// The blocked test looks only at the cells just outside this
								// window, not at the ends of the stone run itself.
								if ((b.isPlayer(rw, cl - 1, 'o'))
										|| (b.isPlayer(rw, cl + 5, 'o'))) {
									flag3RowX[rw][cl + i] = true;
									// During the row pass no Col, D1 or D2 flag is set yet, so
									// neither crossing bonus in the row pass can fire; they become
									// reachable in later passes.
									if (flag2ColX[rw][cl + i]
											|| flag2D1X[rw][cl + i]
											|| flag2D2X[rw][cl + i]
											|| flag3ColX[rw][cl + i]
											|| flag3D1X[rw][cl + i]
											|| flag3D2X[rw][cl + i]) {
										val[rw][cl + i] += TScore[cHuman];
									}
								} else {
									flag3RowXT[rw][cl + i] = true;
									if (flag3ColXT[rw][cl + i]
											|| flag3D1XT[rw][cl + i]
											|| flag3D2XT[rw][cl + i]
											|| flag3ColX[rw][cl + i]
											|| flag3D1X[rw][cl + i]
											|| flag3D2X[rw][cl + i]) {
										// Worked case: an open three in a row gives the cell 500;
										// a later open three through it in a column adds 500 +
										// 10000, for 11000, which meets getMaxNode's 10000 tier.
										val[rw][cl + i] += (TScore[4]) * 2;
									}
								}
								continue;
							} else if (cHuman == 2) {
								// first and last locate the outermost stones. flag survives only
								// if the cells beside them pass isFree, the empty cell is at most
								// two slots away from them, and both stones sit strictly inside
								// the window.
								boolean flag = true;
								int first, last, j;								
								for (j = 0; j < 5; j++) {
									char tmp = b.cells[rw][cl + j];
									if (tmp == 'x') {
										if (!b.isFree(rw, cl + j - 1)) {
											flag = false;
										}
										// When the empty cell is the one right before the first
										// stone, checkPlayer two cells before that stone decides
										// flag, replacing the isFree result above.
										if (j - 1 == i) {
											flag = b.checkPlayer(rw, cl + j - 2,
													tmp);
										}
										// An empty cell more than two slots before the first stone
										// fails, e.g. slot 0 against a first stone at slot 3.
										if (i < j && j - i > 2) {
											flag = false;
										}
										break;
									}
								}
								
								first = j;
								
								if (flag == true) {
									for (j = 4; j >= 0; j--) {
										char tmp = b.cells[rw][cl + j];
										if (tmp == 'x') {
											if (!b.isFree(rw, cl + j + 1)) {
												flag = false;
											}
											if (j + 1 == i) {
												flag = b.checkPlayer(rw, cl + j + 2,
														tmp);
											}
											if (j < i && i - j > 2) {
												flag = false;
											}
											break;
										}
									}
								}

								// If flag was already false the backward scan is skipped and j
								// still equals first; flag stays false either way.
								last = j;
								// The four alternatives reduce to first == 0 || last == 4, so both
								// stones must lie in slots 1..3. ' x x ' can pass for its middle
								// gap (slot 2) when both outer cells are free; 'xx   ' fails
								// because first is 0.
								if ((first == 0 && i == 4) || (first == 0)
										|| (last == 4) || (i == 0 && last == 4)) {
									flag = false;
								}
								
								if(flag){
									// A two crossing a blocked three from an earlier direction
									// adds TScore[3] = 500 and skips the next test; otherwise a
									// crossing two from an earlier direction adds 2 * 50 = 100.
									flag2RowX[rw][cl + i] = true;
									if(flag3ColX[rw][cl + i] || flag3D1X[rw][cl + i] || flag3D2X[rw][cl + i]){
										val[rw][cl + i] += TScore[3];
										continue;
									}
									if(flag2ColX[rw][cl + i] || flag2D1X[rw][cl + i] || flag2D2X[rw][cl + i]){
										val[rw][cl + i] += TScore[cHuman] * 2;
									}
								}
							}
						}
					}
				} else {
					// 'o' mirror of the branch above, writing val2 and the 'o' flags with 'x' as
					// the blocker; a change to one branch needs the same change in the other.
					for (int i = 0; i < 5; i++) {
						if (b.cells[rw][cl + i] == ' ') {
							val2[rw][cl + i] += TScore[cComputer];
							if (cComputer == 4) {
								val2[rw][cl + i] += TScore[4] * 10;
								continue;
							} else if (cComputer == 3) {
								if ((b.isPlayer(rw, cl - 1, 'x'))
										|| (b.isPlayer(rw, cl + 5, 'x'))) {
									flag3RowO[rw][cl + i] = true;
									if (flag2ColO[rw][cl + i]
											|| flag2D1O[rw][cl + i]
											|| flag2D2O[rw][cl + i]
											|| flag3ColO[rw][cl + i]
											|| flag3D1O[rw][cl + i]
											|| flag3D2O[rw][cl + i]) {
										val2[rw][cl + i] += TScore[cComputer];
									}
								} else {
									flag3RowOT[rw][cl + i] = true;
									if (flag3ColOT[rw][cl + i]
											|| flag3D1OT[rw][cl + i]
											|| flag3D2OT[rw][cl + i]
											|| flag3ColO[rw][cl + i]
											|| flag3D1O[rw][cl + i]
											|| flag3D2O[rw][cl + i]) {
										val2[rw][cl + i] += TScore[4] * 2;
									}
								}
								continue;
							} else if (cComputer == 2) {
								boolean flag = true;
								int first, last, j;
								
								for (j = 0; j < 5; j++) {
									char tmp = b.cells[rw][cl + j];
									if (tmp == 'o') {
										if (!b.isFree(rw, cl + j - 1)) {
											flag = false;
										}
										if (j - 1 == i) {
											flag = b.checkPlayer(rw, cl + j - 2,
													tmp);
										}
										if (i < j && j - i > 2) {
											flag = false;
										}
										break;
									}
								}
								first = j;
								
								if (flag == true) {
									for (j = 4; j >= 0; j--) {
										char tmp = b.cells[rw][cl + j];
										if (tmp == 'o') {
											if (!b.isFree(rw, cl + j + 1)) {
												flag = false;
											}
											if (j + 1 == i) {
												flag = b.checkPlayer(rw, cl + j + 2,
														tmp);
											}
											if (i > j && i - j > 2) {
												flag = false;
											}
											break;
										}
									}
								}
								
								last = j;
								
								if ((first == 0 && i == 4) || (first == 0)
										|| (last == 4) || (i == 0 && last == 4)) {
									flag = false;
								}
								
								if(flag){
									flag2RowO[rw][cl + i] = true;
									if(flag3ColO[rw][cl + i] || flag3D1O[rw][cl + i] || flag3D2O[rw][cl + i]){
										val2[rw][cl + i] += TScore[3];
										continue;
									}
									if(flag2ColO[rw][cl + i] || flag2D1O[rw][cl + i] || flag2D2O[rw][cl + i]){
										val2[rw][cl + i] += TScore[cComputer] * 2;
									}
								}
							}
						}
					}
				}
			}
		}

		//theo hàng dọc
		for (int rw = 0; rw < rows - 4; rw++) {
			// Column windows cover rows rw..rw+4, and their crossing checks can see the row flags
			// set above.
			for (int cl = 0; cl < cols; cl++) {
				int cComputer = 0;
				int cHuman = 0;

				for (int i = 0; i < 5; i++) {
					char tmp = b.cells[rw + i][cl];
					if (tmp == 'o') {
						cComputer++;
					} else if (tmp == 'x') {
						cHuman++;
					} 
				}

				if (cComputer * cHuman != 0 || cComputer == cHuman) {
					continue;
				}

				if (cHuman != 0) {
					for (int i = 0; i < 5; i++) {
						if (b.cells[rw + i][cl] == ' ') {
							val[rw + i][cl] += TScore[cHuman];
							if (cHuman == 4) {
								val[rw + i][cl] += (TScore[4]) * 10;
								continue;
							} else if (cHuman == 3) {
								if ((b.isPlayer(rw - 1, cl, 'o'))
										|| (b.isPlayer(rw+5, cl, 'o'))) {
									flag3ColX[rw + i][cl] = true;
									if (flag2RowX[rw + i][cl]
											|| flag2D1X[rw + i][cl]
											|| flag2D2X[rw + i][cl]
											|| flag3RowX[rw + i][cl]
											|| flag3D1X[rw + i][cl]
											|| flag3D2X[rw + i][cl]) {
										val[rw + i][cl] += TScore[cHuman];
									}
								} else {
									flag3ColXT[rw + i][cl] = true;
									if (flag3RowXT[rw + i][cl]
											|| flag3D1XT[rw + i][cl]
											|| flag3D2XT[rw + i][cl]
											|| flag3RowX[rw + i][cl]
											|| flag3D1X[rw + i][cl]
											|| flag3D2X[rw + i][cl]) {
										val[rw + i][cl] += (TScore[4]) * 2;
									}
								}
								continue;
							} else if (cHuman == 2) {
								boolean flag = true;
								int first, last, j;
								
								for (j = 0; j < 5; j++) {
									char tmp = b.cells[rw + j][cl];
									if (tmp == 'x') {
										if (!b.isFree(rw + j - 1, cl)) {
											flag = false;
										}
										if (j - 1 == i) {
											flag = b.checkPlayer(rw + j - 2, cl,
													tmp);
										}
										if (i < j && j - i > 2) {
											flag = false;
										}
										break;
									}
								}
								first = j;
								
								if (flag == true) {
									for (j = 4; j >= 0; j--) {
										char tmp = b.cells[rw + j][cl];
										if (tmp == 'x') {
											if (!b.isFree(rw + j + 1, cl)) {
												flag = false;
											}
											if (j + 1 == i) {
												flag = b.checkPlayer(rw + j + 2, cl,
														tmp);
											}
											if (i > j && i - j > 2) {
												flag = false;
											}
											break;
										}
									}
								}
								last = j;
								
								if ((first == 0 && i == 4) || (first == 0)
										|| (last == 4) || (i == 0 && last == 4)) {
									flag = false;
								}
								
								if(flag){
									flag2ColX[rw + i][cl] = true;
									if(flag3RowX[rw + i][cl] || flag3D1X[rw + i][cl] || flag3D2X[rw + i][cl]){
										val[rw + i][cl] += TScore[3];
										continue;
									}
									if(flag2RowX[rw + i][cl] || flag2D1X[rw + i][cl] || flag2D2X[rw + i][cl]){
										val[rw + i][cl] += TScore[cHuman] * 2;
									}
								}
							}
						}
					}
				} else {
					for (int i = 0; i < 5; i++) {
						if (b.cells[rw + i][cl] == ' ') {
							val2[rw + i][cl] += TScore[cComputer];
							if (cComputer == 4) {
								val2[rw + i][cl] += TScore[4] * 10;
								continue;
							} else if (cComputer == 3) {
								if ((b.isPlayer(rw - 1, cl, 'x'))
										|| (b.isPlayer(rw + 5, cl, 'x'))) {
									flag3ColO[rw + i][cl] = true;
									if (flag2RowO[rw + i][cl]
											|| flag2D1O[rw + i][cl]
											|| flag2D2O[rw + i][cl]
											|| flag3RowO[rw + i][cl]
											|| flag3D1O[rw + i][cl]
											|| flag3D2O[rw + i][cl]) {
										val2[rw + i][cl] += TScore[cComputer];
									}
								} else {
									flag3ColOT[rw + i][cl] = true;
									if (flag3RowOT[rw + i][cl]
											|| flag3D1OT[rw + i][cl]
											|| flag3D2OT[rw + i][cl]
											|| flag3RowO[rw + i][cl]
											|| flag3D1O[rw + i][cl]
											|| flag3D2O[rw + i][cl]) {
										val2[rw + i][cl] += TScore[4] * 2;
									}
								}
								continue;
							} else if (cComputer == 2) {
								boolean flag = true;
								int first, last, j;
								
								for (j = 0; j < 5; j++) {
									char tmp = b.cells[rw + j][cl];
									if (tmp == 'o') {
										if (!b.isFree(rw + j - 1, cl)) {
											flag = false;
										}
										if (j - 1 == i) {
											flag = b.checkPlayer(rw + j - 2, cl,
													tmp);
										}
										if (i < j && j - i > 2) {
											flag = false;
										}
										break;
									}
								}
								first = j;
								
								if (flag == true) {
									for (j = 4; j >= 0; j--) {
										char tmp = b.cells[rw + j][cl];
										if (tmp == 'o') {
											if (!b.isFree(rw + j + 1, cl)) {
												flag = false;
											}
											if (j + 1 == i) {
												flag = b.checkPlayer(rw + j + 2, cl,
														tmp);
											}
											if (i > j && i - j > 2) {
												flag = false;
											}
											break;
										}
									}
								}
								last = j;
								
								if ((first == 0 && i == 4) || (first == 0)
										|| (last == 4) || (i == 0 && last == 4)) {
									flag = false;
								}
								
								if(flag){
									flag2ColO[rw + i][cl] = true;
									if(flag3RowO[rw + i][cl] || flag3D1O[rw + i][cl] || flag3D2O[rw + i][cl]){
										val2[rw + i][cl] += TScore[3];
										continue;
									}
									if(flag2RowO[rw + i][cl] || flag2D1O[rw + i][cl] || flag2D2O[rw + i][cl]){
										val2[rw + i][cl] += TScore[cComputer] * 2;
									}
								}
							}
						}
					}
				}
			}
		}

		//theo hàng chéo
		for (int rw = 0; rw < rows - 4; rw++) {
			// Down-right (D1) windows over cells (rw+i, cl+i); the outside cells are (rw-1, cl-1)
			// and (rw+5, cl+5), and crossings see row and column flags.
			for (int cl = 0; cl < cols - 4; cl++) {
				int cComputer = 0;
				int cHuman = 0;

				for (int i = 0; i < 5; i++) {
					char tmp = b.cells[rw + i][cl + i];
					if (tmp == 'o') {
						cComputer++;
					} else if (tmp == 'x') {
						cHuman++;
					} 
				}

				if (cComputer * cHuman != 0 || cComputer == cHuman) {
					continue;
				}

				if (cHuman != 0) {
					for (int i = 0; i < 5; i++) {
						if (b.cells[rw + i][cl + i] == ' ') {
							val[rw + i][cl + i] += TScore[cHuman];
							if (cHuman == 4) {
								val[rw + i][cl + i] += (TScore[4]) * 10;
								continue;
							} else if (cHuman == 3) {
								if ((b.isPlayer(rw - 1, cl - 1, 'o'))
										|| (b.isPlayer(rw + 5, cl + 5, 'o'))) {
									flag3D1X[rw + i][cl + i] = true;
									if (flag2ColX[rw + i][cl + i]
											|| flag2RowX[rw + i][cl + i]
											|| flag2D2X[rw + i][cl + i]
											|| flag3ColX[rw + i][cl + i]
											|| flag3RowX[rw + i][cl + i]
											|| flag3D2X[rw + i][cl + i]) {
										val[rw + i][cl + i] += TScore[cHuman];
									}
								} else {
									flag3D1XT[rw + i][cl + i] = true;
									if (flag3ColXT[rw + i][cl + i]
											|| flag3RowXT[rw + i][cl + i]
											|| flag3D2XT[rw + i][cl + i]
											|| flag3ColX[rw + i][cl + i]
											|| flag3RowX[rw + i][cl + i]
											|| flag3D2X[rw + i][cl + i]) {
										val[rw + i][cl + i] += (TScore[4]) * 2;
									}
								}
								continue;
							} else if (cHuman == 2) {
								boolean flag = true;
								int first, last, j;
								
								for (j = 0; j < 5; j++) {
									char tmp = b.cells[rw + j][cl + j];
									if (tmp == 'x') {
										if (!b.isFree(rw + j - 1, cl + j - 1)) {
											flag = false;
										}
										if (j - 1 == i) {
											flag = b.checkPlayer(rw + j - 2,
													cl + j - 2, tmp);
										}
										if (i < j && j - i > 2) {
											flag = false;
										}
										break;
									}
								}
								first = j;

								if (flag == true) {
									for (j = 4; j >= 0; j--) {
										char tmp = b.cells[rw + j][cl + j];
										if (tmp == 'x') {
											if (!b.isFree(rw + j + 1, cl + j + 1)) {
												flag = false;
											}
											if (j + 1 == i) {
												flag = b.checkPlayer(rw + j + 2,
														cl + j + 2, tmp);
											}
											if (j < i && i - j > 2) {
												flag = false;
											}
											break;
										}
									}
								}
								last = j;
								if ((first == 0 && i == 4) || (first == 0)
										|| (last == 4) || (i == 0 && last == 4)) {
									flag = false;
								}
								
								if(flag){
									flag2D1X[rw + i][cl + i] = true;
									if(flag3ColX[rw + i][cl + i] || flag3RowX[rw + i][cl + i] || flag3D2X[rw + i][cl + i]){
										val[rw + i][cl + i] += TScore[3];
										continue;
									}
									if(flag2ColX[rw + i][cl + i] || flag2RowX[rw + i][cl + i] || flag2D2X[rw + i][cl + i]){
										val[rw + i][cl + i] += TScore[cHuman] * 2;
									}
								}
							}
						}
					}
				} else {
					for (int i = 0; i < 5; i++) {
						if (b.cells[rw + i][cl + i] == ' ') {
							val2[rw + i][cl + i] += TScore[cComputer];
							if (cComputer == 4) {
								val2[rw + i][cl + i] += TScore[4] * 10;
								continue;
							} else if (cComputer == 3) {
								if ((b.isPlayer(rw - 1, cl - 1, 'x'))
										|| (b.isPlayer(rw + 5, cl + 5, 'x'))) {
									flag3D1O[rw + i][cl + i] = true;
									if (flag2ColO[rw + i][cl + i]
											|| flag2RowO[rw + i][cl + i]
											|| flag2D2O[rw + i][cl + i]
											|| flag3ColO[rw + i][cl + i]
											|| flag3RowO[rw + i][cl + i]
											|| flag3D2O[rw + i][cl + i]) {
										val2[rw + i][cl + i] += TScore[cComputer];
									}
								} else {
									flag3D1OT[rw + i][cl + i] = true;
									if (flag3ColOT[rw + i][cl + i]
											|| flag3RowOT[rw + i][cl + i]
											|| flag3D2OT[rw + i][cl + i]
											|| flag3ColO[rw + i][cl + i]
											|| flag3RowO[rw + i][cl + i]
											|| flag3D2O[rw + i][cl + i]) {
										val2[rw + i][cl + i] += TScore[4] * 2;
									}
								}
								continue;
							}else if (cComputer == 2) {
								boolean flag = true;
								int first, last, j;
								
								for (j = 0; j < 5; j++) {
									char tmp = b.cells[rw + j][cl + j];
									if (tmp == 'o') {
										if (!b.isFree(rw + j - 1, cl + j - 1)) {
											flag = false;
										}
										if (j - 1 == i) {
											flag = b.checkPlayer(rw + j - 2,
													cl + j - 2, tmp);
										}
										if (i < j && j - i > 2) {
											flag = false;
										}
										break;
									}
								}
								first = j;
								
								if (flag == true) {
									for (j = 4; j >= 0; j--) {
										char tmp = b.cells[rw + j][cl + j];
										if (tmp == 'o') {
											if (!b.isFree(rw + j + 1, cl + j + 1)) {
												flag = false;
											}
											if (j + 1 == i) {
												flag = b.checkPlayer(rw + j + 2,
														cl + j + 2, tmp);
											}
											if (i > j && i - j > 2) {
												flag = false;
											}
											break;
										}
									}
								}
								last = j;
								
								if ((first == 0 && i == 4) || (first == 0)
										|| (last == 4) || (i == 0 && last == 4)) {
									flag = false;
								}
								
								if(flag){
									flag2D1O[rw + i][cl + i] = true;
									if(flag3ColO[rw + i][cl + i] || flag3RowO[rw + i][cl + i] || flag3D2O[rw + i][cl + i]){
										val2[rw + i][cl + i] += TScore[3];
										continue;
									}
									if(flag2ColO[rw + i][cl + i] || flag2RowO[rw + i][cl + i] || flag2D2O[rw + i][cl + i]){
										val2[rw + i][cl + i] += TScore[cComputer] * 2;
									}
								}
							}
						}
					}
				}
			}
		}

		//theo hàng chéo
		for (int rw = 4; rw < rows; rw++) {
			// Up-right (D2) windows start at row 4 so rw-4 stays on the board; the outside cells
			// are (rw+1, cl-1) and (rw-5, cl+5). As the last pass, its crossing checks see flags
			// from all three other directions.
			for (int cl = 0; cl < cols - 4; cl++) {
				int cComputer = 0;
				int cHuman = 0;

				for (int i = 0; i < 5; i++) {
					char tmp = b.cells[rw - i][cl + i];
					if (tmp == 'o') {
						cComputer++;
					} else if (tmp == 'x') {
						cHuman++;
					} 
				}

				if (cComputer * cHuman != 0 || cComputer == cHuman) {
					continue;
				}

				if (cHuman != 0) {
					for (int i = 0; i < 5; i++) {
						if (b.cells[rw - i][cl + i] == ' ') {
							val[rw - i][cl + i] += TScore[cHuman];
							if (cHuman == 4) {
								val[rw - i][cl + i] += (TScore[4]) * 10;
								continue;
							} else if (cHuman == 3) {
								if ((b.isPlayer(rw + 1, cl - 1, 'o'))
										|| (b.isPlayer(rw - 5, cl + 5, 'o'))) {
									flag3D2X[rw - i][cl + i] = true;
									if (flag2ColX[rw - i][cl + i]
											|| flag2D1X[rw - i][cl + i]
											|| flag2RowX[rw - i][cl + i]
											|| flag3ColX[rw - i][cl + i]
											|| flag3D1X[rw - i][cl + i]
											|| flag3RowX[rw - i][cl + i]) {
										val[rw - i][cl + i] += TScore[cHuman];
									}
								} else {
									flag3D2XT[rw - i][cl + i] = true;
									if (flag3ColXT[rw - i][cl + i]
											|| flag3D1XT[rw - i][cl + i]
											|| flag3RowXT[rw - i][cl + i]
											|| flag3ColX[rw - i][cl + i]
											|| flag3D1X[rw - i][cl + i]
											|| flag3RowX[rw - i][cl + i]) {
										val[rw - i][cl + i] += (TScore[4]) * 2;
									}
								}
								continue;
							}else if (cHuman == 2) {
								boolean flag = true;
								int first, last, j;
								
								for (j = 0; j < 5; j++) {
									char tmp = b.cells[rw - j][cl + j];
									if (tmp == 'x') {
										if (!b.isFree(rw - j + 1, cl + j - 1)) {
											flag = false;
										}
										if (j - 1 == i) {
											flag = b.checkPlayer(rw - j + 2,
													cl + j - 2, tmp);
										}
										if (i < j && j - i > 2) {
											flag = false;
										}
										break;
									}
								}
								first = j;
								
								if (flag == true) {
									for (j = 4; j >= 0; j--) {
										char tmp = b.cells[rw - j][cl + j];
										if (tmp == 'x') {
											if (!b.isFree(rw - j - 1, cl + j + 1)) {
												flag = false;
											}
											if (j + 1 == i) {
												flag = b.checkPlayer(rw - j - 2,
														cl + j + 2, tmp);
											}
											if (i > j && i - j > 2) {
												flag = false;
											}
											break;
										}
									}
								}
								last = j;
								
								if ((first == 0 && i == 4) || (first == 0)
										|| (last == 4) || (i == 0 && last == 4)) {
									flag = false;
								}
								
								if(flag){
									flag2D2X[rw - i][cl + i] = true;
									if(flag3ColX[rw - i][cl + i] || flag3D1X[rw - i][cl + i] || flag3RowX[rw - i][cl + i]){
										val[rw - i][cl + i] += TScore[3];
										continue;
									}
									if(flag2ColX[rw - i][cl + i] || flag2D1X[rw - i][cl + i] || flag2RowX[rw - i][cl + i]){
										val[rw - i][cl + i] += TScore[cHuman] * 2;
									}
								}
							}
						}
					}
				} else {
					for (int i = 0; i < 5; i++) {
						if (b.cells[rw - i][cl + i] == ' ') {
							val2[rw - i][cl + i] += TScore[cComputer];
							if (cComputer == 4) {
								val2[rw - i][cl + i] += TScore[4] * 10;
								continue;
							} else if (cComputer == 3) {
								if ((b.isPlayer(rw + 1, cl - 1, 'x'))
										|| (b.isPlayer(rw - 5, cl + 5, 'x'))) {
									flag3D2O[rw - i][cl + i] = true;
									if (flag2ColO[rw - i][cl + i]
											|| flag2D1O[rw - i][cl + i]
											|| flag2RowO[rw - i][cl + i]
											|| flag3ColO[rw - i][cl + i]
											|| flag3D1O[rw - i][cl + i]
											|| flag3RowO[rw - i][cl + i]) {
										val2[rw - i][cl + i] += TScore[cComputer];
									}
								} else {
									flag3D2OT[rw - i][cl + i] = true;
									if (flag3ColOT[rw - i][cl + i]
											|| flag3D1OT[rw - i][cl + i]
											|| flag3RowOT[rw - i][cl + i]
											|| flag3ColO[rw - i][cl + i]
											|| flag3D1O[rw - i][cl + i]
											|| flag3RowO[rw - i][cl + i]) {
										val2[rw - i][cl + i] += TScore[4] * 2;
									}
								}
								continue;
							}else if (cComputer == 2) {
								boolean flag = true;
								int first, last, j;
								
								for (j = 0; j < 5; j++) {
									char tmp = b.cells[rw - j][cl + j];
									if (tmp == 'o') {
										if (!b.isFree(rw - j + 1, cl + j - 1)) {
											flag = false;
										}
										if (j - 1 == i) {
											flag = b.checkPlayer(rw - j + 2,
													cl + j - 2, tmp);
										}
										if (i < j && j - i > 2) {
											flag = false;
										}
										break;
									}
								}
								first = j;

								if (flag == true) {
									for (j = 4; j >= 0; j--) {
										char tmp = b.cells[rw - j][cl + j];
										if (tmp == 'o') {
											if (!b.isFree(rw - j - 1, cl + j + 1)) {
												flag = false;
											}
											if (j + 1 == i) {
												flag = b.checkPlayer(rw - j - 2,
														cl + j + 2, tmp);
											}
											if (i > j && i - j > 2) {
												flag = false;
											}
											break;
										}
									}
								}
								
								last = j;
								
								if ((first == 0 && i == 4) || (first == 0)
										|| (last == 4) || (i == 0 && last == 4)) {
									flag = false;
								}
								
								if(flag){
									flag2D2O[rw - i][cl + i] = true;
									if(flag3ColO[rw - i][cl + i] || flag3D1O[rw - i][cl + i] || flag3RowO[rw - i][cl + i]){
										val2[rw - i][cl + i] += TScore[3];
										continue;
									}
									if(flag2ColO[rw - i][cl + i] || flag2D1O[rw - i][cl + i] || flag2RowO[rw - i][cl + i]){
										val2[rw - i][cl + i] += TScore[cComputer] * 2;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * True when the cell holds a blocked-three flag for player in any direction; any player char
	 * other than 'x' reads the 'o' flags.
	 */
	private boolean check3(int i, int j, char player){
		boolean z = false;
		if(player == 'x'){
			if(flag3RowX[i][j] || flag3ColX[i][j] || flag3D1X[i][j] || flag3D2X[i][j]){
				z = true;
			}
		}else {
			if(flag3RowO[i][j] || flag3ColO[i][j] || flag3D1O[i][j] || flag3D2O[i][j]){
				z = true;
			}
		}
		return z;
	}
	
	/**
	 * Tries tiers in order and returns at the first that yields cells: own win (>= 50000), block
	 * (>= 50000), own threat (>= 10000), block of one, own cells in [1000, 1500), then defensive
	 * and weaker tiers, and last a ranking fallback. Every entry is an empty cell, since scores
	 * and flags are only given to empty cells. The fallback writes zeros into val and val2.
	 */
	public ArrayList<MoveValuePair> getMaxNode(char player) {
		int[][] attack, defense;
		
		// attack and defense refer to the same arrays as val and val2, so any write through them
		// changes the shared grids.
		if(player == 'x'){
			attack = val;
		}else attack = val2;
		
		if(player == 'x'){
			defense = val2;
		}else defense = val;
		
		char op = player == 'x' ? 'o' : 'x';
		
		ArrayList<MoveValuePair> list = new ArrayList<>();
		
		for(int i=0; i<rows; i++){
			for(int j=0; j<cols; j++){
				// break only leaves the inner loop, so each row with a qualifying cell adds its
				// first one.
				if(attack[i][j] >= TScore[4] * 10){
					list.add(new MoveValuePair(new Move(i,j), val[i][j], val2[i][j]));
					break;
				}
			}
		}
		
		if(list.size() > 0){
					
			return list;
		}
		
		for(int i=0; i<rows; i++){
			for(int j=0; j<cols; j++){
				// Every forced block is gathered, then only the one with the largest max(val,
				// val2) is kept.
				if(defense[i][j] >= TScore[4] * 10){
					list.add(new MoveValuePair(new Move(i,j), val[i][j], val2[i][j]));
				}
			}
		}
		
		if(list.size() > 0){
			
			// Descending by the larger of each entry's two scores: (55000, 0) sorts before (50004,
			// 4000).
			Collections.sort(list, new Comparator<MoveValuePair>() {

				@Override
				public int compare(MoveValuePair lhs, MoveValuePair rhs) {
					int max1 = lhs.p1Value > lhs.p2Value ? lhs.p1Value : lhs.p2Value;
					int max2 = rhs.p1Value > rhs.p2Value ? rhs.p1Value : rhs.p2Value;
					return max2 - max1;
				}
			});
			
			MoveValuePair first = list.get(0);
			list.clear();
			list.add(first);
			return list;
		}
		
		for(int i=0; i<rows; i++){
			for(int j=0; j<cols; j++){
				// Same one-per-row rule at TScore[4] * 2 = 10000.
				if(attack[i][j] >= TScore[4] * 2){
					list.add(new MoveValuePair(new Move(i,j), val[i][j], val2[i][j]));
					break;
				}
			}
		}
		
		if(list.size() > 0){
					
			return list;
		}
		
		for(int i=0; i<rows; i++){
			for(int j=0; j<cols; j++){
				if(defense[i][j] >= TScore[4] * 2){
					list.add(new MoveValuePair(new Move(i,j), val[i][j], val2[i][j]));
				}
			}
		}
		
		if(list.size() > 0){
			
			Collections.sort(list, new Comparator<MoveValuePair>() {

				@Override
				public int compare(MoveValuePair lhs, MoveValuePair rhs) {
					int max1 = lhs.p1Value > lhs.p2Value ? lhs.p1Value : lhs.p2Value;
					int max2 = rhs.p1Value > rhs.p2Value ? rhs.p1Value : rhs.p2Value;
					return max2 - max1;
				}
			});
			
			MoveValuePair first = list.get(0);
			list.clear();
			list.add(first);
			return list;
		}
		
		for(int i=0; i<rows; i++){
			for(int j=0; j<cols; j++){
				// Own cells in [1000, 1500): a cell at 1200 qualifies, one at 1500 does not. All
				// are gathered, then random entries are removed until at most branch remain.
				if(attack[i][j] >= TScore[3] * 2 && attack[i][j] < TScore[3] * 3){
					list.add(new MoveValuePair(new Move(i,j), val[i][j], val2[i][j]));
				}
			}
		}
		
		if(list.size() > 0){
			while(list.size() > branch){
				list.remove(rd.nextInt(list.size()));
			}
			return list;
		}
		
		for(int i=0; i<rows; i++){
			for(int j=0; j<cols; j++){
				// Defensive cells in the same band; this tier is not cut down to branch.
				if(defense[i][j] >= TScore[3] * 2 && defense[i][j] < TScore[3] * 3){
					list.add(new MoveValuePair(new Move(i,j), val[i][j], val2[i][j]));
				}
			}
		}
		
		// n3 holds cells with a blocked-three flag for player and o3 those for the opponent; later
		// tiers append them to the result.
		ArrayList<MoveValuePair> n3 = new ArrayList<>();
		ArrayList<MoveValuePair> o3 = new ArrayList<>();
		
		for(int i=0; i<rows; i++){
			for(int j=0; j<cols; j++){
				if(check3(i,j,player)){
					n3.add(new MoveValuePair(new Move(i,j), val[i][j], val2[i][j]));
				}
				
				if(check3(i,j,op)){
					o3.add(new MoveValuePair(new Move(i,j), val[i][j], val2[i][j]));
				}
			}
		}
		
		// Returns the defensive band plus all of n3 untrimmed, so the list can exceed branch.
		if(list.size() > 0){
			list.addAll(n3);
			return list;
		}
		
		for(int i=0; i<rows; i++){
			for(int j=0; j<cols; j++){
				// Own cells of at least 1500, one per row; when any is found the block below is
				// skipped and the list is returned unchanged at the end.
				if(attack[i][j] >= TScore[3] * 3){
					list.add(new MoveValuePair(new Move(i,j), val[i][j], val2[i][j]));
					break;
				}
			}
		}
		
		if(list.size() <= 0){
			for(int i=0; i<rows; i++){
				for(int j=0; j<cols; j++){
					if(defense[i][j] >= TScore[3] * 3){
						list.add(new MoveValuePair(new Move(i,j), val[i][j], val2[i][j]));
					}
				}
			}
			
			if(list.size() > 0){
				list.addAll(n3);
				return list;
			}
			
			for(int i=0; i<rows; i++){
				for(int j=0; j<cols; j++){
					// Own cells of at least 5 * 50 = 250 that are not own blocked-three cells, cut
					// at random to branch.
					if(attack[i][j] >= TScore[2] * 5 && !check3(i,j,player)){
						list.add(new MoveValuePair(new Move(i,j), val[i][j], val2[i][j]));
					}
				}
			}
			
			if(list.size() > 0){
				while(list.size() > branch){
					list.remove(rd.nextInt(list.size()));
				}
				return list;
			}
			
			for(int i=0; i<rows; i++){
				for(int j=0; j<cols; j++){
					// Defensive cells of at least 250 that are not opponent blocked-three cells;
					// when any exist, n3 is appended and the list returned.
					if(defense[i][j] >= TScore[2] * 5 && !check3(i,j,op)){
						list.add(new MoveValuePair(new Move(i,j), val[i][j], val2[i][j]));
					}
				}
			}
			
			if(list.size() > 0){
				list.addAll(n3);
				return list;
			}
			
			// Before ranking, player's blocked-three cells lose their attack score and the
			// opponent's lose their defense score; those cells are appended separately afterwards.
			for(MoveValuePair mvp : n3){
				attack[mvp.move.x][mvp.move.y] = 0;
			}
			
			for(MoveValuePair mvp : o3){
				defense[mvp.move.x][mvp.move.y] = 0;
			}
			
			// Each round takes every free, not yet chosen cell tied at the largest |val - val2| and
			// randomly drops ties to fill the slots still free up to branch. It then zeroes and marks
			// those cells so the next round moves on to the rest. If branch is 0 or less, the loop
			// never runs; it ends early when no such cell is left.
			boolean[][] chosen = new boolean[rows][cols];
			while(list.size() < branch){
				ArrayList<MoveValuePair> l = new ArrayList<>();
				int t = -Integer.MAX_VALUE;
				
				for(int i=0; i<rows; i++){
					for(int j=0; j < cols; j++){
						if(!board.isFree(i, j) || chosen[i][j]){
							continue;
						}
						int tm = Math.abs(val[i][j] - val2[i][j]);
						if(t < tm){
							t = tm;
							l.clear();
							Move move = new Move(i,j);
							l.add(new MoveValuePair(move, t, val2[i][j]));
						}else if(t == tm){
							Move move = new Move(i,j);
							l.add(new MoveValuePair(move, t, val2[i][j]));
						}
					}
				}
				
				if(l.isEmpty()){
					break;
				}
				
				int remain = branch - list.size();
				while(l.size() > remain){
					l.remove(rd.nextInt(l.size()));
				}
				
				for(MoveValuePair m : l){
					val[m.move.x][m.move.y] = val2[m.move.x][m.move.y] = 0;
					chosen[m.move.x][m.move.y] = true;
				}
				
				list.addAll(l);
			}
			
			// Each of n3 and o3 is cut at random to branch, so with branch positive the result
			// holds at most 3 * branch entries.
			while(n3.size() > branch){
				n3.remove(rd.nextInt(n3.size()));
			}
			list.addAll(n3);
			
			while(o3.size() > branch){
				o3.remove(rd.nextInt(o3.size()));
			}
			list.addAll(o3);
		}
		
		return list;
	}
	
	/**
	 * Whole-board score from 'o''s side. Every row, column and diagonal of at least five cells is
	 * joined into one string separated by ';', and for each pattern pair point[i] is added per 'o'
	 * match and subtracted per 'x' match. A board whose lines match only one ' oo ' scores 6.
	 */
	private int eval(Board b) {

		String s = "";

		for(int i=0; i<rows; i++){
			for (int j = 0; j < cols; j++) {
				s += b.cells[i][j];
			}
			s += ";";
		}
		for(int j=0; j<cols; j++){
			for (int i = 0; i < rows; i++) {
				s += b.cells[i][j];
			}
			s += ";";
		}
		
		// Down-right diagonals starting in column 0, from row rows-5 up to row 0; starting rows
		// within four of the bottom are left out.
		for (int i = rows - 5; i >= 0; i--) {
			for (int k = 0; i + k < rows && k < cols; k++) {
				s += b.cells[i + k][k];
			}
			s += ";";
		}

		// Down-right diagonals starting in row 0 at columns 1..cols-5; column 0 was covered above.
		for (int j = 1; j < cols - 4; j++) {
			for (int k = 0; k < rows && j + k < cols; k++) {
				s += b.cells[k][j + k];
			}
			s += ";";
		}
		
		// Up-right diagonals starting in column 0 at rows 4..rows-1.
		for (int i = 4; i < rows; i++) {
			for (int k = 0; i - k >= 0 && k < cols; k++) {
				s += b.cells[i - k][k];
			}
			s += ";";
		}

		// Up-right diagonals starting in the bottom row at columns 1..cols-5.
		for (int j = 1; j < cols - 4; j++) {
			for (int k = 0; j + k < cols && rows - 1 - k >= 0; k++) {
				s += b.cells[rows - 1 - k][j + k];
			}
			s += ";";
		}

		int score = 0;
		// Patterns are counted independently: five 'o' in a row score 10000 through 'ooooo', and '
		// oooo ' only matches when a space stands on each side of the four.
		for (int i = 0; i < humans.length; i++) {
			Pattern regex1 = Pattern.compile(humans[i]);
			Pattern regex2 = Pattern.compile(coms[i]);

			Matcher match2 = regex2.matcher(s);

			int c = getCount(match2);
			int t = point[i] * c;
			score += t;
			
			Matcher match1 = regex1.matcher(s);
			c = getCount(match1);
			t = point[i] * c;
			
			score -= t;
		}
		return score;
	}

	/**
	 * find resumes after the previous match, so matches never overlap: in ' oo oo ' the pattern '
	 * oo ' is found once, because the first match uses up the shared space.
	 */
	private int getCount(Matcher matcher) {
		int result = 0;
		while (matcher.find())
			result++;
		return result;
	}
	
	/**
	 * Before any evalPlayer2, rows is 0, so nothing is printed.
	 */
	public void logVals(){
		for(int i=0; i<rows; i++){	
			String str = "";
			for(int j=0; j<cols; j++){
				str += val[i][j] + ",";
			}
			Debug.log(str + "\n");
		}
		
		Debug.log("====VAL2====");
		
		for(int i=0; i<rows; i++){	
			String str = "";
			for(int j=0; j<cols; j++){
				str += val2[i][j] + ",";
			}
			Debug.log(str + "\n");
		}
	}
	
	/**
	 * Uses b's own size rather than rows and cols, so it does not depend on an earlier
	 * evalPlayer2.
	 */
	public void logBoard(Board b){
		for(int i=0; i<b.rows; i++){	
			String str = "";
			for(int j=0; j<b.cols; j++){
				str += b.cells[i][j] + ",";
			}
			Debug.log(str + "\n");
		}
	}
	
	/**
	 * Scores the board returned by getBounds and shortlists with getMaxNode('o'). With more than
	 * one candidate, each is searched with minValue, all tied at the best result are kept, and one
	 * is picked at random. The chosen Move is shifted by offset, which was passed to getBounds,
	 * before it is returned.
	 */
	public Move solve(Board bb) {
		Move offset = new Move();
		Board b = bb.getBounds(offset);
		evalPlayer2(b);

		ArrayList<MoveValuePair> list = getMaxNode('o');
		// A single candidate, such as the one cell a blocking tier keeps, is played without any
		// search.
		if(list.size() == 1){
			Move mv = list.get(0).move;
			mv.x += offset.x;
			mv.y += offset.y;
			return mv;
		}
		
		int maxp = -Integer.MAX_VALUE;
		ArrayList<MoveValuePair> listChoose = new ArrayList<>();
		
		for(int i=0; i<list.size(); i++){
			MoveValuePair mvp = list.get(i);
			// The trial stone is written straight into b.cells and cleared back to ' ' afterwards;
			// candidates are always empty cells, so this restores b.
			b.cells[mvp.move.x][mvp.move.y] = 'o';
			// list was built before this call because the recursion reruns evalPlayer2 and
			// replaces val, val2 and board.
			int t = minValue(b, -MAX, MAX, 0);
			if(maxp < t){
				maxp = t;
				listChoose.clear();
				listChoose.add(mvp);
			}else if(maxp == t){
				listChoose.add(mvp);
			}
				
			b.cells[mvp.move.x][mvp.move.y] = ' ';
		}
		
		// An empty candidate list leaves listChoose empty, and nextInt(0) then throws
		// IllegalArgumentException.
		int x = rd.nextInt(listChoose.size());
		
		Move mv = listChoose.get(x).move;
		mv.x += offset.x;
		mv.y += offset.y;
		return mv;

	}

	/**
	 * 'o' to move. Returns eval at the depth limit or once |eval| exceeds 3000; otherwise raises
	 * alpha with the minValue result of each getMaxNode('o') candidate and stops when alpha passes
	 * beta. Returns alpha, so a node with no candidates, or none beating the incoming alpha,
	 * returns that alpha.
	 */
	private int maxValue(Board b, int alpha, int beta, int depth) {

		int val = eval(b);
		// One open four ' oooo ' alone is worth exactly 3000 and does not end the line, while any
		// five (10000) does.
		if (depth >= maxDepth || Math.abs(val) > 3000) {
			return val;
		}

		// Rescores the current position so getMaxNode reads fresh grids; this overwrites the
		// fields the caller used, which is why each caller builds its list first.
		evalPlayer2(b);
		ArrayList<MoveValuePair> list = getMaxNode('o');

		for(int i=0; i<list.size(); i++){			
			MoveValuePair mvp = list.get(i);
			b.cells[mvp.move.x][mvp.move.y] = 'o';
			int t = minValue(b, alpha, beta, depth + 1);
			alpha = Math.max(alpha, t);
			
			b.cells[mvp.move.x][mvp.move.y] = ' ';			
			if (alpha > beta) {
				break;
			}
		}
		
		val = alpha;
		return val;
	}

	/**
	 * 'x' to move: same leaf test, candidates from getMaxNode('x'), beta lowered with each
	 * maxValue result, a stop once alpha >= beta, and beta returned.
	 */
	private int minValue(Board b, int alpha, int beta, int depth) {
		
		int val = eval(b);
		if (depth >= maxDepth || Math.abs(val) > 3000) {
			return val;
		}

		evalPlayer2(b);
		ArrayList<MoveValuePair> list = getMaxNode('x');
		
		for(int i=0; i<list.size(); i++){
			MoveValuePair mvp = list.get(i);
			b.cells[mvp.move.x][mvp.move.y] = 'x';
			int t = maxValue(b, alpha, beta, depth + 1);
			beta = Math.min(beta, t);
			
			b.cells[mvp.move.x][mvp.move.y] = ' ';
			if (alpha >= beta) {
				break;
			}
		}
		
		val = beta;
		return val;
	}
	
}
