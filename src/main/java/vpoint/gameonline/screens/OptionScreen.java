/*
 * Builds the whole option form once, in the constructor. A root table of check-box groups holds a
 * cell that swaps between the one-player and two-player sub-tables when the player count changes.
 * Because CaroGame caches screens, choices and names stay as they were left between visits. Play
 * maps each group's checked index to an enum or time limit and calls initGame on the matching game
 * screen; back returns home.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import vpoint.gameonline.GameScreen;
import vpoint.gameonline.actors.ClickListener;

/**
 * The choices behind Play: one or two players, names, piece colour, the computer's level or the
 * time limit, and the theme.
 */
public class OptionScreen extends AbstractScreen {

	public enum AILevel {
		Beginner("Beginner"), Amateur("Amateur"), Professional("Professional"), Expert("Expert"), Master("Master"), GrandMaster(
				"Grand Master");

		private final String name;

		AILevel(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/** The index of the level's avatar_ai region. */
		public int getIndex() {
			// Ties the avatar region to declaration order, so reordering the constants changes
			// which avatar a level shows.
			return ordinal();
		}
	}

	public enum PieceColor {
		Black, White
	}

	/** Setup: the time limit is for each move; Playing: it is for the whole game. */
	public enum PlayMode {
		Setup, Playing
	}

	/** The time limits in seconds; 0 is none. */
	static final int[] TIMES = { 0, 30, 60, 300 };
	static final String NAME = "Player", NAME1 = "Player 1", NAME2 = "Player 2";

	private final ButtonGroup<CheckBox> grpPlayers, grpColor, grpLevel, grpMode, grpTime, grpTheme;
	/**
	 * Field initialisers run before the constructor body and use game.skin from AbstractScreen, so
	 * initSkin must have run before this screen is built.
	 */
	private final TextField txtName = new TextField(NAME, game.skin);
	private final TextField txtName1 = new TextField(NAME1, game.skin);
	private final TextField txtName2 = new TextField(NAME2, game.skin);

	public OptionScreen() {
		TextureAtlas bgAtlas = game.manager.get("data/graphics/bg.pack", TextureAtlas.class);
		Table root = new Table(game.skin);
		root.setFillParent(true);
		root.setBackground(new TextureRegionDrawable(bgAtlas.findRegion("bg_option")));
		// Every row aligns left with an indent of 20; the Play button below undoes the indent with
		// padLeft(0) so it sits centred.
		root.defaults().left().padLeft(20);
		addActor(root);

		grpPlayers = addChoices(root, "Players:", "players", 2, "One player", "Two players");

		final Table tblOnePlayer = new Table(game.skin);
		tblOnePlayer.defaults().left();
		addName(tblOnePlayer, "Your name:", "name", txtName);
		grpLevel = addChoices(tblOnePlayer, "Level:", "level", 3, AILevel.Beginner.getName(), AILevel.Amateur.getName(),
				AILevel.Professional.getName(), AILevel.Expert.getName(), AILevel.Master.getName(),
				AILevel.GrandMaster.getName());

		final Table tblTwoPlayers = new Table(game.skin);
		tblTwoPlayers.defaults().left();
		addName(tblTwoPlayers, "Player 1:", "name1", txtName1);
		addName(tblTwoPlayers, "Player 2:", "name2", txtName2);
		grpMode = addChoices(tblTwoPlayers, "Time limit for:", "mode", 2, "Each move", "The whole game");
		grpTime = addChoices(tblTwoPlayers, "Time limit:", "time", 4, "None", "30 s", "1 min", "5 min");

		// The fixed height keeps the rows below from moving when the other sub-table is swapped
		// in.
		final Cell<Table> cellPlayers = root.add(tblOnePlayer).height(270).top();
		root.row();
		// Only the second box needs a listener: the group unchecks it whenever the first box is
		// picked, so its change event fires for both choices.
		grpPlayers.getButtons().get(1).addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				cellPlayers.setActor(((CheckBox) actor).isChecked() ? tblTwoPlayers : tblOnePlayer);
			}
		});

		grpColor = addChoices(root, "Your piece:", "color", 2, "Black", "White");
		grpTheme = addChoices(root, "Theme:", "theme", 7, "1", "2", "3", "4", "5", "6", "7");

		TextButton btnPlay = new TextButton("Play", game.skin);
		btnPlay.setName("btn_play");
		btnPlay.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				play();
			}
		});
		root.add(btnPlay).center().padLeft(0).padTop(20).width(160).height(56);
	}

	private void addName(Table table, String title, String name, TextField field) {
		table.add(title).padTop(8);
		table.row();
		field.setName(name);
		table.add(field).width(300);
		table.row();
	}

	/** A titled row of check boxes, named name_0, name_1, ..., of which one is checked. */
	private ButtonGroup<CheckBox> addChoices(Table table, String title, String name, int perRow, String... labels) {
		table.add(title).padTop(8);
		table.row();
		Table boxes = new Table();
		ButtonGroup<CheckBox> group = new ButtonGroup<CheckBox>();
		// A ButtonGroup allows one checked box and checks the first one added, so every choice
		// starts at index 0 and getCheckedIndex does not return -1.
		for (int i = 0; i < labels.length; i++) {
			CheckBox box = new CheckBox(" " + labels[i], game.skin);
			box.setName(name + "_" + i);
			box.addListener(ClickListener.listener);
			group.add(box);
			boxes.add(box).left().padRight(14).padTop(4);
			// Breaks the row after every perRow boxes: six levels at three per row make two rows
			// of three.
			if ((i + 1) % perRow == 0) boxes.row();
		}
		table.add(boxes);
		table.row();
		return group;
	}

	private static String nameOf(TextField field, String prefilled) {
		String name = field.getText().trim();
		// Blank or all-space input falls back to the default, so "  " becomes "Player".
		return name.isEmpty() ? prefilled : name;
	}

	/**
	 * The time group's index selects from TIMES, so the third box, "1 min", gives 60 seconds.
	 */
	private void play() {
		// The theme is passed as a 0-based index: the box labelled "1" gives 0.
		int theme = grpTheme.getCheckedIndex();
		PieceColor color = PieceColor.values()[grpColor.getCheckedIndex()];
		// Checked indexes map onto enum declaration order, so the fifth level box gives
		// AILevel.Master. The cast holds because show returns the screen built for that key.
		if (grpPlayers.getCheckedIndex() == 0) {
			((OnePlayerScreen) game.show(GameScreen.ONE_PLAYER)).initGame(theme, nameOf(txtName, NAME), color,
					AILevel.values()[grpLevel.getCheckedIndex()], 0);
		} else {
			((TwoPlayerScreen) game.show(GameScreen.TWO_PLAYER)).initGame(theme, nameOf(txtName1, NAME1),
					nameOf(txtName2, NAME2), color, PlayMode.values()[grpMode.getCheckedIndex()],
					TIMES[grpTime.getCheckedIndex()]);
		}
	}

	@Override
	protected void onBackKeyPress() {
		game.show(GameScreen.HOME);
	}
}
