package game.hon.mawangreturns;

/**
 * A rectangle of the sprite sheet bitmap.
 */
public final class SpriteRegion {
	short srcX;
	short srcY;
	short width;
	short height;

	public SpriteRegion(RenderBase base, short srcX, short srcY, short width, short height) {
		this.srcX = srcX;
		this.srcY = srcY;
		this.width = width;
		this.height = height;
	}
}
