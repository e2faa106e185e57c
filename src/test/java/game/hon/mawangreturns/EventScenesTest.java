package game.hon.mawangreturns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import device.ScreenSurface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
public class EventScenesTest {
	private GameHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	private Object phase() {
		Scene scene = host.scene();
		return scene instanceof LogoScene ? GameHost.field(scene, "phase") : null;
	}

	// The event scene fades in, slides in its buttons and types its line; SKIP, once its
	// touch has latched, shows the whole line, and the finished tap fades out into the game.
	@Test
	public void eventSceneSkipsItsLineThenStartsTheGame() {
		host = new GameHost().start();
		host.waitForState(ScreenState.LOGO_INIT);
		GameView.thread.changeEvent(GameEvent.EVT_EVENT);
		host.waitFor("event scene", () -> host.scene() instanceof LogoScene);
		host.waitFor("line typing", () -> phase() == LogoPhase.S_START && !host.scene().active);
		assertTrue(host.scene().timer < 5000);

		host.touch(MotionEvent.ACTION_DOWN, GameView.screenWidth - 50, GameView.screenHeight - 20);
		host.waitFor("whole line", () -> host.scene().timer >= 10000);
		assertEquals(LogoPhase.S_START, phase());
		host.touch(MotionEvent.ACTION_UP, GameView.screenWidth - 50, GameView.screenHeight - 20);
		host.waitFor("fade out", () -> phase() == LogoPhase.S_END);
		host.waitFor("game", () -> host.scene() instanceof BubbleGameScene);
	}

	// The waiting scene shows READY and EXIT over its background; EXIT returns to the logo.
	@Test
	public void waitingSceneExitReturnsToTheLogo() {
		host = new GameHost().start();
		host.waitForState(ScreenState.LOGO_INIT);
		GameView.thread.changeEvent(GameEvent.EVT_MAINMENU);
		host.waitForState(SceneState.S_TITLE);
		int posted = host.surface.postedFrames();
		host.waitFor("frames", () -> host.surface.postedFrames() > posted + 5);
		assertNotNull(host.view.effects.cachedSprites[1].textImage);
		assertNotNull(host.view.effects.cachedSprites[0].textImage);

		host.tap(GameView.centerX, GameView.centerY + 40);
		host.waitFor("logo", () -> host.scene() instanceof TitleMenuScene);
		host.waitForState(ScreenState.LOGO_INIT);
	}
}
