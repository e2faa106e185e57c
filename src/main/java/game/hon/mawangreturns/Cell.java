package game.hon.mawangreturns;

/**
 * One cell of animation data: up to eight parts drawn relative to its origin, shown for duration
 * frames before the cursor moves on. The last three values of a record are not used.
 */
public final class Cell {
	short partCount;
	short originX;
	short originY;
	short duration;
	CellPart[] parts = new CellPart[8];

	public Cell(RenderBase base, short partCount, short originX, short originY, short duration,
			short unusedA, short unusedB, short unusedC) {
		this.partCount = partCount;
		this.originX = originX;
		this.originY = originY;
		this.duration = duration;
	}
}
