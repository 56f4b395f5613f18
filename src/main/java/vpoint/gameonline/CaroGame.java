/*
 * Root ApplicationListener. create sets up the AssetManager and SoundManager and opens
 * SplashScreen. initSkin must run once the atlases and fonts are loaded, because every screen,
 * dialog and toast reads game.skin. Screens reach this object through Gdx.app and switch through
 * show, which builds each screen once and then reuses it. Records go to a JSON array in local
 * storage. Ads, analytics and Twitter go through the IPlatform given at construction, and the
 * other share actions open URIs through Gdx.net.
 */
package vpoint.gameonline;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.TimeUtils;

import vpoint.gameonline.actors.ClickListener;
import vpoint.gameonline.actors.CommonDialog;
import vpoint.gameonline.obj.GameRecord;
import vpoint.gameonline.screens.AbstractScreen;
import vpoint.gameonline.screens.HomeScreen;
import vpoint.gameonline.screens.OnePlayerScreen;
import vpoint.gameonline.screens.OptionScreen;
import vpoint.gameonline.screens.ReviewScreen;
import vpoint.gameonline.screens.SplashScreen;
import vpoint.gameonline.screens.TwoPlayerScreen;

/**
 * The game: loads through the splash screen, keeps one instance of each screen, and hands ads,
 * analytics and sharing to the platform.
 */
public class CaroGame extends Game {
	public static final String NAME = "Caro";
	public static final String STORE_LINK = "https://play.google.com/store/apps/details?id=ionline123.us.game.offline.gomoku";
	public static final String MORE_APPS_LINK = "https://play.google.com/store/search?q=pub:ionline123&c=apps";
	public static final String RECORDS_FILE = "records.json";
	static final String CAPTION = "Five in a row on a board that grows as you play";
	static final String DESCRIPTION = "Play Caro (Gomoku) against the computer at six levels, or against a friend on one device.";

	public AssetManager manager;
	public Skin skin;
	public SoundManager sound;

	private final IPlatform platform;
	/**
	 * One cached screen per GameScreen; show fills it lazily and nothing clears it.
	 */
	private final EnumMap<GameScreen, AbstractScreen> screens = new EnumMap<GameScreen, AbstractScreen>(GameScreen.class);
	/**
	 * Starts at 0, so the first showAdsIfLater call measures the gap from the epoch and shows an
	 * ad.
	 */
	private long lastInterstitial;
	private CommonDialog dlgExit;

	public CaroGame(IPlatform platform) {
		this.platform = platform;
	}

	@Override
	public void create() {
		// Made before SplashScreen because that screen loads assets into this manager, and
		// initSkin and SoundManager.init later read them from it.
		manager = new AssetManager();
		sound = new SoundManager();
		setScreen(new SplashScreen());
	}

	public FileHandle resolve(String path) {
		return Gdx.files.internal(path);
	}

	/** Builds the skin's styles from the loaded ui atlas and fonts. */
	public void initSkin() {
		// Every drawable below comes from this atlas by region name, and a missing region makes
		// getDrawable throw.
		skin = new Skin(manager.get("data/graphics/ui.pack", TextureAtlas.class));
		BitmapFont font = manager.get("data/graphics/arial.fnt", BitmapFont.class);
		BitmapFont small = manager.get("data/graphics/arial-small.fnt", BitmapFont.class);
		BitmapFont normal = manager.get("data/graphics/arial-normal.fnt", BitmapFont.class);
		BitmapFont font20 = manager.get("data/graphics/arial-20.fnt", BitmapFont.class);
		// Skin keys resources by both type and name, so the several "default" entries for
		// different style classes do not replace one another.
		skin.add("default", new LabelStyle(normal, Color.WHITE));
		skin.add("black", new LabelStyle(normal, Color.BLACK));
		skin.add("red", new LabelStyle(font, Color.RED));
		skin.add("small", new LabelStyle(small, Color.WHITE));
		skin.add("20-white", new LabelStyle(font20, Color.WHITE));
		skin.add("big-black", new CheckBoxStyle(skin.getDrawable("checkbox_off"), skin.getDrawable("checkbox_on"), font, Color.BLACK));
		skin.add("default", new CheckBoxStyle(skin.getDrawable("checkbox_off"), skin.getDrawable("checkbox_on"), normal, Color.WHITE));
		// Each name needs the regions name_up and name_down, for example btn_yes_up and
		// btn_yes_down; wantToExit looks these styles up by the same names.
		for (String name : new String[] { "btn_home", "btn_close", "btn_restart", "btn_review", "btn_yes", "btn_cancel", "btn_quit" })
			skin.add(name, new Button.ButtonStyle(skin.getDrawable(name + "_up"), skin.getDrawable(name + "_down"), null));
		// Tints the atlas region "white" orange for up and brown for down; Toast also draws from
		// that region.
		skin.add("default", new TextButtonStyle(skin.newDrawable("white", Color.ORANGE), skin.newDrawable("white", Color.BROWN), null, font));
		skin.add("default", new WindowStyle(font, Color.BLACK, skin.getDrawable("dialog_bg")));
		skin.add("default", new TextFieldStyle(normal, Color.BLACK, skin.getDrawable("textfield_cursor"),
				skin.getDrawable("selection"), skin.getDrawable("textfield_bg")));
	}

	/** Shows the screen, creating it the first time it is asked for. */
	public AbstractScreen show(GameScreen which) {
		AbstractScreen screen = screens.get(which);
		// A screen is built only on its first request; after that the same instance, with whatever
		// state it kept, is shown again.
		if (screen == null) {
			switch (which) {
			case HOME:
				screen = new HomeScreen();
				break;
			case OPTION:
				screen = new OptionScreen();
				break;
			case ONE_PLAYER:
				screen = new OnePlayerScreen();
				break;
			case TWO_PLAYER:
				screen = new TwoPlayerScreen();
				break;
			default:
				screen = new ReviewScreen();
				break;
			}
			screens.put(which, screen);
		}
		// Game.setScreen hides the current screen and then shows this one, so the returned screen
		// already holds input when callers such as OptionScreen call initGame on it.
		setScreen(screen);
		return screen;
	}

	/** Appends the record, with the next id, to the records file in local storage. */
	public void saveRecord(GameRecord record) {
		FileHandle file = Gdx.files.local(RECORDS_FILE);
		Json json = recordJson();
		// Reads the whole existing array so the new record can be appended and the file rewritten;
		// with no file yet the list starts empty.
		@SuppressWarnings("unchecked")
		Array<GameRecord> records = file.exists() ? json.fromJson(Array.class, GameRecord.class, file) : new Array<GameRecord>();
		// The id follows the last stored record, not the largest one: if the file ends with id 7
		// the new record gets 8, and an empty list gives 1.
		record.setId(records.isEmpty() ? 1 : records.peek().getId() + 1L);
		records.add(record);
		// false overwrites the file with the full array instead of appending text, so the file
		// stays a single JSON array.
		file.writeString(json.toJson(records, Array.class, GameRecord.class), false, "UTF-8");
	}

	/**
	 * Dates are written as epoch milliseconds and read back from them, so a record saved at 1000
	 * ms reads back as new Date(1000).
	 */
	public static Json recordJson() {
		Json json = new Json(JsonWriter.OutputType.json);
		json.setSerializer(Date.class, new Json.Serializer<Date>() {
			@Override
			public void write(Json json, Date date, @SuppressWarnings("rawtypes") Class knownType) {
				json.writeValue(date.getTime());
			}

			@Override
			public Date read(Json json, JsonValue value, @SuppressWarnings("rawtypes") Class type) {
				return new Date(value.asLong());
			}
		});
		return json;
	}

	/** A new map holding what every analytics event carries. */
	public Map<String, String> getDefaultFlurryParams() {
		// Returns a new map on each call, so callers can add event-specific entries; "Platform"
		// holds the libGDX application type name, such as Android or Desktop.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Platform", Gdx.app.getType().name());
		return params;
	}

	public void logFlurry(String event, Map<String, String> params) {
		platform.logEvent(event, params);
	}

	public void showAdOnUi(boolean interstitial, Runnable onClosed) {
		// Only interstitials reset the timer that showAdsIfLater checks; non-interstitial calls
		// leave it alone.
		if (interstitial) lastInterstitial = TimeUtils.millis();
		platform.showAd(interstitial, onClosed);
	}

	/** Shows an interstitial only when at least millis have passed since the last one. */
	public void showAdsIfLater(long millis) {
		// For example, with millis 60000 and the last interstitial 45 seconds ago, nothing shows;
		// at 60 seconds or more one shows, with a null onClosed.
		if (TimeUtils.timeSinceMillis(lastInterstitial) >= millis) showAdOnUi(true, null);
	}

	public void changeAdmobPosition(boolean top) {
		platform.setAdPosition(top);
	}

	/** Asks before the game exits. */
	public void wantToExit(Stage stage) {
		// Building the dialog only once keeps repeated back presses from stacking new buttons and
		// listeners.
		if (dlgExit == null) {
			dlgExit = new CommonDialog(skin) {
				@Override
				protected void result(Object object) {
					// The buttons below are given true and false as their results, so only Yes
					// exits.
					if (Boolean.TRUE.equals(object)) Gdx.app.exit();
				}

				@Override
				protected void onBackKeyPressed() {
					// Back or escape on the dialog only closes it and does not reach the screen's
					// own back handling.
					hide();
				}
			};
			dlgExit.text("Do you want to exit?", skin.get("black", LabelStyle.class));
			Button btnYes = new Button(skin, "btn_yes");
			Button btnCancel = new Button(skin, "btn_cancel");
			btnYes.addListener(ClickListener.listener);
			btnCancel.addListener(ClickListener.listener);
			dlgExit.button(btnYes, true);
			dlgExit.button(btnCancel, false);
		}
		dlgExit.show(stage);
	}

	public void email() {
		// Each query value is encoded on its own, so the spaces, the colon and the link's own ?
		// and = cannot break the mailto URI.
		Gdx.net.openURI("mailto:?subject=" + encode(NAME) + "&body=" + encode(CAPTION + ": " + STORE_LINK));
	}

	public void sms() {
		Gdx.net.openURI("sms:?body=" + encode("Try " + NAME + ": " + STORE_LINK));
	}

	public void feed() {
		Gdx.net.openURI("mailto:?subject=" + encode(NAME + " feedback"));
	}

	public void rate() {
		Gdx.net.openURI(STORE_LINK);
	}

	public void face() {
		Gdx.net.openURI("https://www.facebook.com/sharer/sharer.php?u=" + encode(STORE_LINK));
	}

	public void moreApp() {
		Gdx.net.openURI(MORE_APPS_LINK);
	}

	/** Shares with a copy of the splash picture in local storage, so the device can open it. */
	public void twit() {
		FileHandle pic = Gdx.files.local("share.png");
		resolve("data/graphics/splash.png").copyTo(pic);
		platform.shareTwitter(NAME, CAPTION, DESCRIPTION, STORE_LINK, pic.file().getAbsoluteFile().toURI().toString());
	}

	private static String encode(String text) {
		try {
			// URLEncoder writes spaces as +, which these URIs do not read as spaces, so they
			// become %20: "Caro feedback" turns into Caro%20feedback.
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
