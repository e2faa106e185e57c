/*
 * Snapshot of one slot's playback: whether it plays, the sound id, the head position and the
 * remaining loops. The constructor ignores its arguments, so every field starts at its default.
 */
package game.hon.mawangreturns;

final class TrackState {

	public TrackState(SoundManager manager, int index, boolean playing, int soundId, int offset,
			int loops, int remainingLoops) {
	}

	boolean playing = false;
	int soundId = 0;
	int playbackPosition = 0;
	int remainingLoops = 0;
}
