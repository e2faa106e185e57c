/*
 * Cloneable screen base whose constructor takes the game scene but keeps nothing.
 */
package game.hon.mawangreturns;

public abstract class BaseScreen implements Cloneable
{
	public BaseScreen(BubbleGameScene game)
	{
	}
}
