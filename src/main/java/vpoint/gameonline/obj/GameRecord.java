/*
 * Holds one stored game record as plain fields with getters and setters. The fields cover result,
 * color, player names and times, board size and offsets, mode, setup time, step details, play time
 * and theme index. Integer constants define the codes for result, mode and color, plus a
 * TWO_PLAYER value. No setter checks its value against these constants.
 */
package vpoint.gameonline.obj;

import java.util.Date;

public class GameRecord {

	/**
	 * getResultString reads only the sign of result, so these three codes map to Lose, Draw and
	 * Win.
	 */
	public static final int RESULT_LOSE = -1;
	public static final int RESULT_DRAW = 0;
	public static final int RESULT_WIN = 1;

	public static final int MODE_PLAYING = 0;
	public static final int MODE_SETUP = 1;

	public static final int COLOR_WHITE = 0;
	public static final int COLOR_BLACK = 1;

	public static final int TWO_PLAYER = -1;

	/**
	 * Kept as a long, while getId narrows it to int.
	 */
	private long id;

	/** win, lost or drawed */
	private int result;

	/** white or black */
	private int color;

	private int opponent;
	private String player1Name;
	private String player2Name;
	private float player1Time;
	private float player2Time;
	/**
	 * Stored by reference, so changing the Date returned by getTime also changes this record.
	 */
	private Date time;

	private int rows;
	private int cols;

	private int offsetRows;
	private int offsetCols;

	private int mode;
	private int setupTime;

	private String stepDetails;
	private float playTime;

	private int themeIndex;

	public int getOffsetCols() {
		return offsetCols;
	}

	public void setOffsetCols(int offsetCols) {
		this.offsetCols = offsetCols;
	}

	public int getOffsetRows() {
		return offsetRows;
	}

	public void setOffsetRows(int offsetRows) {
		this.offsetRows = offsetRows;
	}

	public int getSetupTime() {
		return setupTime;
	}

	public void setSetupTime(int setupTime) {
		this.setupTime = setupTime;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getOpponent() {
		return opponent;
	}

	public void setOpponent(int opponent) {
		this.opponent = opponent;
	}

	public String getPlayer1Name() {
		return player1Name;
	}

	public void setPlayer1Name(String player1Name) {
		this.player1Name = player1Name;
	}

	public String getPlayer2Name() {
		return player2Name;
	}

	public void setPlayer2Name(String player2Name) {
		this.player2Name = player2Name;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getStepDetails() {
		return stepDetails;
	}

	public void setStepDetails(String stepDetails) {
		this.stepDetails = stepDetails;
	}

	public float getPlayTime() {
		return playTime;
	}

	public void setPlayTime(float playTime) {
		this.playTime = playTime;
	}

	public float getPlayer1Time() {
		return player1Time;
	}

	public void setPlayer1Time(float player1Time) {
		this.player1Time = player1Time;
	}

	public float getPlayer2Time() {
		return player2Time;
	}

	public void setPlayer2Time(float player2Time) {
		this.player2Time = player2Time;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	/**
	 * The cast keeps only the low 32 bits of the stored long, so ids above Integer.MAX_VALUE come
	 * back with a different value.
	 */
	public int getId() {
		return (int) id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Any positive result gives "Win", any negative one gives "Lose" and 0 gives "Draw". For
	 * example, RESULT_LOSE (-1) gives "Lose", and an unset result (0) reads as "Draw".
	 */
	public String getResultString() {
		return (result > 0) ? "Win" : ((result < 0) ? "Lose" : "Draw");
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getThemeIndex() {
		return themeIndex;
	}

	public void setThemeIndex(int themeIndex) {
		this.themeIndex = themeIndex;
	}

}
