/*
 * Runs one game between two APlayers on a growing Board and reports it to an IGui. startGame
 * creates a fresh board and hands the first turn to a player. From then on, each player's putStone
 * call places a stone, then either ends the game or passes the turn through gameLoop to the other
 * player's getTurn. Coordinates from players and the GUI are relative to the original origin;
 * checkExpand grows the board before a stone lands near an edge.
 */
package vpoint.gameonline.logic;

import java.util.ArrayList;

import vpoint.gameonline.Debug;
import vpoint.gameonline.algorithm.Move;

public class GameLogic {

	private APlayer current;
	private boolean gameOver;
	private ArrayList<Move> moves;
	/**
	 * checkPlayerN turns win detection on or off for that player; throwE picks between an
	 * exception and a silent return for moves that are rejected.
	 */
	private boolean checkPlayer1, checkPlayer2, throwE;
	private int initCols, initRows;
	private boolean zingLaw;
	private Board board;
	private IGui gui;
	
	APlayer player1, player2;
	
	/**
	 * Leaves board unset until startGame, so board-reading calls such as isZingLaw need startGame
	 * first when this constructor is used.
	 */
	public GameLogic(IGui gui, APlayer player1, APlayer player2){
		this.gui = gui;
		this.player1 = player1;
		this.player2 = player2;
		checkPlayer1 = checkPlayer2 = true;
		throwE = true;
		player1.setGame(this);
		player2.setGame(this);
	}
	
	public void setCheckPlayer1(boolean b){
		checkPlayer1 = b;
	}
	
	public void setCheckPlayer2(boolean b){
		checkPlayer2 = b;
	}

	public GameLogic(int rows, int cols, boolean zingLaw, IGui gui, APlayer player1, APlayer player2) {
		// Five is the minimum size on which a winning line fits.
		if (rows < 5 || cols < 5) throw new IllegalArgumentException("Size board");
		if (gui == null) throw new NullPointerException("gui null");
		if (player1 == null) throw new NullPointerException("player1 null");
		if (player2 == null) throw new NullPointerException("player2 null");
		checkPlayer1 = true;
		checkPlayer2 = true;
		throwE = true;
		this.initCols = cols;
		this.initRows = rows;
		this.zingLaw = zingLaw;
		board = new Board(initRows, initCols, zingLaw);
		this.gui = gui;
		this.player1 = player1;
		this.player2 = player2;
		player1.setGame(this);
		player2.setGame(this);
	}
	
	public boolean isZingLaw() {
		return board.zingLaw;
	}
	
	public void startGame(boolean currentX, int rows, int cols){
		gameOver = false;
		this.initRows = rows;
		this.initCols = cols;
		board = new Board(initRows, initCols, zingLaw);
		gui.init(rows, cols);
		gui.onGameStarting();
		gameLoop(currentX);
	}
	
	public APlayer getCurrent() {
		return current;
	}

	/**
	 * Control passes by nested calls: putStone ends by calling gameLoop, which calls the next
	 * player's getTurn.
	 */
	private void gameLoop(boolean currentX){
		if (currentX) {
			current = player1;
			player1.getTurn();
		} else {
			current = player2;
			player2.getTurn();
		}
	}
	
	public ArrayList<Move> getMoves(){
		return moves;
	}
	
	/**
	 * checkExpand runs first so that the offsets used below already reflect any growth. Win checks
	 * use array indices, but the GUI receives the caller's (x, y). An occupied cell with throwE
	 * off is ignored without changing the turn.
	 */
	public void putStone(int x, int y, APlayer player){
		if (gameOver) {
			if (throwE) {
				throw new IllegalArgumentException("Game is over");
			} else return;
		}
		checkExpand(x, y, player);
		int rx = x + board.getOffsetRow(), ry = y + board.getOffsetCol();
		Debug.log("put at: "+rx+","+ry);
		if (board.isFree(rx, ry)) {
			if (player == player1) {
				board.cells[rx][ry] = Board.PLAYER_1;
				board.setLastMove(rx, ry);
				gui.move(player, new Move(x, y));
				if (checkPlayer1) {
					moves = board.checkWinner(Board.PLAYER_1, rx, ry);
					if (moves.size() >= 5) {
						gameOver = true;
						player1.win();
						player2.lose();
						gui.onGameOver(player1, moves);
					} else {
						player1.nextTurn();
						gameLoop(false);
					}
				} else {
					player1.nextTurn();
					gameLoop(false);
				}
			} else if (player == player2) {
				board.cells[rx][ry] = Board.PLAYER_2;
				board.setLastMove(rx, ry);
				gui.move(player, new Move(x, y));
				if (!checkPlayer2) {
					player2.nextTurn();
					gameLoop(true);
				} else {
					moves = board.checkWinner(Board.PLAYER_2, rx, ry);
					if (moves.size() >= 5) {
						gameOver = true;
						player2.win();
						player1.lose();
						gui.onGameOver(player2, moves);
					} else {
						player2.nextTurn();
						gameLoop(true);
					}
				}
			} else
				throw new IllegalArgumentException("Invalid player");
		} else {
			if (throwE) {
				throw new IllegalArgumentException(
					String.format("Invalid position: (%1$d,%2$d)=%3$s", x, y, board.cells[rx][ry]));
			}
		}
	}
	
	public void setThrow(boolean b){
		throwE = b;
	}
	
	/**
	 * Grows the board so that the target cell ends at least two cells from every edge. Example: x
	 * = -1 with offset 0 gives addX 3, offsetRow becomes 3, and the stone lands at array row 2.
	 * When a cell is near both edges of an axis, the bottom or right branch wins.
	 */
	private void checkExpand(int x, int y, APlayer player) {
		int addX = 0, addY = 0;
		boolean expandLeft = false, expandTop = false;
		int offR = board.getOffsetRow(), offC = board.getOffsetCol();
		if (x + offR <= 1) {
			expandTop = true;
			addX = 2 - x - offR;
		}
		if (x + offR >= board.rows - 2) {
			expandTop = false;
			addX = x + offR + 2 - board.rows;
		}
		
		if (y + offC <= 1) {
			expandLeft = true;
			addY = 2 - y - offC;
		}
		if (y + offC >= board.cols - 2) {
			expandLeft = false;
			addY = y + offC + 2 - board.cols;
		}
		if (addX > 0 || addY > 0) {
			// Old cells shift when growth is at the top or left, so the stored last move is moved
			// by the same amount to keep pointing at its stone.
			Move m = board.getLastMove();
			if (m != null) {
				if (expandLeft)
					m.y += addY;
				if (expandTop)
					m.x += addX;
				board.setLastMove(m.x, m.y);
			}
			board.expand(addX, expandLeft, addY, expandTop);
			gui.expand(board, addX, expandLeft, addY, expandTop, player);
		}
	}
	
	public Board getBoard(){
		return board;
	}
	
	public boolean isGameOver(){
		return gameOver;
	}
	
	/**
	 * Looks outward from the last move along the four diagonals at distances 1, 2, and so on. It
	 * returns the first free cell, trying up-left first, and returns the board centre before any
	 * move.
	 */
	public Move getFreeCell(){
		Move m = board.getLastMove();
		if (m != null) {
			int i = 1;
			while (true) {
				if (!board.isFree(m.x-i, m.y-i)) {
					if (board.isFree(m.x-i, m.y+i)) return new Move(m.x-i, m.y+i);
					if (board.isFree(m.x+i, m.y-i)) return new Move(m.x+i, m.y-i);
					if (board.isFree(m.x+i, m.y+i)) return new Move(m.x+i, m.y+i);
					i++;
				} else return new Move(m.x-i, m.y-i);
			}
		} else return new Move(board.rows / 2, board.cols / 2);
	}
	
	/**
	 * Ends the game outside the normal move flow, for example on time. It needs current, which is
	 * set only once gameLoop has run.
	 */
	public void forceOver(APlayer winner, float time, APlayer loser){
		gameOver = true;
		current.nextTurn();
		winner.win();
		loser.lose();
		gui.onTimeOver(winner, time);
	}
}
