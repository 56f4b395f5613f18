/*
 * Runs a one-player game of caro (five-in-a-row) against a computer opponent on a scrollable board
 * that grows as play spreads. GameLogic drives play and calls back into the screen through IGui:
 * onGameStarting and init reset the view, move places a piece, expand resizes the board and shifts
 * placed pieces, and onGameOver highlights the winning line, shows the result dialog and saves a
 * GameRecord. Human taps arrive through CaroBoard.OnPutStone and are passed to the current player
 * only while player1Turn is set. initGame must be called before play, since it sets the colour,
 * level and theme that setTheme and the dialogs read.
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

import vpoint.gameonline.Debug;
import vpoint.gameonline.GameScreen;
import vpoint.gameonline.SoundManager;
import vpoint.gameonline.actors.CaroBoard;
import vpoint.gameonline.actors.ClickListener;
import vpoint.gameonline.actors.CommonDialog;
import vpoint.gameonline.actors.Image;
import vpoint.gameonline.actors.ScaleActorListener;
import vpoint.gameonline.algorithm.Move;
import vpoint.gameonline.logic.APlayer;
import vpoint.gameonline.logic.Board;
import vpoint.gameonline.logic.GameLogic;
import vpoint.gameonline.logic.IGui;
import vpoint.gameonline.logic.players.Computer;
import vpoint.gameonline.logic.players.Human;
import vpoint.gameonline.obj.GameRecord;

/**
 * Every board position is kept in two frames: cells store logic coordinates, and the view uses
 * logic coordinates plus the board's current row and column offsets.
 */
public class OnePlayerScreen extends AbstractScreen implements CaroBoard.OnPutStone, IGui {
	/**
	 * Sub cell class for putting in caro board
	 */
	class Cell extends Image {
		/**
		 * Which player placed this piece; it picks the normal or highlighted texture whenever the
		 * theme changes.
		 */
		public APlayer.Flag flag;
		/**
		 * Logic coordinates, before the board offset is added; onGameOver adds the current offset
		 * back to match winning moves.
		 */
		public int x;
		public int y;

		/**
		 * The texture comes from the current theme's fields, so X shows texBlackPiece even when
		 * setTheme has swapped that field to a white texture.
		 */
		public Cell(APlayer.Flag flag, int x, int y) {
			super(flag == APlayer.Flag.X ? texBlackPiece : texWhitePiece);
			this.flag = flag;
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Top bar that slides between a narrow collapsed width (the bar's minimum width) and the full
	 * screen width, showing its button table only when expanded.
	 */
	class MenuGroup extends Group {
		private Drawable dExpand;
		private Drawable dCollapse;
		private Image imgHide;
		/**
		 * Starts true, matching the expand icon and the hidden table set up in the constructor.
		 */
		private boolean isCollapsed;
		private Table tbl;
		private Image imgHome;
		private Image imgBack;
		private Image imgChangeTheme;
		private Image imgNew;
		private Table tblLabel;
		private Label lblName;
		private Label lblTime;

		public MenuGroup() {
			// One atlas region serves both states: the unflipped copy is the collapse icon and a
			// horizontally flipped copy is the expand icon.
			TextureRegion regCollapse = themeAtlas.findRegion("btn_hide");
			TextureRegion regExpand = new TextureRegion(regCollapse);
			regExpand.flip(true, false);
			dExpand = new TextureRegionDrawable(regExpand);
			dCollapse = new TextureRegionDrawable(regCollapse);

			imgHide = new Image(dExpand);
			isCollapsed = true;
			imgHide.addListener(ScaleActorListener.listener());
			imgHide.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Toggling before the size action is built means the target width below is the
					// one for the new state.
					isCollapsed = !isCollapsed;
					imgHide.setDrawable(isCollapsed ? dExpand : dCollapse);
					// Clearing pending actions first stops a quick second tap from stacking a
					// second resize, or a stale reveal, on top of the running one.
					MenuGroup.this.clearActions();
					MenuGroup.this.addAction(Actions.sizeTo(
							isCollapsed ? texTopBar.getMinWidth() : OnePlayerScreen.this.getWidth(),
							getHeight(), .3f));
					// Collapsing hides the table at once; expanding shows it and pops each button
					// from scale 0 to 1 over 0.3 s, and Actions.after holds this until the resize
					// ends.
					if (isCollapsed) tbl.setVisible(false);
					else
						addAction(Actions.after(Actions.parallel(
								Actions.addAction(Actions.visible(true), tbl),
								Actions.addAction(
										Actions.sequence(Actions.scaleTo(0, 0),
												Actions.scaleTo(1, 1, .3f)),
										imgBack),
								Actions.addAction(
										Actions.sequence(Actions.scaleTo(0, 0),
												Actions.scaleTo(1, 1, .3f)),
										imgNew),
								Actions.addAction(
										Actions.sequence(Actions.scaleTo(0, 0),
												Actions.scaleTo(1, 1, .3f)),
										imgChangeTheme),
								Actions.addAction(
										Actions.sequence(Actions.scaleTo(0, 0),
												Actions.scaleTo(1, 1, .3f)),
										imgHome))));
				}

			});
			addActor(imgHide);
			// The group starts at the collapsed size, which is also the nine-patch's minimum size.
			setSize(texTopBar.getMinWidth(), texTopBar.getMinHeight());

			tbl = new Table();
			// The table fills the screen left of the hide button. Example: screen 480, button 60,
			// bar minimum 100 gives a margin of (100 - 60) / 2 = 20, so width 480 - 60 - 20 = 400.
			tbl.setWidth(OnePlayerScreen.this.getWidth()
					- imgHide.getWidth()
					- (texTopBar.getMinWidth() - imgHide.getWidth()) / 2f);
			// Height excludes the bar's bottom padding, and setPosition below lifts the table by
			// the same amount so it sits inside the visible bar.
			tbl.setHeight(
					texTopBar.getMinHeight() - texTopBar.getBottomHeight());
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
			tbl.setPosition(0, texTopBar.getBottomHeight());
			tbl.setVisible(false);
			addActor(tbl);

			imgBack.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					onBackKeyPress();
				}
			});
			imgHome.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Tells dlgQuit to return to the home screen; the back key clears this flag
					// instead.
					quitToHome = true;
					dlgQuit.show(OnePlayerScreen.this);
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
					dlgNew.show(OnePlayerScreen.this);
				}
			});
		}

		@Override
		protected void sizeChanged() {
			// Keeps the hide button at the right edge with the same margin it has in the collapsed
			// bar, so it does not move while the bar resizes. Example: minimum 100, button 60,
			// group width 480 gives x = 480 - 60 - 20 = 400; it is centred vertically above the
			// bottom padding.
			imgHide.setPosition(
					getWidth()
							- imgHide.getWidth()
							- (texTopBar.getMinWidth() - imgHide.getWidth())
							/ 2f,
					texTopBar.getBottomHeight()
							+ (getHeight() - imgHide.getHeight() - texTopBar
									.getBottomHeight()) / 2f);
		}

		/**
		 * The bar background is drawn with a white batch colour, so it is not tinted, and the
		 * previous colour is put back before the children draw.
		 */
		public void draw(Batch batch, float parentAlpha) {
			Color old = batch.getColor();
			batch.setColor(Color.WHITE);
			texTopBar.draw(batch, getX(), getY(), getWidth(), getHeight());
			batch.setColor(old);
			super.draw(batch, parentAlpha);
		}

		/**
		 * Relayout is needed so the table recomputes cell widths for the new text.
		 */
		public void setName(String text) {
			lblName.setText(text);
			tbl.layout();
		}
		public void setTime(String text){
			lblTime.setText(text);
			tbl.layout();
		}
	};

	/**
	 * Read by dlgQuit to choose between the home screen and the option screen.
	 */
	private boolean quitToHome = true;
	/**
	 * Theme atlas
	 */
	private TextureAtlas themeAtlas = game.manager.get("data/graphics/theme.pack",
			TextureAtlas.class);

	/** List of cells */
	private Array<Cell> cells = new Array<Cell>();
	/** Last placed cell, drawn highlighted */
	private Cell lastCell = null;

	/**
	 * Top bar textures
	 */
	private Drawable texTopBarOrange = new NinePatchDrawable(
			themeAtlas.createPatch("bg_top_bar_orange"));
	private Drawable texTopBarBlue = new NinePatchDrawable(
			themeAtlas.createPatch("bg_top_bar_blue"));
	/**
	 * Chosen by setTheme; MenuGroup reads it on each draw and for its sizes, so a theme change
	 * takes effect on the next frame.
	 */
	private Drawable texTopBar = texTopBarOrange;
	private Drawable texBottomBarBlue = new NinePatchDrawable(
			themeAtlas.createPatch("bg_bottom_bar_blue"));
	private Drawable texBottomBarOrange = new NinePatchDrawable(
			themeAtlas.createPatch("bg_bottom_bar_orange"));

	/**
	 * Avatar textures list
	 */
	private Array<Drawable> texAiAvatars = new Array<Drawable>();

	/**
	 * black piece textured list and white piece textures list.
	 */
	private Array<Drawable> texBlackPieces = new Array<Drawable>();
	private Array<Drawable> texWhitePieces = new Array<Drawable>();
	// list of board textures
	private Array<Drawable> texBlackBoards = new Array<Drawable>();
	private Array<Drawable> texWhiteBoards = new Array<Drawable>();
	private Array<Drawable> texLastBlackPieces = new Array<Drawable>();
	private Array<Drawable> texLastWhitePieces = new Array<Drawable>();
	private Array<Drawable> texWhitePieceBottoms = new Array<Drawable>();
	private Array<Drawable> texBlackPieceBottoms = new Array<Drawable>();

	/**
	 * Current theme index.
	 */
	private int themeIndex;

	/** Piece textures of the current theme */

	private Drawable texBlackPiece;
	private Drawable texWhitePiece;
	private Drawable texLastBlackPiece;
	private Drawable texLastWhitePiece;
	private Drawable texBlackPieceBottom;
	private Drawable texWhitePieceBottom;

	/**
	 * user avatar texture
	 */
	private Drawable texUserAvatar;

	// board view
	private CaroBoard boardView;
	private ScrollPane sp;

	// menu group
	private MenuGroup grMenu;

	// bottom bar table
	private Table tblBottomBar;
	private Image imgAvatar;
	private Label lblName;
	private Label lblTime;
	private Image imgPiece;

	// action dialogs
	private CommonDialog dlgNew;
	private CommonDialog dlgQuit;
	private CommonDialog dlgGameOver;

	// choose option for players
	private OptionScreen.AILevel aiLevel;
	private OptionScreen.PieceColor color;
	private String playerName;

	// players
	private APlayer player1;
	private APlayer player2;
	/**
	 * At most one of these is set at a time, through the getTurn and nextTurn overrides; act,
	 * setTheme and onPutStone read them.
	 */
	private boolean player1Turn;
	private boolean player2Turn;

	// game initialize parameters
	private int initRows;
	private int initCols;

	// game data
	private float playTime;
	private float player1Time;
	private float player2Time;
	private int result;
	/**
	 * Space-separated list of "flag|x|y" entries in logic coordinates, with flag 1 for X and -1
	 * for O; it is saved as the record's step details.
	 */
	private String history;

	/** Game record */
	private GameRecord record;

	private GameLogic gameLogic;

	/**
	 * Loads every theme's drawables, builds the board, top bar, bottom bar and dialogs, then wires
	 * both players into GameLogic with this screen as its IGui.
	 */
	@SuppressWarnings("unchecked")
	public OnePlayerScreen() {
		// load graphics
		Array<TextureAtlas.AtlasRegion> regions;

		// Each named region list holds one entry per theme, and themeIndex picks from every list
		// by position.
		regions = themeAtlas.findRegions("avatar_ai");
		for (TextureRegion reg : regions) {
			texAiAvatars.add(new TextureRegionDrawable(reg));
		}

		regions = themeAtlas.findRegions("piece_black");
		for (TextureRegion reg : regions) {
			texBlackPieces.add(new TextureRegionDrawable(reg));
		}
		regions = themeAtlas.findRegions("piece_white");
		for (TextureRegion reg : regions) {
			texWhitePieces.add(new TextureRegionDrawable(reg));
		}
		regions = themeAtlas.findRegions("board_white");
		for (TextureRegion reg : regions) {
			texWhiteBoards.add(new TextureRegionDrawable(reg));
		}
		regions = themeAtlas.findRegions("board_black");
		for (TextureRegion reg : regions) {
			texBlackBoards.add(new TextureRegionDrawable(reg));
		}
		regions = themeAtlas.findRegions("piece_black_last");
		for (TextureRegion reg : regions) {
			texLastBlackPieces.add(new TextureRegionDrawable(reg));
		}
		regions = themeAtlas.findRegions("piece_white_last");
		for (TextureRegion reg : regions) {
			texLastWhitePieces.add(new TextureRegionDrawable(reg));
		}
		regions = themeAtlas.findRegions("piece_black_bottom");
		for (TextureRegion reg : regions) {
			texBlackPieceBottoms.add(new TextureRegionDrawable(reg));
		}
		regions = themeAtlas.findRegions("piece_white_bottom");
		for (TextureRegion reg : regions) {
			texWhitePieceBottoms.add(new TextureRegionDrawable(reg));
		}
		texUserAvatar = new TextureRegionDrawable(
				themeAtlas.findRegion("avatar_default"));

		// Dialogs are built first because MenuGroup's button listeners refer to dlgQuit and
		// dlgNew.
		initDialogs();

		// init caro board view
		initRows = (int) Math
				.ceil(getHeight() / texBlackBoards.get(0).getMinHeight());
		// The starting board is just large enough to cover the screen with tiles of the first
		// board texture. Example: height 800 and tile height 48 give ceil(16.67) = 17 rows.
		initCols = (int) Math.ceil(getWidth()
				/ texBlackBoards.get(0).getMinWidth());
		boardView = new CaroBoard();
		boardView.setOnPutStone(this);

		sp = new ScrollPane(boardView);
		sp.setSize(getWidth(), getHeight());
		addActor(sp);

		// init menu group
		grMenu = new MenuGroup();
		grMenu.setPosition(0, getHeight() - grMenu.getHeight());
		addActor(grMenu);

		// init bottom bar table
		tblBottomBar = new Table(game.skin);
		tblBottomBar.setBackground(texBottomBarOrange);
		tblBottomBar.setName("bottom_bar");
		tblBottomBar.setWidth(getWidth());
		tblBottomBar.setHeight(texBottomBarOrange.getMinHeight());

		setPosition(tblBottomBar);

		addActor(tblBottomBar);

		// Fixed width for the name cell, so long names are cut with an ellipsis and do not push
		// the timer and piece icon.
		float nw = getDimen("name_width");

		imgAvatar = new Image(texUserAvatar);
		lblName = new Label("Grand Master", game.skin);
		lblName.setEllipsis(true);
		lblTime = new Label("00:00:00", game.skin);
		imgPiece = new Image(texBlackPieceBottoms.get(0));

		tblBottomBar.add(imgAvatar).expandX();
		tblBottomBar.add(lblName).width(nw);
		tblBottomBar.add(lblTime).expandX();
		tblBottomBar.add(imgPiece).expandX();

		// init two players
		player1 = new Human("Player", APlayer.Flag.X) {
			// When the human's turn begins, the bottom bar switches to the human's name, piece and
			// avatar, and player1Turn lets taps and the timer run.
			@Override
			public void getTurn() {
				super.getTurn();
				player1Turn = true;
				lblName.setText(playerName);
				imgPiece.setDrawable(texBlackPieceBottom);
				imgAvatar.setDrawable(texUserAvatar);
			}

			// The flag is cleared before delegating, so whatever the base nextTurn triggers
			// already sees it off.
			@Override
			public void nextTurn() {
				player1Turn = false;
				super.nextTurn();
			}
		};
		// The level given here is only the first one; initGame hands the chosen aiLevel on, and the
		// name and avatar shown during play come from it too.
		player2 = new Computer(OptionScreen.AILevel.Amateur, APlayer.Flag.O) {
			// The bottom bar shows the chosen level's name and the avatar at that level's index,
			// and player2Turn makes act count the computer's time.
			@Override
			public void getTurn() {
				super.getTurn();
				player2Turn = true;
				lblName.setText(OnePlayerScreen.this.aiLevel.getName());
				imgPiece.setDrawable(texWhitePieceBottom);
				imgAvatar.setDrawable(texAiAvatars.get(OnePlayerScreen.this.aiLevel.getIndex()));
			}

			// Cleared first for the same reason as the human's nextTurn.
			@Override
			public void nextTurn() {
				player2Turn = false;
				super.nextTurn();
			}
		};

		// create game logic with two players
		gameLogic = new GameLogic(this, player1, player2);
	}

	/**
	 * Builds the quit, new-game and game-over dialogs; each maps its buttons to 1 (confirm) and 0
	 * (the other choice).
	 */
	private void initDialogs() {
		// quit dialog
		initDialogQuit();

		// init new game dialog
		initDialogNew();

		initDialogGameOver();
	}

	/**
	 * The result dialog offers review (0) or restart (1) and picks its message and sound from
	 * result when shown.
	 */
	private void initDialogGameOver() {
		// The game-over title image comes from ui.pack, not theme.pack.
		TextureAtlas uiAtlas = game.manager.get("data/graphics/ui.pack",
				TextureAtlas.class);
		final Label lbl = new Label("Do you want to play a new game?",
				game.skin, "red");
		dlgGameOver = new CommonDialog(game.skin) {
			@Override
			protected void result(Object object) {
				// Opens the review screen on the record saved in onGameOver, naming the option
				// screen as where review returns to.
				if (object.equals(0)) {
					remove();
					ReviewScreen rs = (ReviewScreen) game.show(GameScreen.REVIEW);
					rs.initGame(record,GameScreen.OPTION);
					game.showAdsIfLater(420000);
				} else if (object.equals(1)) {
					// A negative result lets the human move first in the next game; zero or
					// positive gives the first move to the computer.
					newGame(result >= 0 ? false : true);

					game.showAdsIfLater(420000);
				}
			}

			// Before showing, the dialog chooses sound and text from result and logs a
			// "RecordGame" event with level, outcome, mode and theme.
			@Override
			public Dialog show(Stage stage) {
				Map<String, String> params = game.getDefaultFlurryParams();
				params.put("Level", "" + aiLevel);
				if (result == GameRecord.RESULT_DRAW) {
					params.put("Result", "Draw");
					game.sound.play(SoundManager.GameSound.Draw);
					lbl.setText("Draw!");
				} else if (result > 0) {
					params.put("Result", "Win");
					game.sound.play(SoundManager.GameSound.Win);
					lbl.setText("You win!");
				} else {
					params.put("Result", "Lose");
					game.sound.play(SoundManager.GameSound.Lose);
					lbl.setText("You lose!");
				}
				params.put("Mode", "One Player");
				params.put("ThemeSelected", "" + themeIndex);
				game.logFlurry("RecordGame", params);

				// Layout runs again after the label text changes, so the dialog is sized for the
				// new message.
				layout();
				return super.show(stage);
			}

			// The back key here leaves to the option screen instead of only closing the dialog.
			@Override
			protected void onBackKeyPressed() {
				remove();
				game.show(GameScreen.OPTION);
			}
		};
		// The dialog title is replaced by an image rather than text.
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

		// The button values are the objects passed to result above.
		dlgGameOver.button(btnRestart, 1);
		dlgGameOver.button(btnReview, 0);
	}

	/**
	 * Confirming restarts with the human first and logs the abandoned game with result "Cancel";
	 * cancelling only hides the dialog.
	 */
	private void initDialogNew() {
		dlgNew = new CommonDialog(game.skin) {
			@Override
			protected void result(Object object) {
				if (object.equals(0)) hide();
				else if (object.equals(1)) {
					// The restart runs before the event is logged; the logged level and theme are
					// unchanged by newGame.
					newGame(true);
					Map<String, String> params = game.getDefaultFlurryParams();
					params.put("Level", "" + aiLevel);
					params.put("Result", "Cancel");
					params.put("Mode", "One Player");
					params.put("ThemeSelected", "" + themeIndex);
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

	/**
	 * Confirming logs the game as cancelled, stops the computer's search, plays the quit sound and
	 * leaves the screen.
	 */
	private void initDialogQuit() {
		dlgQuit = new CommonDialog(game.skin) {
			@Override
			protected void result(Object object) {
				if (object.equals(0)) hide();
				else if (object.equals(1)) {
					Map<String, String> params = game.getDefaultFlurryParams();
					params.put("Level", "" + aiLevel);
					params.put("Result", "Cancel");
					params.put("Mode", "One Player");
					params.put("ThemeSelected", "" + themeIndex);
					game.logFlurry("RecordGame", params);
					((Computer) player2).stopSolving();
					game.sound.play(SoundManager.GameSound.Quit);
					// Set true by the home button and false by the back key, so the same dialog
					// serves both exits.
					if (quitToHome) {
						game.show(GameScreen.HOME);
						game.showAdsIfLater(420000);
					}
					else{
						game.show(GameScreen.OPTION);
						game.showAdsIfLater(420000);
					}
					// The dialog is removed at once rather than hidden, since the screen is being
					// left.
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
	 * Init game with given parameters, then start a new game with the
	 * player moving first.
	 */
	public OnePlayerScreen initGame(int themeIndex, String playerName,
			OptionScreen.PieceColor color, OptionScreen.AILevel aiLevel,
			int boardSize) {
		// init game with parameters
		this.themeIndex = themeIndex;
		this.playerName = playerName;
		this.color = color;
		this.aiLevel = aiLevel;
		((Computer) player2).setLevel(aiLevel);
		grMenu.setName("You vs " + aiLevel.getName());
		// color is assigned above because setTheme reads it to decide which textures belong to X.
		setTheme(themeIndex);

		newGame(true);
		return this;
	}

	/**
	 * Start a new game
	 */
	private void newGame(boolean player1Turn) {
		((Computer) player2).stopSolving();
		// Stopping the computer first keeps a search from the previous game from delivering a move
		// into the new one.
		gameLogic.startGame(player1Turn, initRows, initCols);
	}

	/**
	 * Change theme.
	 */
	private void changeTheme() {
		// Cycles through the themes and wraps to 0 after the last one. Example: with 8 themes,
		// index 7 becomes 8, which wraps to 0.
		themeIndex++;
		if (themeIndex >= texBlackPieces.size) themeIndex = 0;
		setTheme(themeIndex);
	}

	/**
	 * Set theme with given index.
	 * 
	 * @param themeIndex
	 *            theme index
	 */
	private void setTheme(int themeIndex) {
		this.themeIndex = themeIndex;
		// With Black chosen, X (the human) uses black textures and O uses white ones.
		if (color == OptionScreen.PieceColor.Black) {
			texBlackPiece = texBlackPieces.get(themeIndex);
			texWhitePiece = texWhitePieces.get(themeIndex);
			texBlackPieceBottom = texBlackPieceBottoms.get(themeIndex);
			texWhitePieceBottom = texWhitePieceBottoms.get(themeIndex);
			texLastBlackPiece = texLastBlackPieces.get(themeIndex);
			texLastWhitePiece = texLastWhitePieces.get(themeIndex);
			boardView.setDrawable(texBlackBoards.get(themeIndex),
					texWhiteBoards.get(themeIndex));
		} else {
			// Any other colour swaps the pairs, so X is drawn with the white textures while the
			// logic still treats the human as X.
			texWhitePiece = texBlackPieces.get(themeIndex);
			texBlackPiece = texWhitePieces.get(themeIndex);
			texWhitePieceBottom = texBlackPieceBottoms.get(themeIndex);
			texBlackPieceBottom = texWhitePieceBottoms.get(themeIndex);
			texLastWhitePiece = texLastBlackPieces.get(themeIndex);
			texLastBlackPiece = texLastWhitePieces.get(themeIndex);
			boardView.setDrawable(texBlackBoards.get(themeIndex),
					texWhiteBoards.get(themeIndex));
		}
		// The bottom bar's piece icon follows whichever player currently has the turn.
		if (player1Turn) imgPiece.setDrawable(texBlackPieceBottom);
		if (player2Turn) imgPiece.setDrawable(texWhitePieceBottom);
		// Themes 0, 4 and 6 use the blue bars; every other index uses orange.
		if (themeIndex == 0 || themeIndex == 4 || themeIndex == 6) {
			tblBottomBar.setBackground(texBottomBarBlue);
			texTopBar = texTopBarBlue;
		} else {
			texTopBar = texTopBarOrange;
			tblBottomBar.setBackground(texBottomBarOrange);
		}
		// change drawable piece
		for (Cell c : cells) {
			// Pieces already on the board are retextured so the theme change shows at once.
			c.setDrawable(c.flag == APlayer.Flag.X ? texBlackPiece : texWhitePiece);
		}
		// The last piece keeps its highlight under the new theme.
		if (lastCell != null) lastCell
				.setDrawable(lastCell.flag == APlayer.Flag.X ? texLastBlackPiece
						: texLastWhitePiece);
	}

	@Override
	protected void onBackKeyPress() {
		// Makes dlgQuit return to the option screen rather than home.
		quitToHome = false;
		dlgQuit.show(this);
	}

	/**
	 * Advances the clocks each frame, but only while the game is not over, so times freeze on the
	 * final position.
	 */
	public void act(float delta) {
		super.act(delta);

		// playTime counts the whole game for the top bar, while the bottom bar shows the clock of
		// whichever player has the turn.
		if (!gameLogic.isGameOver()) {
			playTime += delta;
			grMenu.setTime(Utils.formatTime(playTime));
			if (player1Turn) {
				player1Time += delta;
				lblTime.setText(Utils.formatTime(player1Time));
			}
			// Both ifs write the same label; since only one flag is set at a time, the label shows
			// the active player's clock.
			if (player2Turn) {
				player2Time += delta;
				lblTime.setText(Utils.formatTime(player2Time));
			}
		}

	}

	/**
	 * Taps count only on the human's turn and on an empty square; the view position is converted
	 * to logic coordinates by subtracting the board offsets.
	 */
	@Override
	public void onPutStone(int x, int y) {
		if (player1Turn && gameLogic.getBoard().isFree(x, y))
			gameLogic.getCurrent().putStone(
					x - gameLogic.getBoard().getOffsetRow(),
					y - gameLogic.getBoard().getOffsetCol());
	}

	/**
	 * Each move is logged to history and then drawn. The Move passed in is changed in place to
	 * view coordinates.
	 */
	@Override
	public void move(APlayer player, Move move) {
		game.sound.play(SoundManager.GameSound.Put);
		// History and the new Cell take logic coordinates because they are recorded before the
		// offsets are added to move below.
		history += (player.flag == APlayer.Flag.X ? "1" : "-1") + "|" + move.x
				+ "|" + move.y + " ";
		Cell cell = new Cell(player.flag, move.x, move.y);

		// add cell to board view
		move.x += gameLogic.getBoard().getOffsetRow();
		move.y += gameLogic.getBoard().getOffsetCol();
		Debug.log("move: " + move.x + "," + move.y + ",off: "
				+ gameLogic.getBoard().getOffsetRow() + ","
				+ gameLogic.getBoard().getOffsetCol());
		boardView.addCell(cell, move);
		// The new piece grows from scale 0 to full size over 0.3 s.
		cell.setScale(0);
		cell.addAction(Actions.scaleTo(1, 1, .3f));
		cells.add(cell);

		// update last cell and scroll view to it
		if (lastCell != null) lastCell.setDrawable(lastCell.flag == APlayer.Flag.X ? texBlackPiece
				: texWhitePiece);
		// The previous last piece returns to its normal texture above, so only one piece is ever
		// highlighted by this method.
		lastCell = cell;
		lastCell.setDrawable(lastCell.flag == APlayer.Flag.X ? texLastBlackPiece
				: texLastWhitePiece);
		// Scrolls the view to centre the new piece, so the computer's reply is visible even off
		// screen.
		sp.scrollTo(lastCell.getX(), lastCell.getY(), lastCell.getWidth(),
				lastCell.getHeight(), true, true);
	}

	/**
	 * Resets the clocks and history at the start of every game; sp.invalidate makes the scroll
	 * pane pick up the new board size.
	 */
	@Override
	public void onGameStarting() {
		sp.invalidate();
		playTime = player1Time = player2Time = 0;
		history = "";
	}

	/**
	 * Finds the placed cell for each winning move by adding the current offsets to the cell's
	 * logic coordinates, and draws it with the highlight texture.
	 */
	@Override
	public void onGameOver(APlayer player, ArrayList<Move> moves) {
		// highlight the winning line
		int ox = gameLogic.getBoard().getOffsetRow();
		int oy = gameLogic.getBoard().getOffsetCol();

		for (Move m : moves) {
			for (Cell c : cells) {
				if (c.x + ox == m.x && c.y + oy == m.y) {
					c.setDrawable(c.flag == APlayer.Flag.X ? texLastBlackPiece
							: texLastWhitePiece);
					break;
				}
			}
		}

		// The game-over dialog and the record both read result, so it must be set before the
		// dialog is shown; this method sets it only to RESULT_WIN (human won) or
		// RESULT_LOSE.
		result = player == player1 ? GameRecord.RESULT_WIN : GameRecord.RESULT_LOSE;
		// The record is built right after show returns, before any button in the dialog can be
		// clicked, so the review button always gets this game's record.
		dlgGameOver.show(OnePlayerScreen.this);

		// save record
		record = new GameRecord();
		// Offsets and size are stored with the record, so the review screen can rebuild the board
		// in the same frame as the step details.
		record.setOffsetRows(gameLogic.getBoard().getOffsetRow());
		record.setOffsetCols(gameLogic.getBoard().getOffsetCol());
		record.setRows(gameLogic.getBoard().rows);
		record.setCols(gameLogic.getBoard().cols);
		record.setOpponent(aiLevel.getIndex());
		record.setPlayer1Name(playerName);
		record.setPlayer2Name(aiLevel.getName());
		record.setPlayTime(playTime);
		record.setResult(result);
		record.setStepDetails(history);
		record.setTime(new Date());
		record.setPlayer1Time(player1Time);
		record.setPlayer2Time(player2Time);
		record.setMode(GameRecord.MODE_PLAYING);
		record.setSetupTime(-1);
		record.setThemeIndex(themeIndex);
		// Stores COLOR_BLACK when the player chose Black, and COLOR_WHITE for any other
		// choice.
		record.setColor(color == OptionScreen.PieceColor.Black ? GameRecord.COLOR_BLACK
				: GameRecord.COLOR_WHITE);
		game.saveRecord(record);
	}

	/**
	 * Rebuilds the view at the board's new size. When rows or columns were added on the left or
	 * top, every placed piece shifts by the added amount; for example, 2 columns of 40-pixel cells
	 * added on the left move each piece 80 pixels right.
	 */
	@Override
	public void expand(Board board, int expandRow, boolean expandLeft,
			int expandCol, boolean expandTop, APlayer player) {
		Debug.log("expand: " + expandRow + "," + expandCol + ",,"
				+ board.getOffsetRow() + "," + board.getOffsetCol() + ","
				+ expandLeft + "," + expandTop);
		// init resizes the grid but keeps the placed cells as children, so they are moved by hand
		// below.
		boardView.init(board.rows, board.cols);

		float dx = 0, dy = 0;
		if (expandLeft) dx = boardView.getCellWidth() * expandCol;
		if (expandTop) dy = boardView.getCellHeight() * expandRow;

		for (Cell c : cells) {
			c.moveBy(dx, dy);
		}
		// The scroll pane must measure the larger board again, or scrolling would stay limited to
		// the old size.
		sp.invalidate();
	}

	/**
	 * Starts an empty board: removes every drawn piece, forgets the cell list and the last
	 * highlight, and sizes the view to rows by cols.
	 */
	@Override
	public void init(int rows, int cols) {
		// Children are cleared before init, so no piece from the last game stays in the view.
		boardView.clearChildren();
		boardView.init(rows, cols);

		sp.invalidate();
		cells.clear();
		lastCell = null;
	}

	@Override
	public void onTimeOver(APlayer win, float timeRemain) {
	}
}
