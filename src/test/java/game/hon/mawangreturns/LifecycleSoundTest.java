package game.hon.mawangreturns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import device.ScreenSurface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
public class LifecycleSoundTest {
	private GameHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	private static int playing(SoundManager sound, int soundId) {
		for (int i = 0; i < sound.maxTracks; i++) {
			if (sound.threads[i].state == 1 && sound.threads[i].resourceId == soundId) {
				return i;
			}
		}
		return -1;
	}

	// onPause pauses the loop and the music, onResume brings both back, the back key
	// stops the loop and closes, and onDestroy tears the view down.
	@Test
	public void pauseResumeBackAndDestroy() {
		host = new GameHost().startAtMenu();
		GameLoop loop = GameView.thread;
		SoundManager sound = host.view.soundManager;
		assertTrue(sound.music.isPlaying());

		host.activity.onPause();
		assertTrue(loop.paused);
		assertFalse(sound.music.isPlaying());
		host.activity.onResume();
		assertFalse(loop.paused);
		assertTrue(sound.music.isPlaying());

		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.activity.isFinishing());
		host.waitFor("loop stopped", () -> !loop.isAlive());

		host.activity.onDestroy();
		assertNull(host.view.effects);
		assertNull(host.view.soundManager);
		assertNull(host.view.backBuffer);
		assertNull(host.activity.rootLayout);
	}

	// An effect plays on an AudioTrack thread at the rate in its WAV header, the music
	// loops through MediaPlayer, and pausing saves the playing track that resuming restarts.
	@Test
	public void effectsPlayAtHeaderRateAndPauseRestoresThem() {
		host = new GameHost().startAtMenu();
		SoundManager sound = host.view.soundManager;
		assertTrue(sound.music.isLooping());

		// A sound plays for about 100 ms: pause while it plays, trying again if it ended first.
		int track = -1;
		for (int attempt = 0; attempt < 5 && track < 0; attempt++) {
			sound.playSound(R.raw.effect_start);
			long end = System.currentTimeMillis() + 2000;
			while (playing(sound, R.raw.effect_start) < 0 && System.currentTimeMillis() < end) {
				Thread.yield();
			}
			int started = playing(sound, R.raw.effect_start);
			host.activity.onPause();
			if (started >= 0 && sound.trackStates[started].playing) {
				track = started;
			} else {
				host.activity.onResume();
			}
		}
		assertTrue(track >= 0);
		assertEquals(22050, sound.tracks[track].getSampleRate());
		assertEquals(R.raw.effect_start, sound.trackStates[track].soundId);
		Thread before = sound.threads[track].thread;
		host.activity.onResume();
		assertTrue(sound.threads[track].thread != before);
		assertEquals(R.raw.effect_start, sound.threads[track].resourceId);
		assertTrue(sound.music.isPlaying());
	}
}
