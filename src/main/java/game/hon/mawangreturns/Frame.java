/*
 * Stores one animation frame's start and end; the base argument is not used.
 */
package game.hon.mawangreturns;

/**
 * 애니메이션 프레임 클래스.
 */
public final class Frame {
	short start;
	short end;

	public Frame(RenderBase base, short start, short end) {
		this.start = start;
		this.end = end;
	}
}
