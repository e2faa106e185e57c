/*
 * The constructor only builds a DifficultyTable; the game argument is not stored.
 */
package game.hon.mawangreturns;

public final class TableInitializer {

	TableInitializer(GameView game) {

		DifficultyTable table = new DifficultyTable();
	}
}
