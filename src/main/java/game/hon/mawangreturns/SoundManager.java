/*
 * Plays background music through one MediaPlayer and short effects through five slots. Each slot
 * pairs an AudioTrack with a SoundThread that streams raw resource bytes cached in soundCache.
 * playSound picks the next slot, loads the bytes on the caller's thread and starts a new worker.
 * saveTrackStates snapshots what each slot plays into TrackState objects, and resumeSounds stops
 * every slot and restarts the saved ones from their positions. pauseMusic and resumeSounds pair up
 * through the paused flag.
 */
package game.hon.mawangreturns;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SoundManager {
	HashMap soundCache;
	AudioManager audioManager;
	MediaPlayer music;
	private Context context;
	/**
	 * Fixed slot count; the arrays below are sized from it at construction, so changing it later
	 * does not resize them.
	 */
	int maxTracks = 5;
	/**
	 * Next slot for playSound. Slot 0 is never chosen: the index goes 1, 2, 3, 4, wraps to 0, and
	 * is then bumped back to 1.
	 */
	private int trackIndex = 0;
	private boolean paused = false;
	AudioTrack[] tracks = new AudioTrack[maxTracks];
	SoundThread[] threads = new SoundThread[maxTracks];
	boolean musicEnabled = true;
	TrackState[] trackStates = new TrackState[maxTracks];

	public SoundManager(Context context, GameLoop loop) {
		this.context = context;
		soundCache = new HashMap();
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		int MINIMUM_BUFFER = AudioTrack.getMinBufferSize(44100,
				AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		for (int i = 0; i < maxTracks; i++) {

			// Each SoundThread.run later releases its slot's track and stores a new one here,
			// built at the sound's own sample rate.
			tracks[i] = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, MINIMUM_BUFFER,
					AudioTrack.MODE_STREAM);
			threads[i] = new SoundThread(this);
			threads[i].trackIndex = i;
			threads[i].manager = this;
			trackStates[i] = new TrackState(this, i, false, 0, 0, 0, 0);

		}
	}

	/**
	 * Stops the slot's track and zeroes loops and state; a running SoundThread sees this and
	 * leaves its loop after the current pass.
	 */
	private void stopTrack(int trackIndex) {
		if (threads[trackIndex].track != null) {
			threads[trackIndex].track.stop();
		}
		threads[trackIndex].loops = 0;
		threads[trackIndex].state = 0;
	}

	/**
	 * paused records whether this call actually paused playback, so resumeSounds restarts music
	 * only if it was playing here.
	 */
	public final void pauseMusic() {
		if (music != null) {
			if (music.isPlaying()) {
				music.pause();
				paused = true;
			} else {
				paused = false;
			}
		}
	}

	public final void playMusic(int musicID) {
		if (music != null) {
			music.stop();
			music.release();
			music = null;
		}
		music = MediaPlayer.create(context, musicID);
	}

	/**
	 * Rewinds music that is playing, then starts it looping; does nothing when musicEnabled is
	 * false or no music is loaded.
	 */
	public final void restartMusic(boolean newTune) {
		if (musicEnabled) {
			if (music != null) {
				if (music.isPlaying()) {
					music.pause();
					music.seekTo(0);
				}
				music.setLooping(true);
				music.start();
			}
		}
	}

	public final void saveTrackStates() {
		AudioTrack track;
		TrackState state;
		SoundThread thread;

		for (int i = 0; i < maxTracks; i++) {
			state = trackStates[i];
			thread = threads[i];
			track = threads[i].track;
			// Only slots whose thread is in state 1 are saved; the position is the track's
			// playback head, counted in frames.
			if (thread.state == 1 ) {
				state.playing = true;
				state.soundId = thread.resourceId;
				state.playbackPosition = track.getPlaybackHeadPosition();
				state.remainingLoops = thread.loops;
			} else {
				state.playing = false;
				state.soundId = 0;
				state.playbackPosition = 0;
				state.remainingLoops = 0;

			}
		}
	}

	public final void playSound(int soundID) {
		if(musicEnabled){
			if (trackIndex <= 0) {
				trackIndex = 1;
			}
	
			// A slot that is still busy is stopped, so its old thread leaves its loop before the
			// new sound is set up.
			if (tracks[trackIndex].getPlayState() != (AudioTrack.PLAYSTATE_STOPPED)) {
				stopTrack(trackIndex);
			}
	
			SoundThread soundThread = threads[trackIndex];
			AudioTrack mainTrack = tracks[trackIndex];
			synchronized (soundThread) {
				soundThread.track = mainTrack;
				soundThread.resourceId = soundID;
				soundThread.context = context;
				soundThread.writeOffset = 0;
				soundThread.loops = 0;
				if (soundThread.loadAudio()) {
					soundThread.updateVolume();
					// 이전 재생 스레드가 끝날 때까지 기다린다
					if (soundThread.thread != null
							&& soundThread.thread.getState() != Thread.State.TERMINATED) {
						Log.d("play", "sound!!!!" + soundThread.thread.getState());
						try {
							soundThread.thread.join();
						} catch (InterruptedException ex) {
							Logger.getLogger(SoundManager.class.getName()).log(
									Level.SEVERE, null, ex);
						}
					}
					// A fresh Thread wraps the same SoundThread each time, because a finished
					// Thread cannot be restarted.
					soundThread.thread = null;
					soundThread.thread = new Thread(soundThread);
					soundThread.thread.start();
				}
			}
	
			trackIndex++;
			trackIndex %= maxTracks;
		}
	}

	public final void resumeSounds() {
		int i;
		TrackState state;
		SoundThread thread;

		for (i = 0; i < maxTracks; i++) {
			stopTrack(i);
			state = trackStates[i];
			thread = threads[i];

			synchronized (thread) {
				if (state.playing) {
					thread.state = 1;
					thread.resourceId = state.soundId;
					thread.loadAudio();
					// The saved head position becomes the write offset, which run doubles into a
					// byte offset for 16-bit mono: frame 1000 becomes byte 2000.
					thread.writeOffset = state.playbackPosition;

					if (thread.state == 1) {
						thread.loops = state.remainingLoops;
						thread.thread = null;
						thread.thread = new Thread(thread);
						thread.thread.start();
					}

				}
			}
		}

		if (music != null && paused) {
			music.start();
			paused = false;
		}
	}

	/**
	 * 모든 사운드를 중지시킨다.
	 */
	public final void stopAllSounds() {

		for (int i = 0; i < maxTracks; i++) {
			stopTrack(i);
		}

		pauseMusic();
	}

	/**
	 * Unlike stopAllSounds, this frees the MediaPlayer and clears paused, so a later resumeSounds
	 * does not restart music.
	 */
	public final void release() {

		for (int i = 0; i < maxTracks; i++) {
			stopTrack(i);
		}

		paused = false;

		if (music != null) {
			music.stop();
			music.release();
			music = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		if (soundCache != null) {
			soundCache.clear();
		}
		soundCache = null;

		if (music != null) {
			music.release();
		}
		music = null;

		if (audioManager != null) {
			audioManager.unloadSoundEffects();
		}
		audioManager = null;

		if (tracks != null) {
			for (int i = 0; i < maxTracks; i++) {
				tracks[i] = null;
			}
		}
		tracks = null;
	}
}
