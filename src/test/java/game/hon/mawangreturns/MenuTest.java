package game.hon.mawangreturns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import device.ScreenSurface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
public class MenuTest {
	// Menu buttons 0..4 (start, ranking, help, option, exit) sit at y = 750 - 60 * (6 - id).
	static int button(int id) {
		return 750 - 60 * (6 - id) + 28;
	}

	private GameHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	/** What the database holds, read through an adapter of its own. */
	static SaveData saved(GameHost host) {
		SaveDbAdapter database = new SaveDbAdapter(host.activity, "mawang").open();
		SaveData data = new SaveData();
		database.load(data);
		database.dbHelper.close();
		return data;
	}

	// A tap on the title plays the start sound and slides in the menu.
	@Test
	public void tapOnTitleSlidesInMenu() {
		host = new GameHost().start();
		host.waitForState(ScreenState.LOGO_TITLE);
		host.waitFor("title settled", () -> !host.scene().active);
		host.tap(240, 400);
		host.waitForState(ScreenState.LOGO_MENU);
		assertTrue(host.view.soundManager.soundCache.containsKey(R.raw.effect_start));
		host.waitFor("menu slid in", () -> !host.scene().active);
	}

	// The ranking lists the saved scores, and back returns to the menu.
	@Test
	public void rankingShowsSavedScoresAndBackReturns() {
		host = new GameHost();
		SaveData data = saved(host);
		data.addScore(false, 4200, "LV 3");
		SaveDbAdapter database = new SaveDbAdapter(host.activity, "mawang").open();
		database.save(data);
		database.dbHelper.close();
		host = new GameHost().startAtMenu();
		host.tap(300, button(1));
		host.waitForState(ScreenState.LOGO_RANK);
		ScoreEntry best = (ScoreEntry) host.view.settings.rankList.get(0);
		assertEquals(4200, best.score);
		assertEquals("LV 3", best.name);
		host.tap(100, 750);
		host.waitForState(ScreenState.LOGO_MENU);
	}

	// Help types its text over the panel; back returns.
	@Test
	public void helpOpensAndBackReturns() {
		host = new GameHost().startAtMenu();
		host.tap(300, button(2));
		host.waitForState(ScreenState.LOGO_HELP);
		host.tap(100, 750);
		host.waitForState(ScreenState.LOGO_MENU);
	}

	// The blur button flips the setting, its label and filtering, and saves it.
	@Test
	public void optionFlipsBlurAndSavesIt() {
		host = new GameHost().startAtMenu();
		host.tap(300, button(3));
		host.waitForState(ScreenState.LOGO_OPTION);
		BitmapSprite label = host.view.effects.cachedSprites[30].textImage;
		assertEquals(0, host.view.settings.sessions);
		host.tap(240, 400);
		// Saving is the handler's last step, after the filter and the label.
		host.waitFor("blur off saved", () -> saved(host).sessions == 1);
		assertEquals(1, host.view.settings.sessions);
		assertFalse(host.scene().backLayer.paint.isFilterBitmap());
		assertNotSame(label, host.view.effects.cachedSprites[30].textImage);
		// Blur on read "BLUR : ON"; blur off reads the wider "BLUR : OFF".
		assertTrue(host.view.effects.cachedSprites[30].textImage.width > label.width);
		host.tap(100, 750);
		host.waitForState(ScreenState.LOGO_MENU);
	}

	// The sound icon stops the music and saves the choice; a second tap brings it back.
	@Test
	public void soundToggleStopsAndRestartsMusic() {
		host = new GameHost().startAtMenu();
		SoundManager sound = host.view.soundManager;
		assertTrue(sound.music.isPlaying());
		Object icon = host.view.effects.cachedSprites[20].baseImage;
		// Saving is the handler's last step, after the music and the icon.
		host.tap(450, 770);
		host.waitFor("sound off saved", () -> saved(host).rate == 0);
		assertFalse(sound.musicEnabled);
		assertFalse(sound.music.isPlaying());
		assertNotSame(icon, host.view.effects.cachedSprites[20].baseImage);
		host.tap(450, 770);
		host.waitFor("sound on saved", () -> saved(host).rate == 1);
		assertTrue(sound.musicEnabled);
		assertTrue(sound.music.isPlaying());
	}

	// Exit closes the activity.
	@Test
	public void exitClosesActivity() {
		host = new GameHost().startAtMenu();
		host.tap(300, button(4));
		host.waitFor("finish", () -> host.activity.isFinishing());
	}
}
