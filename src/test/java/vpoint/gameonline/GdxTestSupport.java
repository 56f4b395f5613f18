/*
 * Test harness that runs CaroGame on libGDX's headless backend, whose constructor starts a loop
 * thread that renders frames and runs posted runnables. Tests run on the JUnit thread and reach
 * game state only through call, run and await. These post work to the loop thread and block for
 * its result, so scene2d and game objects are touched by one thread. start installs the mocked GL
 * before the application is built, then waits for the home screen. Platform collects ad, analytics
 * and share calls as strings that tests assert on.
 */
package vpoint.gameonline;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.mockito.stubbing.Answer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import vpoint.gameonline.obj.GameRecord;
import vpoint.gameonline.screens.HomeScreen;

/** Runs the game under the headless backend with a mocked GL, steps on its loop thread. */
public final class GdxTestSupport extends HeadlessApplication {
	public final CaroGame game;
	public final Platform platform;

	/** An IPlatform that records its calls. */
	public static class Platform implements IPlatform {
		/**
		 * The game appends here from the loop thread and tests read it; the writing methods are
		 * synchronized on the Platform.
		 */
		public final List<String> calls = new ArrayList<String>();

		/**
		 * Records only which kind of ad was asked for; onClosed is never run.
		 */
		public synchronized void showAd(boolean interstitial, Runnable onClosed) {
			calls.add(interstitial ? "interstitial" : "banner");
		}

		public synchronized void setAdPosition(boolean top) {
			calls.add(top ? "ad top" : "ad bottom");
		}

		public synchronized void logEvent(String event, Map<String, String> params) {
			// Keeps only the Result parameter, so a RecordGame event with Result Lose becomes
			// "RecordGame Lose"; params must be non-null.
			calls.add(event + " " + params.get("Result"));
		}

		public synchronized void shareTwitter(String name, String caption, String desc, String link, String linkPic) {
			// desc is left out; the four kept fields are separated by '|' so HomeTest can split
			// them back apart.
			calls.add("twitter " + name + "|" + caption + "|" + link + "|" + linkPic);
		}
	}

	private GdxTestSupport(CaroGame game, Platform platform) {
		// Building the HeadlessApplication starts its loop thread, which then calls the game's
		// create.
		super(game, new HeadlessApplicationConfiguration());
		this.game = game;
		this.platform = platform;
	}

	/** Starts the game and waits for the home screen. */
	public static GdxTestSupport start() throws Exception {
		// Set before the application is built, since its loop thread starts inside the constructor
		// and may make GL calls at once.
		Gdx.gl = Gdx.gl20 = mockGL20(); // the headless backend leaves Gdx.gl null
		Platform platform = new Platform();
		GdxTestSupport app = new GdxTestSupport(new CaroGame(platform), platform);
		// Polls on the loop thread for up to 20 s until the game's screen becomes HomeScreen.
		app.await(() -> app.game.getScreen() instanceof HomeScreen, 20000);
		return app;
	}

	static GL20 mockGL20() {
		// stubOnly keeps no invocation record, so per-frame GL calls don't pile up in memory;
		// unstubbed methods return 0 or null.
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		// Writes 1 into slot 0 of the IntBuffer passed as the third argument, as a driver answers
		// a status query, so shader compile and program link read as successful.
		Answer<Void> writeOne = inv -> {
			inv.<IntBuffer>getArgument(2).put(0, 1);
			return null;
		};
		// Non-zero handles, since a zero handle reads as a failed create.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(writeOne).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
		doAnswer(writeOne).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
		return gl;
	}

	/** Runs the callable on the loop thread and returns its result. */
	public <T> T call(Callable<T> callable) throws Exception {
		// FutureTask holds the result or the thrown exception so it can cross back to this thread.
		FutureTask<T> task = new FutureTask<>(callable);
		// The loop thread runs queued runnables on its next frame.
		postRunnable(task);
		try {
			return task.get(20, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// Unwraps the cause so tests see the assertion or exception thrown inside the task; a
			// Callable can throw only an Exception or an Error, so the cast covers every other
			// cause.
			if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
			throw (Error) e.getCause();
		} catch (TimeoutException e) {
			// A stuck or dead loop thread fails the test instead of hanging it.
			throw new AssertionError("the loop thread did not run the task", e);
		}
	}

	public interface Step {
		void run() throws Exception;
	}

	/**
	 * Same as call for steps that return nothing; assertions inside the step fail the test through
	 * call's unwrapping.
	 */
	public void run(Step step) throws Exception {
		call(() -> {
			step.run();
			return null;
		});
	}

	/** Polls once a frame until the condition holds. */
	public void await(Callable<Boolean> condition, long timeoutMillis) throws Exception {
		long deadline = System.currentTimeMillis() + timeoutMillis;
		// Each check is its own posted task, so frames pass between checks; the deadline is looked
		// at only after a false answer, and one check can still take up to call's 20 s.
		while (!call(condition))
			if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in " + timeoutMillis + " ms");
	}

	public boolean exitedWithin(long millis) throws InterruptedException {
		// mainLoopThread is the headless backend's loop thread; it ends once exit has stopped the
		// loop.
		mainLoopThread.join(millis);
		return !mainLoopThread.isAlive();
	}

	public void exitAndJoin() throws InterruptedException {
		// exit only asks the loop to stop; the join gives it up to 5 s to finish its last frame
		// and dispose.
		exit();
		mainLoopThread.join(5000);
	}

	/** Reads a private field, of the object's class or a superclass. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// Walks up from the runtime class, so a field declared in a superclass is found after one
		// or more misses; once the lookup on Object fails, its NoSuchFieldException is rethrown.
		for (Class<?> type = owner.getClass();; type = type.getSuperclass()) {
			try {
				java.lang.reflect.Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				if (type.getSuperclass() == null) throw e;
			}
		}
	}

	/** Clicks the named actor in a frame of its own, so that the screen has been laid out. */
	public void click(String name) throws Exception {
		// find runs inside the step, so the lookup and the click happen on the loop thread in the
		// same frame.
		run(() -> click((Actor) find(name)));
	}

	/** Shows the option screen, makes the choices (actor names) and presses Play. */
	public void play(String... choices) throws Exception {
		// show runs in its own frame before the clicks, so the option screen is current when they
		// look up their actors.
		run(() -> game.show(GameScreen.OPTION));
		for (String choice : choices)
			click(choice);
		click("btn_play");
	}

	/** The last record saved in local storage. */
	public GameRecord lastRecord() throws Exception {
		// The file is read on the loop thread, where Gdx.files is used; parsing runs on this
		// thread and peek returns the array's last element.
		@SuppressWarnings("unchecked")
		Array<GameRecord> records = CaroGame.recordJson().fromJson(Array.class, GameRecord.class,
				call(() -> Gdx.files.local(CaroGame.RECORDS_FILE).readString()));
		return records.peek();
	}

	/** Whether a label with this text is on the screen showing now. */
	public boolean showing(String text) throws Exception {
		// Screens are Stages here; has searches the whole actor tree from the root.
		return call(() -> has(((Stage) game.getScreen()).getRoot(), text));
	}

	private static boolean has(Actor actor, String text) {
		// Depth-first: a matching Label at any depth returns true at once; only Labels are
		// compared, through textEquals.
		if (actor instanceof Label && ((Label) actor).textEquals(text)) return true;
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren())
			if (has(child, text)) return true;
		return false;
	}

	/** Finds an actor by name on the screen showing now. */
	@SuppressWarnings("unchecked")
	public <T extends Actor> T find(String name) {
		// findActor searches the root's descendants by name; the result is cast unchecked to
		// whatever the caller expects, and is null when no actor has that name.
		return (T) ((Stage) game.getScreen()).getRoot().findActor(name);
	}

	/** touchDown and touchUp at the actor's centre, on whatever the stage hits there. Call on the loop thread. */
	public static void click(Actor actor) {
		Stage stage = actor.getStage();
		// The centre in the actor's own coordinates, converted to stage coordinates because both
		// hit and the event's stage position use them.
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		// hit returns the topmost touchable actor at that point, which may be a child or an
		// overlapping actor rather than the one passed in, as with a real tap.
		Actor target = stage.hit(p.x, p.y, true);
		// Both events go to the same target in order, because a ClickListener reports a click only
		// after a touchDown followed by a touchUp over the actor.
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
			// Each phase gets a fresh event, since fire may leave an event handled or stopped.
			InputEvent event = new InputEvent();
			event.setStage(stage);
			event.setType(type);
			event.setStageX(p.x);
			event.setStageY(p.y);
			event.setButton(Input.Buttons.LEFT);
			target.fire(event);
		}
	}
}
