/*
 * Holds the player's serializable progress and two score lists, rankList and clearList, each
 * starting with 20 placeholder ScoreEntry objects. addScore appends a dated score to rankList,
 * sorts it highest first with ScoreComparator, then removes entries from index 20 onward;
 * resetList rebuilds one list with 20 entries scored -1.
 */
package game.hon.mawangreturns;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public final class SaveData implements Serializable {
  float rate;
  int stage;
  int clearCount;
  int sessions;
  int level;
  int coins;
  int stars;
  int kills;
  int bonus;
  String playerName;
  ArrayList rankList;
  ArrayList clearList;
  int lastSlot;

  public SaveData() {
    this.playerName = "";
    this.rankList = new ArrayList(20);
    this.clearList = new ArrayList(11);
    this.lastSlot = -1;
    for (int i = 0; i < 20; ++i) {
      this.rankList.add(new ScoreEntry(
        this, 
        0, 
        0.0F, 
        null, 
        null));
      this.clearList.add(new ScoreEntry(
        this, 
        0, 
        0.0F, 
        null, 
        null));
    }
  }

  public final void resetList(boolean clear) {
    //rankinglist or clearlist
    ArrayList list = null;
    if (clear) {
      this.clearList = new ArrayList(20);
      list = this.clearList;

    } else {
      this.rankList = new ArrayList(20);
      list = this.rankList;
    }

    for (int i = 0; i < 20; ++i) {
      list.add(new ScoreEntry(this, -1, 0.0F, null, null));
    }
  }

  /**
   * Scores go to rankList whatever clear is, capped at 9999999. Example: with 20 entries, adding
   * one makes 21, and after the descending sort the lowest, at index 20, is removed.
   */
  public final void addScore(boolean clear, int score, String name) {
    int SAVE_ENTRY = 20;

    ArrayList list = null;
      list = this.rankList;
    if (score > 9999999)
      score = 9999999;

    list.add(
        new ScoreEntry(this, score, 0.0F, name, 
        new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    Collections.sort(list, new ScoreComparator(this));

    if (list.size() > SAVE_ENTRY) {
      for (int i = SAVE_ENTRY; i < list.size(); ++i)
        list.remove(i);
    }
  }
}
