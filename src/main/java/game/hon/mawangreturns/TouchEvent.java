package game.hon.mawangreturns;

/**
 * One touch queued by GameView for GameLoop: the MotionEvent action (0 down, 1 up, 2 move) and
 * the point in logical screen coordinates.
 */
public final class TouchEvent {
	public int action;
	public int x;
	public int y;

	public TouchEvent(int action, int x, int y) {
		this.action = action;
		this.x = x;
		this.y = y;
	}
}
