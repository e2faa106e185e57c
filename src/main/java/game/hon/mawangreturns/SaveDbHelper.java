/*
 * Creates the data table, with a text name and a blob column, when the database file is first
 * opened. Version 1 is passed to SQLiteOpenHelper, and an upgrade drops and recreates the table,
 * losing saved data.
 */
package game.hon.mawangreturns;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class SaveDbHelper extends SQLiteOpenHelper {

	public SaveDbHelper(SaveDbAdapter saveDbAdapter, Context ctx) {
		super(ctx, saveDbAdapter.dbName, null,1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("create table data ("
				+ "name text, bindata BLOB" + ");");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Log.w("DbAdapter", "Upgrading db from version" + oldVersion + " to"
				+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS data");
		onCreate(db);
	}
}
