/*
 * Serializable score record with a name and date; the parent and float arguments are not stored.
 */
package game.hon.mawangreturns;

import java.io.Serializable;

public final class ScoreEntry implements Serializable {
  int score;
  String name;
  String date;

  public ScoreEntry(SaveData parent, int score, float unused, String name, String date) {
    this.score = score;
    this.name = name;
    this.date = date;
  }
}
