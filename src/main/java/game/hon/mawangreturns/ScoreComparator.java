package game.hon.mawangreturns;

import java.util.Comparator;

public final class ScoreComparator implements Comparator {

  public ScoreComparator(SaveData parent) {

  }

  @Override
  public final int compare(Object arg0, Object arg1) {
    int a1 = ((ScoreEntry) arg0).score;
    int a2 = ((ScoreEntry) arg1).score;

    // b minus a sorts higher scores first. For example, 500 and 900 give 400, so 900 comes before
    // 500.
    return a2 - a1;
  }
}
