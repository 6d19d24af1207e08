/*
 * Stores one registration row in register.db and reads its columns back, falling back to defaults.
 * InsertRegisterData replaces whatever row exists, UpdateRegisterData rewrites every row in place,
 * and the getters read the first row through get. Each call closes the helper before returning.
 */
package ir.rallevan.amatisco.myClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one registration row: customer id ("0" when logged out), mobile and omkhor.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    public MyDatabaseHelper(Context context) {
        super(context, "register.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE register (id TEXT, mobile TEXT, omkhor INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean HaveRegister() {
        // True once any row exists, even one whose id is "0".
        boolean r = DatabaseUtils.queryNumEntries(getReadableDatabase(), "register") > 0;
        close();
        return r;
    }

    public String GetId() {
        return get("id", "0");
    }

    public String GetMobile() {
        return get("mobile", "");
    }

    public int GetOmKhor() {
        // parseInt throws NumberFormatException if the stored text is not an integer; with no row,
        // it parses the default "0" to 0.
        return Integer.parseInt(get("omkhor", "0"));
    }

    private String get(String column, String def) {
        Cursor c = getReadableDatabase().query("register", new String[]{column}, null, null, null, null, null, "1");
        // Falls back to def both when the table is empty and when the column holds SQL NULL.
        String r = c.moveToFirst() && !c.isNull(0) ? c.getString(0) : def;
        c.close();
        close();
        return r;
    }

    public boolean InsertRegisterData(String id, String mobile, int omkhor) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("register", null, null);
        boolean r = db.insert("register", null, values(id, mobile, omkhor)) != -1;
        close();
        return r;
    }

    public boolean UpdateRegisterData(String id, String mobile, int omkhor) {
        // With no where clause every row is rewritten; on an empty table nothing changes and the
        // method returns false, so InsertRegisterData is needed there.
        boolean r = getWritableDatabase().update("register", values(id, mobile, omkhor), null, null) > 0;
        close();
        return r;
    }

    private ContentValues values(String id, String mobile, int omkhor) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("mobile", mobile);
        v.put("omkhor", omkhor);
        return v;
    }
}
