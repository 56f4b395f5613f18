/*
 * Tests ReviewScreen in two ways. One test plays a whole game on TwoPlayerScreen, opens its review
 * from the game-over dialog, and then steps through it with the navigation buttons. At each step
 * it checks how many stones are shown and how many are lit, plus the messages at either end. The
 * other test passes a GameRecord straight to initGame and checks the parsed moves. One app serves
 * both tests, and all screen work goes through app.run or app.call.
 */
package vpoint.gameonline.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vpoint.gameonline.GdxTestSupport.field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import vpoint.gameonline.CaroGame;
import vpoint.gameonline.GameScreen;
import vpoint.gameonline.GdxTestSupport;
import vpoint.gameonline.logic.APlayer;
import vpoint.gameonline.obj.GameRecord;

public class ReviewTest {
	private static GdxTestSupport app;

	@BeforeClass
	public static void start() throws Exception {
		app = GdxTestSupport.start();
	}

	@AfterClass
	public static void exit() throws Exception {
		// The finished game writes a record to this file, so it is deleted before exiting to keep
		// it out of later runs.
		app.run(() -> Gdx.files.local(CaroGame.RECORDS_FILE).delete());
		app.exitAndJoin();
	}

	/** Clicks one of the navigation buttons: 0 Top, 1 Prev, 2 Next, 3 End, 4 Finish. */
	static void navigate(ReviewScreen review, int button) throws Exception {
		// Assumes the root's third child is the table of navigation buttons, with the buttons in
		// the order listed above, so the button index picks the child directly.
		app.run(() -> GdxTestSupport.click(((Table) review.getRoot().getChildren().get(2)).getChildren().get(button)));
	}

	/** The stones on the board, and how many of them are lit. */
	static String board(ReviewScreen review) throws Exception {
		// A stone counts as lit when its drawable is one of the two last-piece textures, compared
		// by identity.
		return app.call(() -> {
			Array<Image> cells = field(review, "cells");
			int lit = 0;
			for (Image c : cells)
				if (c.getDrawable() == field(review, "texLastBlackPiece") || c.getDrawable() == field(review, "texLastWhitePiece")) lit++;
			return cells.size + " stones, " + lit + " lit";
		});
	}

	@Test
	public void aFinishedGameStepsForwardToItsWinningLineAndBackToTheStart() throws Exception {
		app.play("players_1", "color_1", "theme_2");
		TwoPlayerScreen game = app.call(() -> (TwoPlayerScreen) app.game.getScreen());
		// The players alternate on rows 10 and 12, columns 3 to 6, and the ninth stone at (10,7)
		// gives the first player five in a row from (10,3) to (10,7).
		app.run(() -> {
			for (int i = 0; i < 4; i++) {
				game.onPutStone(10, 3 + i);
				game.onPutStone(12, 3 + i);
			}
			game.onPutStone(10, 7);
		});
		Dialog dialog = field(game, "dlgGameOver");
		// The dialog's second button opens the review, which is expected to move the ad to the
		// top.
		app.run(() -> GdxTestSupport.click(dialog.getButtonTable().getChildren().get(1)));
		ReviewScreen review = app.call(() -> (ReviewScreen) app.game.getScreen());
		assertTrue(app.platform.calls.contains("ad top"));
		assertEquals("0 stones, 0 lit", board(review));

		// Eight Next steps show every move before the winning one, with only the latest stone lit,
		// and that eighth move is the second player's.
		for (int i = 0; i < 8; i++)
			navigate(review, 2);
		assertEquals("8 stones, 1 lit", board(review));
		assertEquals("Player 2", app.call(() -> ((Label) field(review, "lblName")).getText().toString()));
		navigate(review, 2);
		assertEquals("the winning line", "9 stones, 5 lit", board(review));
		// Next at the last move stays there and shows the game-over message, which is why one Prev
		// then gives 8 stones.
		navigate(review, 2);
		assertTrue(app.showing("Game over"));
		navigate(review, 1);
		assertEquals("8 stones, 1 lit", board(review));
		navigate(review, 0);
		assertEquals("0 stones, 0 lit", board(review));
		navigate(review, 1);
		assertTrue(app.showing("Game starting"));
		navigate(review, 3);
		assertEquals("9 stones, 5 lit", board(review));
		// Finish leaves for the option screen, and the last platform call must move the ad back to
		// the bottom.
		navigate(review, 4);
		assertTrue(app.call(() -> app.game.getScreen() instanceof OptionScreen));
		assertEquals("ad bottom", app.platform.calls.get(app.platform.calls.size() - 1));
	}

	@Test
	public void stepDetailsAreReadIntoMoves() throws Exception {
		GameRecord record = new GameRecord();
		record.setRows(15);
		record.setCols(15);
		record.setOffsetRows(2);
		// Each space-separated entry reads flag|x|y, where 1 becomes X and -1 becomes O, and the
		// trailing space adds no move.
		record.setStepDetails("1|3|4 -1|5|6 1|0|0 ");
		app.run(() -> {
			ReviewScreen review = (ReviewScreen) app.game.show(GameScreen.REVIEW);
			Array<Object> moves = field(review.initGame(record, GameScreen.HOME), "moves");
			assertEquals(3, moves.size);
			assertEquals(5, (int) field(moves.get(1), "x"));
			assertEquals(6, (int) field(moves.get(1), "y"));
			assertEquals(APlayer.Flag.O, field(moves.get(1), "flag"));
			assertEquals(APlayer.Flag.X, field(moves.get(2), "flag"));
			// The same moves array is kept, so a repeated read must clear it first, and an empty
			// string leaves it empty.
			review.initGame(record, GameScreen.HOME); // read again: not added twice
			assertEquals(3, moves.size);
			record.setStepDetails("");
			review.initGame(record, GameScreen.HOME);
			assertEquals(0, moves.size);
		});
	}
}
