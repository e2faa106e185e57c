/*
 * Lists the scene-change requests that GameLoop.changeEvent maps to scene classes; copyValues
 * returns a fresh copy of values().
 */
package game.hon.mawangreturns;

public enum GameEvent {
  EVT_NONE,
  EVT_LOGO,
  EVT_MAINMENU,
  EVT_EVENT,
  EVT_NETWORK,
  EVT_SELECTGAME,
  EVT_GAME1,
  EVT_GAME2, 
  EVT_GAME3, 
  EVT_GAME4, 
  EVT_END, EVT_MAX;

  public static GameEvent [] copyValues() {
      return values().clone();
  }
}
