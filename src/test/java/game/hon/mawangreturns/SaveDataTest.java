/*
 * Runs under Robolectric against a SaveDbAdapter opened on the app's "mawang" database. The tests
 * check that settings and both score lists come back after a save and a load, and that a second
 * save replaces the single row rather than adding one. They also check that a row holding a
 * serialized object other than SaveData loads as placeholders, and that addScore caps and orders
 * the ranking.
 */
package game.hon.mawangreturns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {
	/**
	 * JUnit builds a new instance for each test, so each test opens its own adapter.
	 */
	private final SaveDbAdapter database = new SaveDbAdapter(RuntimeEnvironment.getApplication(), "mawang").open();

	private SaveData load() {
		SaveData data = new SaveData();
		database.load(data);
		return data;
	}

	// Settings and both lists come back from a save and a load.
	@Test
	public void settingsAndListsSurviveSaveAndLoad() {
		SaveData data = new SaveData();
		data.rate = 0;
		data.sessions = 1;
		data.level = 3;
		data.playerName = "MAOU";
		data.addScore(false, 1500, "LV 2");
		((ScoreEntry) data.clearList.get(4)).score = 77;
		database.save(data);

		SaveData loaded = load();
		assertEquals(0.0f, loaded.rate, 0);
		assertEquals(1, loaded.sessions);
		assertEquals(3, loaded.level);
		assertEquals("MAOU", loaded.playerName);
		ScoreEntry best = (ScoreEntry) loaded.rankList.get(0);
		assertEquals(1500, best.score);
		assertEquals("LV 2", best.name);
		assertEquals(77, ((ScoreEntry) loaded.clearList.get(4)).score);
	}

	@Test
	public void secondSaveReplacesTheRowAndAnUnreadableBlobLeavesPlaceholders() throws Exception {
		SaveData data = new SaveData();
		data.level = 2;
		database.save(data);
		data.level = 5;
		database.save(data);
		SQLiteDatabase db = database.dbHelper.getWritableDatabase();
		// Two saves leave exactly one row in the "data" table.
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "data"));
		assertEquals(5, load().level);

		// A stream that reads, but holds no SaveData.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject("not a save");
		ContentValues garbage = new ContentValues();
		garbage.put("bindata", bytes.toByteArray());
		// With a null where clause, every row gets the foreign blob.
		db.update("data", garbage, null, null);
		SaveData broken = new SaveData();
		// A failed load returns 0 and still leaves 20 entries in each list, each with score -1 and
		// a null name.
		assertEquals(0, database.load(broken));
		assertEquals(20, broken.rankList.size());
		assertEquals(20, broken.clearList.size());
		ScoreEntry placeholder = (ScoreEntry) broken.rankList.get(0);
		assertEquals(-1, placeholder.score);
		assertNull(placeholder.name);
	}

	@Test
	public void addScoreKeepsTwentyHighestFirstCapped() {
		SaveData data = new SaveData();
		for (int i = 1; i <= 25; i++) {
			data.addScore(false, i * 100, "LV " + i);
		}
		// Asserted below to be stored as 9999999.
		data.addScore(false, 123456789, "LV 9");
		assertEquals(20, data.rankList.size());
		assertEquals(9999999, ((ScoreEntry) data.rankList.get(0)).score);
		for (int i = 1; i < 20; i++) {
			assertTrue(((ScoreEntry) data.rankList.get(i - 1)).score >= ((ScoreEntry) data.rankList.get(i)).score);
		}
		// Scores 100 to 2500 plus the capped entry make 26; the top 20 are 9999999 and then 2500
		// down to 700.
		assertEquals(700, ((ScoreEntry) data.rankList.get(19)).score);
	}
}
