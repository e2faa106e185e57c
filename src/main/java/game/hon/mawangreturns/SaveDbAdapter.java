/*
 * Stores a SaveData object as a Java-serialized blob in the SQLite table named data, opened
 * through SaveDbHelper. open must be called before save or load, since both query the database
 * field it sets. save updates the existing rows or inserts one when the table is empty; load
 * deserializes the first row and copies its fields into the caller's SaveData instance.
 */
package game.hon.mawangreturns;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SaveDbAdapter {

  private Context context = null;
  private SQLiteDatabase database;
  SaveDbHelper dbHelper;
  /**
   * The constructor replaces this with name plus .db, and SaveDbHelper opens the file under that
   * name.
   */
  String dbName = "ghmawang.db";

  public SaveDbAdapter(Context ctx, String name) {
    this.context = ctx;
    this.dbName = name + ".db";
  }

  public final long save(SaveData d) {
    // The query only detects whether a row exists; the column count is just logged.
    Cursor c = this.database.query(true, "data",
        new String[] { "name", "bindata" }, null, null, null, null, null, null);
    int cnt = c.getColumnCount();

    // Ends as the updated row count from update, the new row id from insert, or 0 after an
    // exception.
    long saved = -1;
    Log.d("DbAdapter", cnt + "save cnt=" + d.level);
    ContentValues cv = new ContentValues();

    try {
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream(8096);
      ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
      objectOut.writeObject(d);

      // update with no where clause rewrites every existing row.
      if (c.getCount() > 0) {
        cv.put("name", this.dbName);
        cv.put("bindata", byteOut.toByteArray());
        c.close();
        byteOut.close();
        objectOut.close();
        Log.d("DbAdapter", "save end");
        saved = this.database.update("data", cv, null, null);
      } else {
        cv.put("name", this.dbName);
        cv.put("bindata", byteOut.toByteArray());
        c.close();
        byteOut.close();
        objectOut.close();
        Log.d("DbAdapter", "save end");
        saved = this.database.insert("data", null, cv);
      }
    } catch (Exception e) {
      Log.d("DbAdapter", "ex=" + e);
      saved = 0;
      Log.d("DbAdapter", "save end");
    }
    return saved;
  }

  // ---opens the database---
  public final SaveDbAdapter open() {
    this.dbHelper = new SaveDbHelper(this, this.context);
    this.database = this.dbHelper.getWritableDatabase();
    return this;
  }

  /**
   * Returns the row count found on success, and 0 when the table is empty or reading fails. d must
   * not be null, since the copy below dereferences it.
   */
  public final long load(SaveData d) {
    int saved = -1;
    Cursor c = this.database.query(true, "data",
        new String[] { "name", "bindata" }, null, null, null, null, null, null);
    int num = c.getCount();
    if (num > 0) {
      try {
        c.moveToFirst();
        // Column 1 is bindata, per the column order in the query.
        byte[] buf = c.getBlob(1);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(buf);
        ObjectInputStream objectIn = new ObjectInputStream(byteIn);
        if (d != null) {
          d.clearList.clear();
          d.clearList = null;
          d.rankList.clear();
          d.rankList = null;
        } else {
          Log.d("DbAdapter", "no data");
        }
        SaveData temp = (SaveData) objectIn.readObject();
        // Fields are copied one by one into d, so the caller's reference stays valid; any new
        // SaveData field has to be added here too.
        d.rate = temp.rate;
        d.stage = temp.stage;
        d.clearCount = temp.clearCount; 
        d.sessions = temp.sessions; 
        d.level = temp.level;
        d.coins = temp.coins;
        d.rankList = temp.rankList;
        d.clearList = temp.clearList;
        d.playerName = temp.playerName;
        d.lastSlot = temp.lastSlot;
        d.stars = temp.stars;
        d.kills = temp.kills;
        d.bonus = temp.bonus;
        
        Log.d("DbAdapter", "load data lv" + d.level);
        byteIn.close();
        objectIn.close();
        saved = num;
      } catch (Exception e) {
        // A failure after the lists were nulled would leave them null; resetList refills each with
        // 20 entries scored -1.
        if (d.rankList == null)
          d.resetList(false);
        if (d.clearList == null)
          d.resetList(true);
        Log.d("DbAdapter", "ex=" + e);
        saved = 0;
      }
    } else {
      Log.d("DbAdapter", "no db");
      saved = 0;
    }
    c.close();
    Log.d("DbAdapter", "db end");

    return saved;
  }
}
