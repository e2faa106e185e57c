package game.hon.mawangreturns;

/**
 * One part of a cell: a region of the sprite sheet placed at an offset, drawn with alpha when
 * alphaEnabled is above 0.
 */
public final class CellPart {
	short regionIndex;
	short offsetX;
	short offsetY;
	short alphaEnabled;
	short alpha;

	public CellPart(RenderBase base, short regionIndex, short offsetX, short offsetY,
			short alphaEnabled, short alpha) {
		this.regionIndex = regionIndex;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.alphaEnabled = alphaEnabled;
		this.alpha = alpha;
	}
}
