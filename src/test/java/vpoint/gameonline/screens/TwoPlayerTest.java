/*
 * Plays timed games on TwoPlayerScreen and advances the clock by calling act with chosen seconds
 * instead of waiting. In playing mode, running out of time loses the game. In setup mode the limit
 * applies to each move, and a timeout makes a move for that player. The records file is deleted
 * after each test, so lastRecord sees only that test's game.
 */
package vpoint.gameonline.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static vpoint.gameonline.GdxTestSupport.field;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.utils.Array;

import vpoint.gameonline.CaroGame;
import vpoint.gameonline.GdxTestSupport;
import vpoint.gameonline.actors.Slider;
import vpoint.gameonline.logic.GameLogic;
import vpoint.gameonline.obj.GameRecord;

public class TwoPlayerTest {
	private static GdxTestSupport app;

	@BeforeClass
	public static void start() throws Exception {
		app = GdxTestSupport.start();
	}

	@After
	public void deleteRecords() throws Exception {
		app.run(() -> Gdx.files.local(CaroGame.RECORDS_FILE).delete());
	}

	@AfterClass
	public static void exit() throws Exception {
		app.exitAndJoin();
	}

	@Test
	public void aPlayingModeGameIsLostOnTime() throws Exception {
		app.play("players_1", "mode_1", "time_1");
		TwoPlayerScreen screen = app.call(() -> (TwoPlayerScreen) app.game.getScreen());
		GameLogic logic = field(screen, "gameLogic");
		app.run(() -> {
			assertTrue(((Slider) field(screen, "slTime")).isVisible());
			screen.onPutStone(10, 6);
			screen.act(20); // the second player uses 20 of the game's 30 s
			// 30 s minus the 20 s used leaves 10 s.
			assertEquals(10f, ((Slider) field(screen, "slTime")).getValue(), 0.5f);
			screen.onPutStone(10, 7);
			screen.act(1);
			screen.onPutStone(11, 6);
			// The second player had 10 s left, so 11 s ends the game. The first player used only 1
			// s, which leaves 29 s and 0 s in the record.
			screen.act(11); // out of time
			assertTrue(logic.isGameOver());
		});
		Dialog dialog = field(screen, "dlgGameOver");
		// The screen is itself the stage that holds the game-over dialog.
		assertSame(screen, app.call(dialog::getStage));
		GameRecord record = app.lastRecord();
		assertEquals(GameRecord.RESULT_WIN, record.getResult());
		assertEquals(29f, record.getPlayer1Time(), 0.5f);
		assertEquals(0f, record.getPlayer2Time(), 0f);
		assertEquals(GameRecord.MODE_PLAYING, record.getMode());
		assertEquals(30, record.getSetupTime());
		assertTrue(app.showing("Player 1 win!"));
	}

	@Test
	public void aSetupModeTimeoutMakesAMoveAndPlayGoesOn() throws Exception {
		app.play("players_1", "mode_0", "time_1");
		TwoPlayerScreen screen = app.call(() -> (TwoPlayerScreen) app.game.getScreen());
		GameLogic logic = field(screen, "gameLogic");
		app.run(() -> {
			screen.onPutStone(10, 6);
			// With 29 of 30 s used, the second player can still move, and moving refills the clock
			// for the next move.
			screen.act(29);
			screen.onPutStone(10, 7); // the limit is for each move
			screen.act(29);
			assertFalse(logic.isGameOver());
			// The first player had 1 s left. The automatic move brings the stone count to 3, and
			// the second player's refilled 30 s loses the rest of this 2 s frame.
			screen.act(2); // out of time: a move is made for the first player
			assertFalse(logic.isGameOver());
			assertSame(field(screen, "player2"), logic.getCurrent());
			assertEquals(3, ((Array<?>) field(screen, "cells")).size);
			assertEquals('x', logic.getBoard().cells[9][6]); // diagonal of the last move (10,7)
			assertEquals("refilled, less this frame", 28f, (float) field(screen, "player2Time"), 0.5f);
		});
	}
}
