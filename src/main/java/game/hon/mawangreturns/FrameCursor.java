/*
 * Tracks position in an animation: setFrame moves to a frame, takes its first tile index from the
 * animation data and resets elapsed time.
 */
package game.hon.mawangreturns;

public final class FrameCursor {

	public int tileIndex;
	public int frame;
	public int elapsed;
	public int speed;

	public final void setFrame(Animation animation, int newFrame,
			int defaultSpeed) {
		this.elapsed = 0;
		this.tileIndex = animation.data.frames[newFrame].start;
		this.frame = newFrame;
		this.speed = defaultSpeed;
	}
}
