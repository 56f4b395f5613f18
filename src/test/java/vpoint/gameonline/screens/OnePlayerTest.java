/*
 * Plays one-player games against the computer through OnePlayerScreen and checks the two-player
 * setup, on one game shared by the class. Each game is entered from home through the option
 * screen's actor names. Stones are then placed by calling onPutStone on the loop thread, and
 * awaitPlayer waits for the computer's answer before the next move. Private state of the screen
 * and its logic is read by reflection. The records file is deleted before and after, so the first
 * saved record has id 1.
 */
package vpoint.gameonline.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static vpoint.gameonline.GdxTestSupport.field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import vpoint.gameonline.CaroGame;
import vpoint.gameonline.GdxTestSupport;
import vpoint.gameonline.logic.GameLogic;
import vpoint.gameonline.obj.GameRecord;

public class OnePlayerTest {
	private static GdxTestSupport app;

	@BeforeClass
	public static void start() throws Exception {
		app = GdxTestSupport.start();
		app.run(() -> Gdx.files.local(CaroGame.RECORDS_FILE).delete());
	}

	@AfterClass
	public static void exit() throws Exception {
		app.run(() -> Gdx.files.local(CaroGame.RECORDS_FILE).delete());
		app.exitAndJoin();
	}

	/** From home, Play, then the choices, with the player's name. */
	static void startGame(String name, String... choices) throws Exception {
		// Starts from home so the first btn_play click leads to the option choices.
		app.run(() -> app.game.show(vpoint.gameonline.GameScreen.HOME));
		app.click("btn_play");
		for (String choice : choices)
			app.click(choice);
		app.run(() -> ((TextField) app.find("name")).setText(name));
		app.click("btn_play");
	}

	/** Waits until the computer has answered and it is the player's turn, or the game is over. */
	static void awaitPlayer(OnePlayerScreen screen, GameLogic logic) throws Exception {
		// player1Turn turning true, or the game ending, means the computer has answered.
		app.await(() -> logic.isGameOver() || (boolean) field(screen, "player1Turn"), 20000);
	}

	static int stones(GameLogic logic) {
		int count = 0;
		for (char[] row : logic.getBoard().cells)
			for (char c : row)
				if (c != ' ') count++;
		return count;
	}

	@Test
	public void aGameAgainstTheComputerEndsWithAFiveAndASavedRecord() throws Exception {
		// players_0 is one player against the computer and level_2 the Professional level; color_1
		// is saved as white.
		startGame("Ann", "players_0", "color_1", "level_2", "theme_3");
		OnePlayerScreen screen = app.call(() -> (OnePlayerScreen) app.game.getScreen());
		GameLogic logic = field(screen, "gameLogic");
		Object ai = field(field(screen, "player2"), "ai");
		assertEquals("Professional's depth", 3, (int) field(ai, "maxDepth"));
		assertEquals("Professional's branch", 3, (int) field(ai, "branch"));
		// The player spreads stones three cells apart; the computer builds its five.
		for (int move = 0; !logic.isGameOver(); move++) {
			app.run(() -> {
				for (int k = 0;; k++) {
					// Player stones sit on a grid three cells apart from (3,1): k=0 gives (3,1),
					// k=5 gives (6,4). No two touch in any direction, so the player never gets
					// five. Adding the offsets keeps the grid fixed as the board grows at its
					// edges.
					int r = 3 + 3 * (k / 4) + logic.getBoard().getOffsetRow(), c = 1 + 3 * (k % 4) + logic.getBoard().getOffsetCol();
					if (logic.getBoard().isFree(r, c)) {
						screen.onPutStone(r, c);
						return;
					}
				}
			});
			awaitPlayer(screen, logic);
			// Every move adds one player stone and one answer, so after move 0 there are 2 stones.
			assertEquals("one answer a move", 2 * move + 2, (int) app.call(() -> stones(logic)));
		}
		Dialog dialog = field(screen, "dlgGameOver");
		// The game-over dialog need not be on the stage in the same frame the game ends, so this
		// polls.
		app.await(() -> dialog.getStage() == screen, 5000);
		assertTrue(app.platform.calls.contains("RecordGame Lose"));

		GameRecord record = app.lastRecord();
		assertEquals(1, record.getId());
		assertEquals(GameRecord.RESULT_LOSE, record.getResult());
		assertEquals("Ann", record.getPlayer1Name());
		assertEquals("Professional", record.getPlayer2Name());
		assertEquals(GameRecord.COLOR_WHITE, record.getColor());
		assertEquals(3, record.getThemeIndex());
		// The record stores one step per stone in its step details.
		assertEquals((int) app.call(() -> stones(logic)), record.getStepDetails().trim().split(" ").length);
		assertEquals(logic.getBoard().rows, record.getRows());

		// Restart after a loss: the player starts on an empty board.
		app.run(() -> GdxTestSupport.click(dialog.getButtonTable().getChildren().get(0)));
		// Button 0 of the game-over dialog restarts; after a loss, player1 moves first on an empty
		// board.
		app.run(() -> {
			assertTrue(!logic.isGameOver());
			assertSame(field(screen, "player1"), logic.getCurrent());
			assertEquals(0, stones(logic));
		});
	}

	@Test
	public void anOccupiedCellOrATapInTheComputersTurnPlacesNothing() throws Exception {
		startGame("", "players_0", "color_0", "level_5", "theme_0");
		OnePlayerScreen screen = app.call(() -> (OnePlayerScreen) app.game.getScreen());
		GameLogic logic = field(screen, "gameLogic");
		app.run(() -> {
			screen.onPutStone(8, 6);
			screen.onPutStone(3, 3); // the computer is thinking
		});
		awaitPlayer(screen, logic);
		app.run(() -> {
			assertEquals(2, stones(logic));
			// The tap during the computer's turn left (3,3) empty; the 2 stones are the player's
			// and the computer's.
			assertEquals(' ', logic.getBoard().cells[3][3]);
			screen.onPutStone(8, 6); // taken
			assertEquals(2, stones(logic));
			assertSame(field(screen, "player1"), logic.getCurrent());
			// An empty name is saved as the default name.
			assertEquals("Player", field(screen, "playerName"));
		});
	}

	@Test
	public void twoPlayersReachTheTwoPlayerScreenWithTheChosenModeAndTime() throws Exception {
		// A first two-player game, with the default choices.
		app.play("players_1");
		app.run(() -> {
			app.game.show(vpoint.gameonline.GameScreen.OPTION);
			((TextField) app.find("name1")).setText("Bo");
			((TextField) app.find("name2")).setText("  ");
		});
		// play shows the option screen again; the names set above persist, mode_1 and time_2 give
		// Playing and 60 s, and the blank second name becomes the default.
		app.play("players_1", "mode_1", "time_2", "theme_4");
		app.run(() -> {
			TwoPlayerScreen screen = (TwoPlayerScreen) app.game.getScreen();
			assertEquals(OptionScreen.PlayMode.Playing, field(screen, "mode"));
			assertEquals(60, (int) field(screen, "time"));
			assertEquals(4, (int) field(screen, "themeIndex"));
			assertEquals("Bo", field(screen, "player1Name"));
			assertEquals("Player 2", field(screen, "player2Name"));
		});
	}
}
