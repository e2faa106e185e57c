/*
 * Concrete screen that only passes the game scene to the base constructor.
 */
package game.hon.mawangreturns;

public final class GameScreen extends BaseScreen
{
	public GameScreen(BubbleGameScene game)
	{
		super(game);
	}
}
