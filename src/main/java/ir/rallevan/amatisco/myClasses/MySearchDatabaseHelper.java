/*
 * Stores search words in search.db and returns them oldest first. Words are added trimmed with
 * duplicates ignored, and removed by their trimmed text. Each call closes the helper before
 * returning.
 */
package ir.rallevan.amatisco.myClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Search words kept as suggestions, each once.
 */
public class MySearchDatabaseHelper extends SQLiteOpenHelper {

    public MySearchDatabaseHelper(Context context) {
        super(context, "search.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE search (kalame TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String[] GetKalamat() {
        Cursor c = getReadableDatabase().query("search", new String[]{"kalame"}, null, null, null, null, "rowid");
        // The array is sized from the cursor count and filled in rowid order; an empty table gives
        // a zero-length array.
        String[] r = new String[c.getCount()];
        for (int i = 0; c.moveToNext(); i++)
            r[i] = c.getString(0);
        c.close();
        close();
        return r;
    }

    public void InsertKalame(String kalame) {
        // Null or blank input is dropped, so no empty suggestion is stored.
        if (kalame == null || kalame.trim().length() == 0) return;
        ContentValues v = new ContentValues();
        v.put("kalame", kalame.trim());
        // A duplicate hits the primary key and is ignored, so the word keeps its original position
        // in the list.
        getWritableDatabase().insertWithOnConflict("search", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        close();
    }

    public void DeleteKalame(String kalame) {
        if (kalame == null) return;
        getWritableDatabase().delete("search", "kalame=?", new String[]{kalame.trim()});
        close();
    }
}
