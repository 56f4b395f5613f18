/*
 * Runs a local two-player stone-placing game on a board that scrolls and can grow. The constructor
 * builds the textures, dialogs, board view, top menu and bottom bar once, and initGame then
 * applies names, colour, mode and time limit before starting a round through GameLogic. Taps on
 * the board reach onPutStone, which turns view positions into logic positions and hands them to
 * the current player. GameLogic answers through the IGui callbacks (move, expand, init,
 * onGameStarting, onGameOver, onTimeOver), which draw and shift stones and save a GameRecord. act
 * runs the clocks from the turn flags that the two player objects set and clear.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import vpoint.gameonline.GameScreen;
import vpoint.gameonline.SoundManager;
import vpoint.gameonline.actors.CaroBoard;
import vpoint.gameonline.actors.ClickListener;
import vpoint.gameonline.actors.CommonDialog;
import vpoint.gameonline.actors.Image;
import vpoint.gameonline.actors.ScaleActorListener;
import vpoint.gameonline.actors.Slider;
import vpoint.gameonline.algorithm.Move;
import vpoint.gameonline.logic.APlayer;
import vpoint.gameonline.logic.Board;
import vpoint.gameonline.logic.GameLogic;
import vpoint.gameonline.logic.IGui;
import vpoint.gameonline.logic.players.Human;
import vpoint.gameonline.obj.GameRecord;

/**
 * Acts both as the board's tap listener and as the GUI that GameLogic reports to.
 */
public class TwoPlayerScreen extends AbstractScreen implements CaroBoard.OnPutStone, IGui {

	/**
	 * Class hien thi cac o da danh
	 * 
	 */
	class Cell extends Image {
		/**
		 * flag picks the piece texture. x and y are the logic-board position without the board
		 * offsets, because move() builds the cell before it shifts the move.
		 */
		public APlayer.Flag flag;
		public int x, y;

		public Cell(APlayer.Flag flag, int x, int y) {
			super(flag == APlayer.Flag.X ? texBlackPiece : texWhitePiece);
			this.flag = flag;
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Class Menu
	 * 
	 */
	class MenuGroup extends Group {

		/**
		 * imgHide switches the bar between its collapsed width, the top-bar texture's minimum
		 * width, and the full screen width. Its expand drawable is a horizontally flipped copy of
		 * the collapse one.
		 */
		private Image imgHide;
		private Drawable dExpand, dCollapse;
		/**
		 * Starts true, matching the collapsed size set after the listeners.
		 */
		private boolean isCollapsed;
		private Image imgHome, imgBack, imgChangeTheme, imgNew;
		private Table tbl;
		private Table tblLabel;
		private Label lblName;
		private Label lblTime;

		public MenuGroup() {
			TextureRegion regCollapse = themeAtlas.findRegion("btn_hide");
			// The region is copied before flipping, so the atlas region used for dCollapse stays
			// unflipped.
			TextureRegion regExpand = new TextureRegion(regCollapse);
			regExpand.flip(true, false);
			dExpand = new TextureRegionDrawable(regExpand);
			dCollapse = new TextureRegionDrawable(regCollapse);

			this.imgHide = new Image(dExpand);
			isCollapsed = true;
			imgHide.addListener(ScaleActorListener.listener());
			imgHide.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					isCollapsed = !isCollapsed;
					imgHide.setDrawable(isCollapsed ? dExpand : dCollapse);

					// Pending actions are cleared so that quick repeated taps don't stack size
					// animations.
					clearActions();
					addAction(Actions.sizeTo(isCollapsed ? texTopBar
							.getMinWidth() : TwoPlayerScreen.this.getWidth(), getHeight(), 0.3f));

					// Collapsing hides the buttons at once. Expanding waits, through
					// Actions.after, until the 0.3 s resize ends, then shows tbl and pops each of
					// the four buttons from scale 0 to 1.
					if (isCollapsed)
						tbl.setVisible(false);
					else {
						addAction(Actions.after(Actions.parallel(
								Actions.addAction(Actions.visible(true), tbl),// hien
										// tbl
										Actions.addAction(Actions.sequence(
												Actions.scaleTo(0, 0), Actions
														.scaleTo(1, 1, 0.3f)),
												imgBack), Actions.addAction(Actions
										.sequence(
												Actions.scaleTo(0, 0),
												Actions.scaleTo(1f, 1f, 0.3f)),
										imgNew), Actions.addAction(Actions
										.sequence(
												Actions.scaleTo(0, 0),
												Actions.scaleTo(1f, 1f, 0.3f)),
										imgChangeTheme), Actions
										.addAction(
												Actions.sequence(
														Actions.scaleTo(0, 0),
														Actions.scaleTo(1f, 1f,
																0.3f)), imgHome))));
					}
				}
			});
			addActor(imgHide);
			// Starts at the collapsed size, in step with isCollapsed.
			setSize(texTopBar.getMinWidth(), texTopBar.getMinHeight());

			tbl = new Table();
			// Leaves room for imgHide plus the right margin that sizeChanged gives it, which is
			// half the bar width not covered by the button. Example: screen 480, button 60 and bar
			// 100 give 480 − 60 − 20 = 400.
			tbl.setWidth(TwoPlayerScreen.this.getWidth() - imgHide.getWidth()
					- (texTopBar.getMinWidth() - imgHide.getWidth()) / 2.0f);
			// Sits above the nine-patch's bottom edge, matching the y position set below.
			tbl.setHeight(texTopBar.getMinHeight() - texTopBar.getBottomHeight());

			imgHome = new Image(themeAtlas.findRegion("btn_home"));
			imgBack = new Image(themeAtlas.findRegion("btn_back"));
			imgChangeTheme = new Image(themeAtlas.findRegion("btn_change_theme"));
			imgNew = new Image(themeAtlas.findRegion("btn_restart"));

			imgNew.addListener(ScaleActorListener.listener());
			imgChangeTheme.addListener(ScaleActorListener.listener());
			imgBack.addListener(ScaleActorListener.listener());
			imgHome.addListener(ScaleActorListener.listener());

			tblLabel = new Table();
			lblName = new Label("You vs Grand Master", game.skin, "20-white");
			lblTime = new Label("00:00", game.skin, "small");
			tblLabel.add(lblName);
			tblLabel.row();
			tblLabel.add(lblTime);
			tbl.add(imgHome).expandX();
			tbl.add(imgBack).expandX();
			tbl.add(tblLabel).expandX();
			tbl.add(imgChangeTheme).expandX();
			tbl.add(imgNew).expandX();
			tbl.setPosition(0,
					texTopBar.getBottomHeight());

			tbl.setVisible(false);
			addActor(tbl);

			imgBack.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Reuses the screen's back-key path, so the quit dialog opens with quitToHome
					// false.
					onBackKeyPress();
				}
			});
			imgHome.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Set before showing, so confirming the quit goes to the home screen instead
					// of the option screen.
					quitToHome = true;
					dlgQuit.show(TwoPlayerScreen.this);
				}
			});
			imgChangeTheme.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					changeTheme();
				}
			});
			imgNew.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Restart only asks for confirmation; dlgNew starts the new round.
					dlgNew.show(TwoPlayerScreen.this);
				}
			});
		}

		/**
		 * Thay doi kich thuoc
		 */
		@Override
		protected void sizeChanged() {
			// Keeps imgHide right-aligned while the width animates. Its right margin is half of
			// the bar's minimum width minus the button width, and it is centred vertically above
			// the bottom edge. Example: bar 100 and button 60 give a 20 margin.
			imgHide.setPosition(
					getWidth()
							- imgHide.getWidth()
							- (texTopBar.getMinWidth() - imgHide.getWidth())
							/ 2.0f,
					texTopBar.getBottomHeight()
							+ (getHeight() - imgHide.getHeight() - texTopBar
									.getBottomHeight()) / 2f);

		}

		/**
		 * Ve len man hinh
		 */
		@Override
		public void draw(Batch batch, float parentAlpha) {
			Color old = batch.getColor();
			batch.setColor(Color.WHITE);
			// The bar background is drawn with a white batch colour before the children, so the
			// buttons appear on top of it.
			texTopBar.draw(batch, getX(), getY(), getWidth(), getHeight());
			batch.setColor(old);
			super.draw(batch, parentAlpha);
		}

		/**
		 * Dat ten nguoi choi
		 */
		@Override
		public void setName(String text) {
			// The text goes only to the label and super is not called. The table is laid out again
			// because a longer name changes the label's preferred width.
			lblName.setText(text);
			tbl.layout();
		}

		/**
		 * Dat thoi gian da choi
		 * 
		 * @param text
		 */
		public void setTime(String text) {
			lblTime.setText(text);
			tbl.layout();
		}
	}

	private OptionScreen.PlayMode mode;
	/**
	 * Time limit in seconds, since act subtracts the frame delta. In Setup mode each player's
	 * getTurn refills it, so it applies per move; in Playing mode it is each player's total. A
	 * value of zero or less means no limit, and the clocks count up instead.
	 */
	private int time;
	/**
	 * Move log built by move(), one "flag|x|y " token per stone, with flag 1 for X and -1 for O.
	 * onGameStarting resets it and it is saved as the step details.
	 */
	private String history;
	private String player1Name;
	private String player2Name;
	private OptionScreen.PieceColor color;

	/**
	 * Set by each player's getTurn and cleared by nextTurn. act ticks only the clock whose flag is
	 * true.
	 */
	private boolean player1Turn;
	private boolean player2Turn;
	/**
	 * Seconds left when a limit is set, seconds used otherwise.
	 */
	private float player1Time;
	private float player2Time;
	/**
	 * Total elapsed seconds of the round, shown in the menu bar.
	 */
	private float playTime;
	private CommonDialog dlgQuit;
	private CommonDialog dlgGameOver;
	private GameRecord record;
	private CommonDialog dlgNew;
	private TextureAtlas themeAtlas;
	private Drawable texTopBarOrange;
	private Drawable texTopBarBlue;
	private Drawable texBottomBarBlue;
	private Drawable texBottomBarOrange;

	/**
	 * Per-theme arrays filled from numbered atlas regions, where the same themeIndex picks one
	 * entry from each. changeTheme wraps by texBlackPieces.size, so every array is indexed up to
	 * that size.
	 */
	private Array<Drawable> texAiAvatars = new Array<Drawable>();
	private Array<Drawable> texBlackPieces = new Array<Drawable>();
	private Array<Drawable> texWhitePieces = new Array<Drawable>();
	private Array<Drawable> texBlackBoards = new Array<Drawable>();
	private Array<Drawable> texWhiteBoards = new Array<Drawable>();
	private Array<Drawable> texLastBlackPieces = new Array<Drawable>();
	private Array<Drawable> texLastWhitePieces = new Array<Drawable>();
	private Array<Drawable> texWhitePieceBottoms = new Array<Drawable>();
	private Array<Drawable> texBlackPieceBottoms = new Array<Drawable>();

	private Drawable texUserAvatar;
	/**
	 * Current textures for X (black) and O (white) stones. setTheme swaps the black and white
	 * sources when the chosen colour is not Black, so these names follow the flag, not the drawn
	 * colour.
	 */
	private Drawable texWhitePiece;
	private Drawable texBlackPiece;

	private int themeIndex;
	private Drawable texTopBar;
	/**
	 * Every stone placed this round, kept so that setTheme, expand and onGameOver can reach them.
	 * init clears it.
	 */
	private Array<Cell> cells = new Array<TwoPlayerScreen.Cell>();
	/**
	 * Most recent stone, drawn with the "last" texture until the next move demotes it.
	 */
	private Cell lastCell = null;
	private Drawable texLastWhitePiece;
	private Drawable texLastBlackPiece;
	private Drawable texWhitePieceBottom;
	private Drawable texBlackPieceBottom;
	private Table tblBottomBar;
	private Image imgAvatar;
	private Label lblName;
	private Slider slTime;
	private Label lblTime;
	private Image imgPiece;

	private ScrollPane sp;
	private CaroBoard boardView;
	/**
	 * Board size that fills the screen, passed to every new round.
	 */
	private int initRows, initCols;

	private MenuGroup grMenu;

	private APlayer player1;
	private APlayer player2;
	private GameLogic gameLogic;
	/**
	 * Read when a quit is confirmed: true goes to the home screen, false to the option screen.
	 */
	private boolean quitToHome = true;

	private int result;// 1 - player 1 win, -1 - player 2 win

	public TwoPlayerScreen() {
		// AssetManager.get does not load assets, so theme.pack must already be loaded here.
		themeAtlas = game.manager.get("data/graphics/theme.pack",
				TextureAtlas.class);
		texTopBarOrange = new NinePatchDrawable(
				themeAtlas.createPatch("bg_top_bar_orange"));

		texTopBarBlue = new NinePatchDrawable(
				themeAtlas.createPatch("bg_top_bar_blue"));

		texTopBar = texTopBarOrange;

		texBottomBarBlue = new NinePatchDrawable(
				themeAtlas.createPatch("bg_bottom_bar_blue"));
		texBottomBarOrange = new NinePatchDrawable(
				themeAtlas.createPatch("bg_bottom_bar_orange"));

		// findRegions returns the numbered regions for a name in index order, so a list position
		// is the theme index.
		for (TextureRegion reg : themeAtlas.findRegions("avatar_ai"))
			texAiAvatars.add(new TextureRegionDrawable(reg));
		for (TextureRegion reg : themeAtlas.findRegions("piece_black"))
			texBlackPieces.add(new TextureRegionDrawable(reg));
		for (TextureRegion reg : themeAtlas.findRegions("piece_white"))
			texWhitePieces.add(new TextureRegionDrawable(reg));
		for (TextureRegion reg : themeAtlas.findRegions("board_white"))
			texWhiteBoards.add(new TextureRegionDrawable(reg));
		for (TextureRegion reg : themeAtlas.findRegions("board_black"))
			texBlackBoards.add(new TextureRegionDrawable(reg));
		for (TextureRegion reg : themeAtlas.findRegions("piece_black_last"))
			texLastBlackPieces.add(new TextureRegionDrawable(reg));
		for (TextureRegion reg : themeAtlas.findRegions("piece_white_last"))
			texLastWhitePieces.add(new TextureRegionDrawable(reg));
		for (TextureRegion reg : themeAtlas.findRegions("piece_black_bottom"))
			texBlackPieceBottoms.add(new TextureRegionDrawable(reg));
		for (TextureRegion reg : themeAtlas.findRegions("piece_white_bottom"))
			texWhitePieceBottoms.add(new TextureRegionDrawable(reg));

		texUserAvatar = new TextureRegionDrawable(
				themeAtlas.findRegion("avatar_default"));

		// The dialogs need only the skin and atlases, so they are built before the board and menu.
		initDialogs();

		// Enough tiles to cover the screen, rounded up. Example: height 800 with tile height 48
		// gives 16.67, so 17 rows.
		initRows = (int) Math.ceil(getHeight()
				/ texBlackBoards.get(0).getMinHeight());
		initCols = (int) Math.ceil(getWidth()
				/ texBlackBoards.get(0).getMinWidth());

		boardView = new CaroBoard();
		boardView.setOnPutStone(this);
		// The ScrollPane lets a board larger than the screen scroll, and move() scrolls it to each
		// new stone.
		sp = new ScrollPane(boardView);
		sp.setSize(getWidth(), getHeight());
		addActor(sp);
		grMenu = new MenuGroup();
		// Top-left corner of the screen.
		grMenu.setPosition(0, getHeight() - grMenu.getHeight());
		addActor(grMenu);

		tblBottomBar = new Table(game.skin);
		tblBottomBar.setBackground(texBottomBarOrange);
		tblBottomBar.setName("bottom_bar");
		tblBottomBar.setWidth(getWidth());
		tblBottomBar.setHeight(texBottomBarOrange.getMinHeight());
		setPosition(tblBottomBar);
		addActor(tblBottomBar);

		float nw = getDimen("name_width");
		imgAvatar = new Image(texUserAvatar);
		lblName = new Label("Grand Master", game.skin);
		lblName.setEllipsis(true);

		// onGameStarting replaces the 0–100 range with 0–time when a limit is set.
		slTime = new Slider(0, 100,
				new Slider.SliderStyle(themeAtlas.findRegion("slider_empty"), themeAtlas
						.findRegion("slider_fill")));

		lblTime = new Label("00:00:00", game.skin);
		imgPiece = new Image(texBlackPieceBottoms.get(0));

		tblBottomBar.add(imgAvatar).expandX();
		tblBottomBar.add(lblName).width(nw);
		tblBottomBar.add(slTime).expandX();
		tblBottomBar.add(lblTime).expandX();
		tblBottomBar.add(imgPiece).expandX();

		// Player 1 plays X.
		player1 = new Human("Alex", APlayer.Flag.X) {
			@Override
			public void getTurn() {
				super.getTurn();
				// In Setup mode the clock is refilled at each turn. In Playing mode it keeps
				// counting down from what remained.
				if (mode == OptionScreen.PlayMode.Setup && time > 0)
					player1Time = time;
				player1Turn = true;
				lblName.setText(player1Name);
				imgPiece.setDrawable(texBlackPieceBottom);
				imgAvatar.setDrawable(texUserAvatar);
			}

			@Override
			public void nextTurn() {
				// The flag is cleared before the base handover so that act stops charging this
				// player's clock.
				player1Turn = false;
				super.nextTurn();
			}
		};
		player2 = new Human("Alex", APlayer.Flag.O) {
			@Override
			public void getTurn() {
				super.getTurn();
				if (mode == OptionScreen.PlayMode.Setup && time > 0)
					player2Time = time;
				player2Turn = true;
				lblName.setText(player2Name);
				imgPiece.setDrawable(texWhitePieceBottom);
				imgAvatar.setDrawable(texUserAvatar);
			}

			@Override
			public void nextTurn() {
				player2Turn = false;
				super.nextTurn();
			}
		};
		// GameLogic receives this screen as its IGui, which gives it the callbacks below.
		gameLogic = new GameLogic(this, player1, player2);
	}

	/**
	 * Khoi tao cac dialog
	 */
	private void initDialogs() {
		initDialogQuit();
		initDialogNew();
		initDialogGameOver();
	}

	private void initDialogGameOver() {
		// The game-over title image comes from ui.pack, not theme.pack.
		TextureAtlas uiAtlas = game.manager.get("data/graphics/ui.pack",
				TextureAtlas.class);
		// Final so that show() can change the text for each result.
		final Label lbl = new Label("Do you want to play a new game?",
				game.skin, "red");
		dlgGameOver = new CommonDialog(game.skin) {
			@Override
			protected void result(Object object) {
				// Button 0 (review) removes the dialog and opens the review screen with the record
				// saved at game end, with OPTION as the screen to return to. Button 1 starts a new
				// round.
				if (object.equals(0)) {
					remove();
					ReviewScreen rs = (ReviewScreen) game
							.show(GameScreen.REVIEW);
					rs.initGame(record, GameScreen.OPTION);
					game.showAdsIfLater(420000);
				} else if (object.equals(1)) {
					// Player 1 opens only when result is negative, which the result field marks as
					// a player-2 win. In any other case player 2 opens.
					newGame(result < 0);
					game.showAdsIfLater(420000);
				}
			}

			@Override
			public Dialog show(Stage stage) {
				// Chooses text and sound from result and logs a RecordGame analytics event before
				// showing. layout() runs again because the label's text length changes.
				Map<String, String> params = game.getDefaultFlurryParams();
				params.put("Level", "player");
				if (result == GameRecord.RESULT_DRAW) {
					params.put("Result", "Draw");
					game.sound.play(SoundManager.GameSound.Draw);
					lbl.setText("Draw!");
				} else if (result > 0) {
					params.put("Result", "Win");
					game.sound.play(SoundManager.GameSound.Win);
					lbl.setText(player1Name + " win!");
				} else {
					params.put("Result", "Lose");
					game.sound.play(SoundManager.GameSound.Win);
					lbl.setText(player2Name + " win!");
				}
				params.put("Mode", "Two Player");
				params.put("ThemeSelected", themeIndex + "");
				game.logFlurry("RecordGame", params);
				layout();
				return super.show(stage);
			}

			@Override
			protected void onBackKeyPressed() {
				// Back leaves for the option screen instead of only closing the dialog.
				remove();
				game.show(GameScreen.OPTION);
			}
		};

		dlgGameOver.getTitleCell().setActor(
				new Image(uiAtlas.findRegion("text_gameover")));
		float labelWidth = getDimen("dlg_quit_label_width");
		float labelPad = getDimen("dlg_quit_label_pad");
		lbl.setWidth(labelWidth);
		lbl.setWrap(true);
		lbl.setFontScale(1.5f);
		lbl.setAlignment(Align.center);
		dlgGameOver.getTable().add(lbl).width(labelWidth).pad(labelPad);

		Button btnRestart = new Button(game.skin, "btn_restart");
		Button btnReview = new Button(game.skin, "btn_review");

		btnRestart.addListener(ClickListener.listener);
		btnReview.addListener(ClickListener.listener);

		// These values are what result() receives.
		dlgGameOver.button(btnRestart, 1);
		dlgGameOver.button(btnReview, 0);
	}

	private void initDialogNew() {
		dlgNew = new CommonDialog(game.skin) {

			@Override
			protected void result(Object object) {
				if (object.equals(0)) {
					hide();
				} else if (object.equals(1)) {
					// Confirming always gives player 1 the first move and logs the abandoned round
					// as "Cancel".
					newGame(true);
					Map<String, String> params = game.getDefaultFlurryParams();
					params.put("Level", "player");
					params.put("Result", "Cancel");
					params.put("Mode", "Two Player");
					params.put("ThemeSelected", themeIndex + "");
					game.logFlurry("RecordGame", params);
				}
			}

			@Override
			protected void onBackKeyPressed() {
				hide();
			}
		};

		float labelWidth = getDimen("dlg_quit_label_width");
		float labelPad = getDimen("dlg_quit_label_pad");
		Label lbl = new Label("Do you want to play a new game?", game.skin,
				"black");
		lbl.setWidth(labelWidth);
		lbl.setWrap(true);
		lbl.setAlignment(Align.center);
		dlgNew.getTable().add(lbl).width(labelWidth).pad(labelPad);

		Button btnYes = new Button(game.skin, "btn_yes");
		Button btnCancel = new Button(game.skin, "btn_cancel");

		btnYes.addListener(ClickListener.listener);
		btnCancel.addListener(ClickListener.listener);

		dlgNew.button(btnYes, 1);
		dlgNew.button(btnCancel, 0);
	}

	private void initDialogQuit() {
		dlgQuit = new CommonDialog(game.skin) {
			@Override
			protected void result(Object object) {
				// 0 is cancel and only hides the dialog. 1 logs the abandoned round, plays the
				// quit sound and leaves according to quitToHome.
				if (object.equals(0)) {
					hide();
				} else if (object.equals(1)) {
					Map<String, String> params = game.getDefaultFlurryParams();
					params.put("Level", "player");
					params.put("Result", "Cancel");
					params.put("Mode", "Two Player");
					params.put("ThemeSelected", themeIndex + "");
					game.logFlurry("RecordGame", params);
					game.sound.play(SoundManager.GameSound.Quit);
					if (quitToHome) {
						game.show(GameScreen.HOME);
						game.showAdsIfLater(420000);
					}
					else {
						game.show(GameScreen.OPTION);
						game.showAdsIfLater(420000);
					}
					remove();
				}
			}

			@Override
			protected void onBackKeyPressed() {
				hide();
			}
		};

		float labelWidth = getDimen("dlg_quit_label_width");
		float labelPad = getDimen("dlg_quit_label_pad");
		Label lbl = new Label("Do you want to quit the game?", game.skin,
				"black");
		lbl.setWidth(labelWidth);
		lbl.setWrap(true);
		lbl.setAlignment(Align.center);
		dlgQuit.getTable().add(lbl).width(labelWidth).pad(labelPad);

		Button btnQuit = new Button(game.skin, "btn_quit");
		Button btnCancel = new Button(game.skin, "btn_cancel");

		btnQuit.addListener(ClickListener.listener);
		btnCancel.addListener(ClickListener.listener);

		dlgQuit.button(btnQuit, 1);
		dlgQuit.button(btnCancel, 0);
	}

	/**
	 * Khoi tao va bat dau tro choi
	 * 
	 * @param themeIndex
	 *            theme
	 * @param player1Name
	 *            ten nguoi thu nhat
	 * @param player2Name
	 *            ten nguoi thu hai
	 * @param color
	 *            mau quan co
	 * @param mode
	 *            che do tro choi
	 * @param time
	 *            gioi han thoi gian
	 * @return man hinh nay
	 */
	public TwoPlayerScreen initGame(int themeIndex, String player1Name,
			String player2Name, OptionScreen.PieceColor color, OptionScreen.PlayMode mode, int time) {
		this.themeIndex = themeIndex;
		this.player1Name = player1Name;
		this.player2Name = player2Name;
		grMenu.setName(player1Name + " vs " + player2Name);
		this.color = color;
		this.time = time;
		this.mode = mode;
		// color must be set before setTheme, which uses it to decide whether to swap black and
		// white textures. newGame runs last so that the round starts with the right skins.
		setTheme(themeIndex);
		newGame(true);
		return this;
	}

	/**
	 * Bat dau tro choi moi
	 * 
	 * @param isPlayer1Turn
	 *            co phai la luot nguoi choi thu nhat khong
	 */
	private void newGame(boolean isPlayer1Turn) {
		// Starts the round on the screen-sized board with the given first player.
		gameLogic.startGame(isPlayer1Turn, initRows, initCols);
	}

	/**
	 * Thay doi theme
	 */
	private void changeTheme() {
		// Cycles through the themes and wraps to 0 past the last. With 8 themes, index 7 goes to
		// 0.
		themeIndex++;
		if (themeIndex >= texBlackPieces.size)
			themeIndex = 0;
		setTheme(themeIndex);
	}

	/**
	 * Dat theme
	 * 
	 * @param themeIndex
	 *            index
	 */
	private void setTheme(int themeIndex) {
		this.themeIndex = themeIndex;
		if (color == OptionScreen.PieceColor.Black) {
			texBlackPiece = texBlackPieces.get(themeIndex);
			texWhitePiece = texWhitePieces.get(themeIndex);
			texBlackPieceBottom = texBlackPieceBottoms.get(themeIndex);
			texWhitePieceBottom = texWhitePieceBottoms.get(themeIndex);
			texLastBlackPiece = texLastBlackPieces.get(themeIndex);
			texLastWhitePiece = texLastWhitePieces.get(themeIndex);

			// Board tiles are the same in both branches; only the stone textures swap.
			boardView.setDrawable(texBlackBoards.get(themeIndex),
					texWhiteBoards.get(themeIndex));
		} else {
			texWhitePiece = texBlackPieces.get(themeIndex);
			texBlackPiece = texWhitePieces.get(themeIndex);
			texWhitePieceBottom = texBlackPieceBottoms.get(themeIndex);
			texBlackPieceBottom = texWhitePieceBottoms.get(themeIndex);
			texLastWhitePiece = texLastBlackPieces.get(themeIndex);
			texLastBlackPiece = texLastWhitePieces.get(themeIndex);

			boardView.setDrawable(texBlackBoards.get(themeIndex),
					texWhiteBoards.get(themeIndex));
		}
		// Refreshes the bottom-bar piece for whoever is to move.
		if (player1Turn)
			imgPiece.setDrawable(texBlackPieceBottom);
		if (player2Turn)
			imgPiece.setDrawable(texWhitePieceBottom);
		// Themes 0, 4 and 6 use the blue bars, all others orange. MenuGroup.draw reads texTopBar
		// on every frame.
		if (themeIndex == 0 || themeIndex == 4 || themeIndex == 6) {
			tblBottomBar.setBackground(texBottomBarBlue);
			texTopBar = texTopBarBlue;
		} else {
			texTopBar = texTopBarOrange;
			tblBottomBar.setBackground(texBottomBarOrange);
		}

		// Re-skins every placed stone, then puts the highlight back on the last one, which the
		// loop set to its plain texture.
		for (Cell c : cells)
			c.setDrawable(c.flag == APlayer.Flag.X ? texBlackPiece : texWhitePiece);
		if (lastCell != null)
			lastCell.setDrawable(lastCell.flag == APlayer.Flag.X ? texLastBlackPiece
					: texLastWhitePiece);
	}

	@Override
	protected void onBackKeyPress() {
		// A quit confirmed from the back key goes to the option screen.
		quitToHome = false;
		dlgQuit.show(this);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Both clocks and the play time stop once the game is over.
		if (!gameLogic.isGameOver()) {
			playTime += delta;
			grMenu.setTime(Utils.formatTime(playTime));

			if (player1Turn) {
				if (time > 0) {
					player1Time -= delta;
					// Clamped at 0 so the display never goes negative and the == 0 test below can
					// trigger.
					if (player1Time < 0)
						player1Time = 0;
					slTime.setValue(player1Time);
					lblTime.setText(Utils.formatTime(player1Time));
					if (player1Time == 0) {
						// Setup: refill the clock and place a random stone. Playing: end the game
						// with player 2 as winner, passing its remaining time.
						if (mode == OptionScreen.PlayMode.Setup) {
							player1Time = time;
							makeRandomMove(player1);
						} else if (mode == OptionScreen.PlayMode.Playing) {
							gameLogic.forceOver(player2, player2Time, player1);
						}
					}
				} else {
					// With no limit, the clock counts time used.
					player1Time += delta;
					lblTime.setText(Utils.formatTime(player1Time));
				}
			}

			if (player2Turn) {
				if (time > 0) {
					player2Time -= delta;
					if (player2Time < 0)
						player2Time = 0;
					slTime.setValue(player2Time);
					lblTime.setText(Utils.formatTime(player2Time));
					if (player2Time == 0) {
						if (mode == OptionScreen.PlayMode.Setup) {
							player2Time = time;
							makeRandomMove(player2);
						} else if (mode == OptionScreen.PlayMode.Playing) {
							gameLogic.forceOver(player1, player1Time, player2);
						}
					}
				} else {
					player2Time += delta;
					lblTime.setText(Utils.formatTime(player2Time));
				}
			}
		}
	}

	/**
	 * Danh ngau nhien
	 * 
	 * @param player
	 *            nguoi danh
	 */
	private void makeRandomMove(APlayer player) {
		// Picks a free cell from the game logic and plays it through the same path as a tap, so it
		// goes to whichever player is current.
		Move m = gameLogic.getFreeCell();
		onPutStone(m.x, m.y);
	}

	/**
	 * Danh quan co
	 */
	@Override
	public void onPutStone(int x, int y) {
		// Taps on taken cells are ignored. The view uses absolute positions and the player takes
		// logic positions, so the offsets are subtracted. Example: a tap at (12,9) with offsets
		// (5,3) gives putStone(7,6).
		if (gameLogic.getBoard().isFree(x, y))
			gameLogic.getCurrent().putStone(x - gameLogic.getBoard().getOffsetRow(), y - gameLogic.getBoard().getOffsetCol());
	}

	/**
	 * Ve nuoc di len ban co
	 */
	@Override
	public void move(APlayer player, Move move) {
		game.sound.play(SoundManager.GameSound.Put);
		// Logs logic coordinates, since the offsets are added only after this line.
		history += (player.flag == APlayer.Flag.X ? 1 : -1) + "|" + move.x + "|" + move.y
				+ " ";
		// The Cell keeps the logic position. The Move itself is then shifted in place to view
		// coordinates, so the caller's object changes.
		Cell cell = new Cell(player.flag, move.x, move.y);
		move.x += gameLogic.getBoard().getOffsetRow();
		move.y += gameLogic.getBoard().getOffsetCol();
		vpoint.gameonline.Debug.log("move: " + move.x + "," + move.y
				+ ",off: " + gameLogic.getBoard().getOffsetRow() + ","
				+ gameLogic.getBoard().getOffsetCol());
		boardView.addCell(cell, move);

		// Pops the stone in from scale 0 over 0.3 s.
		cell.setScale(0);
		cell.addAction(Actions.scaleTo(1f, 1f, 0.3f));
		cells.add(cell);

		// The previous last stone goes back to its plain texture first, so only one stone carries
		// the highlight.
		if (lastCell != null)
			lastCell.setDrawable(lastCell.flag == APlayer.Flag.X ? texBlackPiece
					: texWhitePiece);
		lastCell = cell;
		lastCell.setDrawable(lastCell.flag == APlayer.Flag.X ? texLastBlackPiece
				: texLastWhitePiece);
		// The last two arguments centre the new stone in the view.
		sp.scrollTo(lastCell.getX(), lastCell.getY(), lastCell.getWidth(),
				lastCell.getHeight(), true, true);
	}

	/**
	 * Bat dau tro choi
	 */
	@Override
	public void onGameStarting() {
		// Resets both clocks to zero, or to the full limit when time > 0, and clears the history.
		// The turn flags are left to getTurn and nextTurn.
		sp.invalidate();

		playTime = player1Time = player2Time = 0;
		slTime.setVisible(time > 0);
		if (time > 0) {
			slTime.setRange(0, time);
			player1Time = player2Time = time;
		}
		history = "";
	}

	/**
	 * Ket thuc tro choi
	 */
	@Override
	public void onGameOver(APlayer player, ArrayList<Move> moves) {
		// highlight the winning cells
		int ox = gameLogic.getBoard().getOffsetRow();
		// The winning moves carry view coordinates, so each cell's logic position is shifted by
		// the offsets before comparing. The inner loop breaks because a position holds one cell.
		int oy = gameLogic.getBoard().getOffsetCol();
		for (Move m : moves)
			for (Cell c : cells) {
				if (c.x + ox == m.x && c.y + oy == m.y) {
					c.setDrawable(c.flag == APlayer.Flag.X ? texLastBlackPiece
							: texLastWhitePiece);
					break;
				}
			}

		// show game over info
		result = (player == player1 ? GameRecord.RESULT_WIN
				: GameRecord.RESULT_LOSE);
		// The review button uses record, which is built right after in this same call, before any
		// button can be tapped.
		dlgGameOver.show(this);

		// save record
		record = new GameRecord();
		record.setOffsetRows(gameLogic.getBoard().getOffsetRow());
		record.setOffsetCols(gameLogic.getBoard().getOffsetCol());
		record.setRows(gameLogic.getBoard().rows);
		record.setCols(gameLogic.getBoard().cols);
		record.setOpponent(GameRecord.TWO_PLAYER);
		record.setPlayer1Name(player1Name);
		record.setPlayer2Name(player2Name);
		record.setPlayTime(playTime);
		record.setResult(result);
		record.setStepDetails(history);
		record.setTime(new Date());
		record.setPlayer1Time(player1Time);
		record.setPlayer2Time(player2Time);
		// Saved as MODE_PLAYING for Playing and MODE_SETUP for any other mode. The color is saved
		// as COLOR_BLACK for Black and COLOR_WHITE otherwise, and opponent TWO_PLAYER marks a
		// two-player game.
		record.setMode(mode == OptionScreen.PlayMode.Playing ? GameRecord.MODE_PLAYING
				: GameRecord.MODE_SETUP);
		record.setSetupTime(time);
		record.setThemeIndex(themeIndex);
		record.setColor(color == OptionScreen.PieceColor.Black ? GameRecord.COLOR_BLACK
				: GameRecord.COLOR_WHITE);

		game.saveRecord(record);
	}

	/**
	 * Mo rong ban co
	 */
	@Override
	public void expand(Board board, int expandRow, boolean expandLeft,
			int expandCol, boolean expandTop, APlayer player) {
		vpoint.gameonline.Debug.log("expand: " + expandRow + "," + expandCol
				+ ",," + board.getOffsetRow() + ","
				+ board.getOffsetCol() + "," + expandLeft + "," + expandTop);
		// Rebuilds the view at the grown size. When rows or columns were added on the left or top,
		// every stone is shifted by the added cells' size. Example: expandCol 3 with cell width 40
		// gives dx = 120.
		boardView.init(board.rows, board.cols);
		float dx = 0, dy = 0;
		if (expandLeft)
			dx = boardView.getCellWidth() * expandCol;
		if (expandTop)
			dy = boardView.getCellHeight() * expandRow;
		for (Cell c : cells)
			c.moveBy(dx, dy);
		sp.invalidate();
	}

	/**
	 * Khoi tao
	 * 
	 * @param rows
	 *            so hang
	 * @param cols
	 *            so cot
	 */
	@Override
	public void init(int rows, int cols) {
		// Removes all stone actors and empties the lists. lastCell is nulled so that move()
		// doesn't demote an actor that was removed.
		boardView.clearChildren();
		boardView.init(rows, cols);
		sp.invalidate();
		cells.clear();
		lastCell = null;
	}

	@Override
	public void onTimeOver(APlayer win, float timeRemain) {
		// show game over info
		if (win == player1)
			result = GameRecord.RESULT_WIN;
		else
			result = GameRecord.RESULT_LOSE;
		// Same steps as onGameOver, without highlighting cells.
		dlgGameOver.show(this);

		// save record
		record = new GameRecord();
		record.setOffsetRows(gameLogic.getBoard().getOffsetRow());
		record.setOffsetCols(gameLogic.getBoard().getOffsetCol());
		record.setRows(gameLogic.getBoard().rows);
		record.setCols(gameLogic.getBoard().cols);
		record.setOpponent(GameRecord.TWO_PLAYER);
		record.setPlayer1Name(player1Name);
		record.setPlayer2Name(player2Name);
		record.setPlayTime(playTime);
		record.setResult(result);
		record.setStepDetails(history);
		record.setTime(new Date());
		// Only the winner's remaining time is saved; the other player's is saved as 0.
		record.setPlayer1Time(win == player1 ? timeRemain : 0);
		record.setPlayer2Time(win == player2 ? timeRemain : 0);
		record.setMode(mode == OptionScreen.PlayMode.Playing ? GameRecord.MODE_PLAYING
				: GameRecord.MODE_SETUP);
		record.setSetupTime(time);
		record.setThemeIndex(themeIndex);
		record.setColor(color == OptionScreen.PieceColor.Black ? GameRecord.COLOR_BLACK
				: GameRecord.COLOR_WHITE);

		game.saveRecord(record);
	}
}
