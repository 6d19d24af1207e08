/*
 * Records in help.db which help keys have already been shown. HaveHelp checks for a key and
 * InsertHelpData records one. Each call closes the helper before returning.
 */
package ir.rallevan.amatisco.myClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keys of the help prompts already shown (STARTHELP, IMG, SAVEORDER...), so each shows once.
 */
public class MyDatabaseHelperHelp extends SQLiteOpenHelper {

    public MyDatabaseHelperHelp(Context context) {
        super(context, "help.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE help (name TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean HaveHelp(String key) {
        // The key is bound as a parameter, so it is matched exactly, and quotes in it cannot break
        // the query.
        boolean r = DatabaseUtils.queryNumEntries(getReadableDatabase(), "help", "name=?", new String[]{key}) > 0;
        close();
        return r;
    }

    public void InsertHelpData(String key) {
        ContentValues v = new ContentValues();
        v.put("name", key);
        // CONFLICT_IGNORE turns a repeated key into a silent no-op instead of a primary-key
        // constraint error.
        getWritableDatabase().insertWithOnConflict("help", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        close();
    }
}
