/*
 * Enumerates app and scene states, from init through the menus to end; copyValues returns a copy
 * of values().
 */
package game.hon.mawangreturns;

public enum SceneState {
  APP_INIT,
  S_INIT,
  S_START,
  S_TITLE,
  S_MAINMENU, 
  S_GROUPMENU,
  S_GAMEMENU,
  S_RANKMENU,
  S_OPTIONMENU,
  S_SELECTCHAR,
  S_MAIN,
  S_END,
  S_MAX;

  public static SceneState [] copyValues() {
      return values().clone();
  }
}
