/*
 * Keeps one pending order in SQLite as a single carttitle row and any number of cart rows.
 * saveCartTitle replaces the title, saveCart appends a line, GetCardTitle and GetCardList read
 * them back, and DeleteCart empties both tables. Every method closes the helper before returning,
 * so no connection stays open between calls. Lines are not linked to a title, so lines from an
 * earlier order remain until DeleteCart runs.
 */
package ir.rallevan.amatisco.myClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import ir.rallevan.amatisco.Model.CartTitle;
import ir.rallevan.amatisco.MyBasketDetail;

/**
 * The pending order (one title row and its lines), kept across the trip to the payment gateway.
 */
public class CartDatabase extends SQLiteOpenHelper {

    public CartDatabase(Context context) {
        // onCreate runs only when cart.db does not exist yet, and onUpgrade is empty, so installs
        // that already have the file keep their old tables after a schema edit.
        super(context, "cart.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column names here must match the keys used in saveCartTitle and GetCardTitle,
        // including the spelling endpirce.
        db.execSQL("CREATE TABLE carttitle (cid INTEGER, moaref INTEGER, off REAL, total REAL, endpirce REAL, lat REAL, lng REAL,"
                + " comment TEXT, paytype TEXT, andrid TEXT, date TEXT)");
        db.execSQL("CREATE TABLE cart (id TEXT, name TEXT, comment TEXT, number INTEGER, up INTEGER, min INTEGER,"
                + " price REAL, tot REAL, off REAL, stack REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void DeleteCart() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("carttitle", null, null);
        db.delete("cart", null, null);
        // close() shuts the helper's shared connection, so a database handle obtained before this
        // call must not be used after it.
        close();
    }

    public void saveCartTitle(CartTitle t) {
        ContentValues v = new ContentValues();
        v.put("cid", t.cid);
        v.put("moaref", t.moaref);
        v.put("off", t.off);
        v.put("total", t.total);
        v.put("endpirce", t.endpirce);
        v.put("lat", t.lat);
        v.put("lng", t.lng);
        v.put("comment", t.comment);
        v.put("paytype", t.paytype);
        v.put("andrid", t.andrid);
        v.put("date", t.date);
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps the table at no more than one title row, which is the row
        // GetCardTitle reads.
        db.delete("carttitle", null, null);
        db.insert("carttitle", null, v);
        close();
    }

    public void saveCart(MyBasketDetail p) {
        ContentValues v = new ContentValues();
        v.put("id", p.getId());
        v.put("name", p.getName());
        v.put("comment", p.getComment());
        v.put("number", p.getNumber());
        v.put("up", p.getUp());
        v.put("min", p.getMin());
        v.put("price", p.getPrice());
        v.put("tot", p.getTot());
        v.put("off", p.getOff());
        v.put("stack", p.getStack());
        // Plain append: an existing line with the same id is not merged, so calling this twice for
        // one product stores two rows.
        getWritableDatabase().insert("cart", null, v);
        close();
    }

    /**
     * null when no order is pending.
     */
    public CartTitle GetCardTitle() {
        // The last argument limits the result to one row, and with no ORDER BY the choice of row
        // is left to SQLite; saveCartTitle keeping a single row makes that choice fixed.
        Cursor c = getReadableDatabase().query("carttitle", null, null, null, null, null, null, "1");
        CartTitle t = null;
        if (c.moveToFirst()) {
            t = new CartTitle();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, for
            // example in a cart.db made before a schema change.
            t.cid = c.getInt(c.getColumnIndexOrThrow("cid"));
            t.moaref = c.getInt(c.getColumnIndexOrThrow("moaref"));
            t.off = c.getDouble(c.getColumnIndexOrThrow("off"));
            t.total = c.getDouble(c.getColumnIndexOrThrow("total"));
            t.endpirce = c.getDouble(c.getColumnIndexOrThrow("endpirce"));
            t.lat = c.getDouble(c.getColumnIndexOrThrow("lat"));
            t.lng = c.getDouble(c.getColumnIndexOrThrow("lng"));
            t.comment = c.getString(c.getColumnIndexOrThrow("comment"));
            t.paytype = c.getString(c.getColumnIndexOrThrow("paytype"));
            t.andrid = c.getString(c.getColumnIndexOrThrow("andrid"));
            t.date = c.getString(c.getColumnIndexOrThrow("date"));
        }
        c.close();
        close();
        return t;
    }

    public List<MyBasketDetail> GetCardList() {
        // Ordering by rowid returns the lines in the order saveCart inserted them.
        Cursor c = getReadableDatabase().query("cart", null, null, null, null, null, "rowid");
        List<MyBasketDetail> list = new ArrayList<>();
        // On a fresh cursor, moveToNext moves to the first row, so an empty table gives an empty
        // list, never null.
        while (c.moveToNext()) {
            MyBasketDetail p = new MyBasketDetail();
            p.setId(c.getString(c.getColumnIndexOrThrow("id")));
            p.setName(c.getString(c.getColumnIndexOrThrow("name")));
            p.setComment(c.getString(c.getColumnIndexOrThrow("comment")));
            p.setNumber(c.getInt(c.getColumnIndexOrThrow("number")));
            p.setUp(c.getInt(c.getColumnIndexOrThrow("up")));
            p.setMin(c.getInt(c.getColumnIndexOrThrow("min")));
            p.setPrice(c.getDouble(c.getColumnIndexOrThrow("price")));
            p.setTot(c.getDouble(c.getColumnIndexOrThrow("tot")));
            p.setOff(c.getDouble(c.getColumnIndexOrThrow("off")));
            p.setStack(c.getFloat(c.getColumnIndexOrThrow("stack")));
            list.add(p);
        }
        c.close();
        close();
        return list;
    }
}
