/*
 * Orders ScoreEntry objects by descending score, returning scoreB minus scoreA; the parent
 * argument is not kept.
 */
package game.hon.mawangreturns;

import java.util.Comparator;

public final class ScoreComparator implements Comparator {

  public ScoreComparator(SaveData parent) {

  }

  @Override
  public final int compare(Object a, Object b) {
    int scoreA = ((ScoreEntry) a).score;
    int scoreB = ((ScoreEntry) b).score;

    return scoreB - scoreA;
  }
}
