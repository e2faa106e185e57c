package game.hon.mawangreturns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.ScreenSurface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
public class GameBootTest {
	private GameHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	// The first run writes the default settings, the loop starts with the surface, the
	// logo fades in and the title screen follows, posted to the screen at the view's size.
	@Test
	public void bootWritesDefaultsShowsLogoThenTitle() {
		host = new GameHost();
		SaveData saved = MenuTest.saved(host);
		assertEquals(1, saved.level);
		assertEquals(1.0f, saved.rate, 0);
		assertTrue(host.view.soundManager.musicEnabled);

		host.start();
		host.waitForState(ScreenState.LOGO_INIT);
		host.waitForState(ScreenState.LOGO_TITLE);
		assertTrue(host.surface.postedFrames() > 50);
		assertEquals(host.view.viewWidth, host.surface.screen().getWidth());
	}

	// While the surface hands out no canvas the loop posts nothing, and it draws again once the
	// surface is back.
	@Test
	public void loopGoesOnDrawingAfterTheSurfaceIsBrieflyUnavailable() {
		host = new GameHost().start();
		host.waitForState(ScreenState.LOGO_TITLE);
		long shown = GameLoop.totalTime;
		host.surface.setAvailable(false);
		host.waitFor("frames with no canvas", () -> GameLoop.totalTime > shown + 200 || !GameView.thread.running);
		host.surface.setAvailable(true);
		int posted = host.surface.postedFrames();
		host.waitFor("frames posted again", () -> host.surface.postedFrames() > posted + 5 || !GameView.thread.running);
		assertTrue(GameView.thread.running);
	}
}
