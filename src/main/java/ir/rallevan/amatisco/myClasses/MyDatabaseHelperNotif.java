/*
 * Keeps a single notice id in notif.db. InsertRegisterData deletes any row and then inserts, and
 * UpdateRegisterData overwrites every row but returns false when the table is empty. GetId reads
 * the first row, and HaveRegister says whether any row exists. Each call closes the helper before
 * returning.
 */
package ir.rallevan.amatisco.myClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One row holding the id of the last notice seen.
 */
public class MyDatabaseHelperNotif extends SQLiteOpenHelper {

    public MyDatabaseHelperNotif(Context context) {
        super(context, "notif.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notif (id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean HaveRegister() {
        boolean r = DatabaseUtils.queryNumEntries(getReadableDatabase(), "notif") > 0;
        close();
        return r;
    }

    public String GetId() {
        Cursor c = getReadableDatabase().query("notif", new String[]{"id"}, null, null, null, null, null, "1");
        // With no row or a NULL id this returns "0", the same text a stored "0" gives, so
        // HaveRegister is needed to tell the two apart.
        String r = c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "0";
        c.close();
        close();
        return r;
    }

    public boolean InsertRegisterData(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("notif", null, null);
        // insert returns -1 on failure, so true means the new row was written.
        boolean r = db.insert("notif", null, values(id)) != -1;
        close();
        return r;
    }

    public boolean UpdateRegisterData(String id) {
        boolean r = getWritableDatabase().update("notif", values(id), null, null) > 0;
        close();
        return r;
    }

    private ContentValues values(String id) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        return v;
    }
}
