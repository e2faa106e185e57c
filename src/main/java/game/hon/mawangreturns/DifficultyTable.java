/*
 * The constructor prepares a ten-entry count sequence stepping from 3 down to 1, plus empty lists,
 * all held in locals.
 */
package game.hon.mawangreturns;

import java.util.ArrayList;
import java.util.LinkedList;

public final class DifficultyTable {

	public DifficultyTable() {
		int counts[] = {3,3,3,3,2,2,2,1,1,1};
		LinkedList<Integer> list = new LinkedList<Integer>();
		ArrayList<LinkedList<Integer>> listArray = new ArrayList<LinkedList<Integer>>();
	}
}
