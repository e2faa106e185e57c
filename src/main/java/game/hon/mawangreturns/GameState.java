/*
 * Lists fourteen game states and hands out copies of their array.
 */
package game.hon.mawangreturns;

public enum GameState
{
  APP_INIT,
  GAME_LOGO,
  GAME_INIT,
  GAME_START,
  GAME_START1,
  GAME_START2,
  GAME_TITLE,
  GAME_PAUSE,
  GAME_MAIN,
  GAME_CLEAR,
  GAME_RESULT,
  GAME_MOVEBUBBLE,
  GAME_END,
  GAME_MAX;

  /**
   * Each call returns a new array in declaration order.
   */
  public static GameState[] copyValues()
  {
    GameState[] states = values();
    int i = states.length;
    GameState[] copy = new GameState[i];
    System.arraycopy(states, 0, copy, 0, i);
    return copy;
  }
}
