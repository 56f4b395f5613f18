/*
 * Builds the home screen entirely in its constructor: a full-screen background, five named button
 * images placed by setPosition, and three dialogs for sound settings, sharing actions and rules.
 * Clicks hand off to the game object: play opens the option screen, the six share images call the
 * matching game actions, and "more" calls moreApp. Each show restarts the background music and
 * requests the ad only on the first show of this instance. The back key asks the game to confirm
 * exit.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import vpoint.gameonline.GameScreen;
import vpoint.gameonline.SoundManager;
import vpoint.gameonline.actors.ClickListener;
import vpoint.gameonline.actors.CommonDialog;
import vpoint.gameonline.actors.Image;
import vpoint.gameonline.actors.ScaleActorListener;

/**
 * Start screen with play, info, rule, setting and more-apps buttons, plus the settings,
 * information and rules dialogs.
 */
public class HomeScreen extends AbstractScreen {

	/**
	 * Set on the first show, so showAdOnUi runs once per screen instance.
	 */
	private boolean showAds = false;

	// Dialog
	private CommonDialog dlgSetting;
	/**
	 * Read by dlgSetting's show and result overrides, so all four must be assigned before the
	 * dialog can first be shown.
	 */
	CheckBox ckbSoundOn;
	CheckBox ckbSoundOff;
	CheckBox ckbMusicOn;
	CheckBox ckbMusicOff;

	private CommonDialog dlgInfor;

	private CommonDialog dlgRule;

	/**
	 * Protected one-line wrappers that let the anonymous click listeners reach the game's share
	 * actions and give subclasses a place to override them.
	 */
	protected void email() {
		game.email();
	}

	protected void sms() {
		game.sms();
	}

	protected void rate() {
		game.rate();
	}

	protected void twit() {
		game.twit();
	}

	protected void feed() {
		game.feed();
	}

	protected void face() {
		game.face();
	}

	/**
	 * Both atlases come from game.manager, so bg.pack and ui.pack must already be loaded before
	 * this screen is constructed.
	 */
	public HomeScreen() {
		TextureAtlas bgAtlas = game.manager.get("data/graphics/bg.pack",
				TextureAtlas.class);
		TextureAtlas uiAtlas = game.manager.get("data/graphics/ui.pack",
				TextureAtlas.class);
		// -------------------------Dialog--------------------------------------
		float w = getDimen("setting_row_width");
		float space = getDimen("setting_row_space");
		// show copies the sound manager's state into the checkboxes and result writes it back, so
		// the dialog always opens on current values and saves on close.
		dlgSetting = new CommonDialog(game.skin) {

			@Override
			protected void result(Object object) {
				// Only the On boxes are read, because each button group keeps its Off box as the
				// opposite.
				game.sound.setMusicOn(ckbMusicOn.isChecked());
				game.sound.setSoundOn(ckbSoundOn.isChecked());
			}

			@Override
			public Dialog show(Stage stage) {
				// Both boxes of each pair are set, so exactly the box matching the current state
				// ends up checked.
				ckbSoundOn.setChecked(game.sound.isSoundOn());
				ckbSoundOff.setChecked(!game.sound.isSoundOn());
				ckbMusicOn.setChecked(game.sound.isMusicOn());
				ckbMusicOff.setChecked(!game.sound.isMusicOn());
				return super.show(stage);
			}
		};
		// Escape and Android back hide the dialog and consume the key; other keys go to the
		// default handling.
		dlgSetting.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				boolean keyDown;
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
					dlgSetting.hide();
					keyDown = true;
				} else {
					keyDown = super.keyDown(event, keycode);
				}
				return keyDown;
			}
		});
		// Setting dialog
		Image imgTitle = new Image(uiAtlas.findRegion("text_setting"));
		dlgSetting.getTitleCell().setActor(imgTitle);
		Table table = dlgSetting.getTable();

		// content for sound
		table.add("Sound Effects:", "black").colspan(2).left().width(w)
				.spaceBottom(space);
		table.row().spaceBottom(space);
		ckbSoundOn = new CheckBox("On", game.skin, "big-black");
		// Checked before its group exists; the real state is copied in every time show runs.
		ckbSoundOn.setChecked(true);
		ckbSoundOff = new CheckBox("Off", game.skin, "big-black");
		table.add(ckbSoundOn);
		table.add(ckbSoundOff);
		table.row().spaceBottom(space);
		// content for music
		table.add("Music: ", "black").colspan(2).left().spaceBottom(space);
		table.row();
		ckbMusicOn = new CheckBox("On", game.skin, "big-black");
		ckbMusicOn.setChecked(true);
		ckbMusicOff = new CheckBox("Off", game.skin, "big-black");

		// Each group links one On/Off pair, so checking one box unchecks the other.
		new ButtonGroup(ckbSoundOff, ckbSoundOn);
		new ButtonGroup(ckbMusicOff, ckbMusicOn);

		table.add(ckbMusicOn);
		table.add(ckbMusicOff);

		// button home
		Button btnHome = new Button(game.skin, "btn_home");
		btnHome.addListener(ClickListener.listener);
		// A button given to the dialog hides it and calls result when clicked, which is what saves
		// the sound choices.
		dlgSetting.button(btnHome);

		// ----------------------------Infor Dialog
		dlgInfor = new CommonDialog(game.skin);

		Image imgTitleInfor = new Image(
				uiAtlas.findRegion("text_information"));
		dlgInfor.getTitleCell().setActor(imgTitleInfor);

		table = dlgInfor.getTable();// content for dialog
		Image imgFace = new Image(uiAtlas.findRegion("btn_facebook"));
		Image imgFeed = new Image(uiAtlas.findRegion("btn_feedback"));
		Image imgTwit = new Image(uiAtlas.findRegion("btn_twitter"));
		Image imgRate = new Image(uiAtlas.findRegion("btn_rate"));
		Image imgSms = new Image(uiAtlas.findRegion("btn_sms"));
		Image imgEmail = new Image(uiAtlas.findRegion("btn_mail"));

		// Lays out six share images in a two-column, three-row grid, with sp between columns and
		// between rows.
		float sp = getDimen("infor_space");
		table.add(imgFace).spaceRight(sp);
		table.add(imgFeed);
		table.row().spaceTop(sp);
		table.add(imgTwit).spaceRight(sp);
		table.add(imgRate);
		table.row().spaceTop(sp);
		table.add(imgSms).spaceRight(sp);
		table.add(imgEmail);

		imgFace.addListener(ScaleActorListener.listener());
		imgFeed.addListener(ScaleActorListener.listener());
		imgTwit.addListener(ScaleActorListener.listener());
		imgRate.addListener(ScaleActorListener.listener());
		imgSms.addListener(ScaleActorListener.listener());
		imgEmail.addListener(ScaleActorListener.listener());

		// Each share listener calls super.clicked first, then the matching wrapper method.
		imgFace.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				face();
			}
		});

		imgFeed.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				feed();
			}
		});
		imgTwit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				twit();
			}
		});
		imgRate.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				rate();
			}
		});
		imgSms.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				sms();
			}
		});
		imgEmail.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				email();
			}
		});

		// button close
		Button btnClose = new Button(game.skin, "btn_close");
		btnClose.addListener(ClickListener.listener);
		dlgInfor.button(btnClose);
		// Same key handling as the settings dialog: escape or back hides the info dialog.
		dlgInfor.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				boolean keyDown;
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
					dlgInfor.hide();
					keyDown = true;
				} else {
					keyDown = super.keyDown(event, keycode);
				}
				return keyDown;
			}
		});
		// ----------------------------Rule Dialog
		dlgRule = new CommonDialog(game.skin) {
			@Override
			protected void onBackKeyPressed() {
				hide();
			}
		};
		dlgRule.getTitleLabel().setText("Rules");
		Label lblRule = new Label("Players take turns putting a stone on a free cell. "
				+ "The first to get five stones in a row, across, down or diagonally, wins. "
				+ "The board grows as stones come near its edge.", game.skin, "black");
		lblRule.setWrap(true);
		// The rule_width cell width gives the wrapped label a width to break its lines against.
		dlgRule.getTable().add(lblRule).width(getDimen("rule_width"));
		Button btnCloseRule = new Button(game.skin, "btn_close");
		btnCloseRule.addListener(ClickListener.listener);
		dlgRule.button(btnCloseRule);
		// ------------------------------Stage--------------------------------
		// bg
		Image imgBg = new Image(bgAtlas.findRegion("bg_home"));
		// Added first, so every button added after it is drawn on top.
		addActor(imgBg);
		imgBg.setFillParent(true);

		// button play
		Image imgPlay = new Image(uiAtlas.findRegion("btn_playnow"));
		imgPlay.setName("btn_play");
		addActor(imgPlay);

		// button infor
		Image imgInfor = new Image(uiAtlas.findRegion("btn_information_normal"));
		imgInfor.setName("btn_infor");
		addActor(imgInfor);

		// button rule
		Image imgRule = new Image(uiAtlas.findRegion("btn_rulet_normal"));
		imgRule.setName("btn_rule");
		addActor(imgRule);

		// button setting
		Image imgSetting = new Image(uiAtlas.findRegion("btn_setting_normal"));
		imgSetting.setName("btn_setting");
		addActor(imgSetting);

		// button More
		Image imgMore = new Image(uiAtlas.findRegion("btn_moreapp_normal"));
		imgMore.setName("btn_more");
		addActor(imgMore);
		
		setPosition(imgPlay);
		setPosition(imgInfor);
		setPosition(imgMore);
		setPosition(imgRule);
		setPosition(imgSetting);

		// Each button gets its own listener from ScaleActorListener.listener(), separate from its
		// click listener.
		imgPlay.addListener(ScaleActorListener.listener());
		imgInfor.addListener(ScaleActorListener.listener());
		imgMore.addListener(ScaleActorListener.listener());
		imgRule.addListener(ScaleActorListener.listener());
		imgSetting.addListener(ScaleActorListener.listener());

		// event click
		imgPlay.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.show(GameScreen.OPTION);
			}
		});

		imgSetting.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// HomeScreen.this is passed as the dialog's Stage, so the dialog is added to this
				// screen itself.
				dlgSetting.show(HomeScreen.this);
			}
		});

		imgInfor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				dlgInfor.show(HomeScreen.this);
			}
		});
		imgRule.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				dlgRule.show(HomeScreen.this);
			}
		});
		imgMore.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.moreApp();
			}
		});

	}

	@Override
	public void show() {
		// Music starts on every show, not only the first one, so returning from another screen
		// restarts it.
		super.show();
		game.sound.play(SoundManager.GameMusic.Background);
		if (!showAds) {
			game.showAdOnUi(false, null);
			showAds = true;
		}
	}

	@Override
	protected void onBackKeyPress() {
		// Back on the home screen does not leave directly; the game's wantToExit decides what
		// happens.
		game.wantToExit(this);
	} 
}
