/*
 * Base for timed on-screen effects, where step draws one frame and reports whether the effect has
 * finished.
 */
package game.hon.mawangreturns;

public abstract class Effect
{
	int frameSize;

	public int elapsed;

	public int type;
	
	public int variant;

	public float x;

	public float y;

	int delayTicks = 0;
	
	public Effect(BubbleField field)
	{
	}

	abstract public boolean step(SpriteRenderer renderer);
}
