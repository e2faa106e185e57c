/*
 * Holds five flags, one per launcher position, and draws the mark for each set flag at that
 * position. isComplete reports whether all five are set, and reset clears them.
 */
package game.hon.mawangreturns;

import android.graphics.Color;

public final class FlagPanel
{
	public boolean[] flags;

	private BubbleGameScene screen;

	public FlagPanel(BubbleGameScene screen)
	{
		this.screen = screen;
		flags = new boolean[] { false, false, false, false, false };
	}

	final void reset()
	{
		for (int i = 0; i < 5; ++i)
		{
			flags[i] = false;
		}
	}

	final void draw(SpriteRenderer renderer)
	{
		renderer.setColor(Color.BLACK);
		renderer.setTextSizeScale(25, 1.f);
		for (int i = 0; i < 5; ++i)
		{
			if (flags[i])
			{
				renderer.drawFrame(screen.flagMarks, 0, i,
						screen.launcherPositions[i][0], screen.launcherPositions[i][1]);
			}
		}
	}

	final boolean isComplete()
	{
		boolean result = true;
		for (int i = 0; i < 5; ++i)
		{
			// Stops at the first unset flag; an all-false panel returns false at index 0.
			if (!flags[i])
			{
				result = false;
				break;
			}
		}
		return result;
	}
}
