/*
 * Holds animation data and a sprite sheet; frameLength returns a frame's end minus its start from
 * data.frames.
 */
package game.hon.mawangreturns;

public final class Animation {

	/**
	 * 애니메이션 데이터
	 */
	public GameData					data;

	public BitmapSprite							sheet;

	public Animation(RenderBase base) {
	}

	public final int frameLength(int frameIndex) {
		return data.frames[frameIndex].end - data.frames[frameIndex].start;
	}
}
