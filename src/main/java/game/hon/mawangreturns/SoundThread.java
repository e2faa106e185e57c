/*
 * Worker that plays one cached raw sound on its slot's AudioTrack. SoundManager sets the resource,
 * context, track and loops, then calls loadAudio and updateVolume before running this object on a
 * new Thread. run holds this object's lock for the whole playback, the same lock that loadAudio,
 * updateVolume and reset take. It streams the bytes after a 38-byte header and calls reset at the
 * end.
 */
package game.hon.mawangreturns;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SoundThread implements Runnable {

	private byte[] audioData;

	AudioTrack track;

	SoundManager manager;

	private SoundManager owner;

	Context context;

	private float volume;

	int resourceId;

	int position;

	public int trackIndex = 0;

	int loops;

	public int state;

	public SoundThread(SoundManager manager) {
		owner = manager;
		trackIndex = 0;
		AudioTrack.getMinBufferSize(44100,
				AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		position = 0;
	}

	private int dataLength;

	Thread thread;

	/**
	 * Frame offset to resume from; run shifts it left by one to get a byte offset, then clears it
	 * after the first write.
	 */
	int writeOffset;

	public final boolean loadAudio() {
		synchronized (this) {
			// A cache hit reuses the stored array. A miss reads the whole raw resource once,
			// stores it under its resource id and returns false only on an IOException.
			audioData = null;
			if (owner.soundCache.containsKey(resourceId)) {
				audioData = (byte[]) owner.soundCache.get(resourceId);
				dataLength = audioData.length;
			} else {
				try {
					dataLength = context.getResources().openRawResource(
							resourceId).available();
					audioData = new byte[dataLength];
					context.getResources().openRawResource(resourceId).read(
							audioData);
					owner.soundCache.put(resourceId, audioData);
				} catch (IOException ex) {
					Logger.getLogger(SoundManager.class.getName()).log(
							Level.SEVERE, null, ex);
					return false;
				}
			}
		}
		return true;
	}

	public final void updateVolume() {
		synchronized (this) {
			// The volume is the notification stream level divided by the music stream maximum and
			// applied to both channels; for example, level 5 of 15 gives about 0.33.
			volume = owner.audioManager
					.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			volume /= owner.audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			track.setStereoVolume(volume, volume);
		}
	}

	public final void reset() {
		if (track != null) {
			track.stop();
		}
		position = 0;
		loops = 0;
		state = 0;

		synchronized (this) {
			audioData = null;
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();

		Log.d("track End", "final");
	}

	@Override
	public void run() {
		state = 1;
		synchronized (this) {

			if (audioData != null) {
				// 헤더의 24 번째 바이트부터 샘플레이트를 읽는다
				int sampleRate = EndianReader.readInt(audioData, 24);

				// The track handed in is released and replaced by one at the sample rate read from
				// the header, with a buffer of the data length minus 38. The manager's slot entry
				// is updated to match.
				if (track != null) {
					track.release();
				}
				track = null;
				track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, audioData.length - 38,
						AudioTrack.MODE_STREAM);
				manager.tracks[trackIndex] = null;
				manager.tracks[trackIndex] = track;
				try {
					track.play();
					while (true) {
						// Each pass writes the sample body once. A nonzero resume offset is used
						// for the first pass only, and a negative loops value is never
						// decremented, so it repeats until stopTrack or reset clears it.
						if (audioData != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
							if(writeOffset != 0){
								track.write(audioData, writeOffset<<1, dataLength-38);
								writeOffset = 0;
							}else{
								track.write(audioData, 38, dataLength-38);
							}
							if (loops > 0) {
								--loops;
							}
						}else{
							if(loops != 0 && audioData != null && track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING){
								Thread.yield();
								System.out.println(track.getState()+" error play " + track.getPlayState());
							}
						}
						
						Thread.sleep(100);
						if(track.getPlaybackHeadPosition() == 0 && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
							Thread.yield();
							track.flush();
							if(track.getPlaybackHeadPosition() == 0){
								System.out.println("thread error");
							}
						}
						
						// Exits once loops is 0 or state leaves 1: loops 0 or 1 gives one pass,
						// and loops 3 gives three.
						if(!(loops != 0 && state == 1)){
							break;
						}
					}
				} catch (Exception ex) {
					loops = 0;
					Logger.getLogger(SoundManager.class.getName()).log(
							Level.SEVERE, null, ex);
				}

				// Runs after a normal end or a caught exception, stopping the track and dropping
				// the data, so the next sound needs loadAudio again.
				reset();
			}
		}
	}
}
