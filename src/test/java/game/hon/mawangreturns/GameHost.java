package game.hon.mawangreturns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import device.ScreenSurface;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs the game behind the licence check: builds the game view as MainGame.onCreate does once the
 * check has passed, brings the screen surface up as a device does and touches the view.
 */
final class GameHost {
	final ActivityController<MainGame> controller;
	final MainGame activity;
	final GameView view;
	final ScreenSurface surface;

	GameHost() {
		// The device's part: the media player knows the two music files.
		for (int music : new int[] { R.raw.bgm_menu, R.raw.main }) {
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://game.hon.mawangreturns/" + music),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		controller = Robolectric.buildActivity(MainGame.class);
		activity = controller.get();
		Display display = activity.getWindowManager().getDefaultDisplay();
		activity.rootLayout = new LinearLayout(activity);
		activity.rootLayout.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(activity.rootLayout);
		view = new GameView(activity.getApplicationContext(), null, activity);
		activity.worker = view;
		view.initGame();
		view.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		view.accelerometer = view.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		float ratio = display.getWidth() / 320.0f;
		int height = display.getHeight() - (int) (50 * ratio) - 5;
		activity.rootLayout.addView(view, display.getWidth(), height);
		view.setSize(display.getWidth(), height);
		surface = ScreenSurface.of(view);
	}

	/** Brings the surface up, which starts the loop. */
	GameHost start() {
		surface.bringUp(view.viewWidth, view.viewHeight);
		return this;
	}

	/** Starts, then goes to the menu as a finished game returns there (resumeState, EVT_LOGO). */
	GameHost startAtMenu() {
		start();
		waitForState(ScreenState.LOGO_INIT);
		GameView.thread.resumeState = ScreenState.LOGO_MENU.ordinal();
		GameView.thread.changeEvent(GameEvent.EVT_LOGO);
		waitForState(ScreenState.LOGO_MENU);
		waitFor("menu slid in", () -> !scene().active);
		return this;
	}

	/** From the menu's START to the game, once its intro has played. */
	BubbleGameScene startGame() {
		startAtMenu();
		tap(300, MenuTest.button(0));
		waitForState(GameState.GAME_START);
		waitFor("intro", () -> !scene().active);
		return (BubbleGameScene) scene();
	}

	/** Runs between two frames of the loop, which draws holding the holder's lock. */
	void betweenFrames(Runnable change) {
		synchronized (view.getHolder()) {
			change.run();
		}
	}

	Scene scene() {
		return view.inputHandler;
	}

	/** The state of the running scene's state machine. */
	Object state() {
		Scene scene = scene();
		return scene == null ? null : field(scene, "state");
	}

	/** Reads a field the game keeps to itself. */
	static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void waitForState(Object state) {
		waitFor(state.toString(), () -> state.equals(state()));
	}

	/** Runs the main looper while the game loop works, until the condition holds. */
	void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	void pauseFor(int millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor("time", () -> System.currentTimeMillis() >= end);
	}

	/** A finger down and up at a point of the 480x800 logical screen. */
	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		pauseFor(100);
		touch(MotionEvent.ACTION_UP, x, y);
		pauseFor(100);
	}

	void touch(int action, int x, int y) {
		float viewX = x * view.viewWidth / (float) GameView.screenWidth;
		float viewY = y * view.viewHeight / (float) GameView.screenHeight;
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, viewX, viewY, 0));
	}

	void stop() {
		if (GameView.thread != null) {
			GameView.thread.stopLoop();
			try {
				GameView.thread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
