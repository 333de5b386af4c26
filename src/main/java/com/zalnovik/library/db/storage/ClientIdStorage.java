/*
 * Keeps a single client id string in its own table, encrypted from its default-charset bytes. save
 * empties the table before inserting, so get, which reads only the first row, sees the value last
 * saved. clear empties the table. The inherited record methods all throw RuntimeException.
 */
package com.zalnovik.library.db.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ClientIdStorage extends BaseDBStorage<String> {

    public abstract static class Entry {
        private static final String CLIENT_ID = "client_id";
    }

    private static final String TABLE_NAME = "MUMU_SDK_client_id";

    public ClientIdStorage(Context context) {
        super(context);
    }

    /**
     * IF NOT EXISTS lets this run against a database that already has the table without failing.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_NAME + "(_id "
                + "integer primary key autoincrement, "
                + Entry.CLIENT_ID + " TEXT )");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("drop table if exists " + TABLE_NAME);
    }

    /**
     * Returns null when the table is empty, when decrypt returns null, or when reading throws. The
     * bytes are turned back into text with the default charset, mirroring getBytes in save.
     */
    public String get() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
        try {
            if (c != null) {
                if (c.moveToNext()) {
                    byte[] clientId = decrypt(c.getBlob(c.getColumnIndex(Entry.CLIENT_ID)));
                    if (clientId == null) {
                        return null;
                    }
                    return new String(clientId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * The delete runs first, so at most one row exists; a null clientId then throws at getBytes
     * and leaves the table empty.
     */
    public void save(String clientId) {
        SQLiteDatabase db = getReadableDatabase();
        db.delete(TABLE_NAME, null, null);
        ContentValues values = new ContentValues();
        values.put(Entry.CLIENT_ID, encrypt(clientId.getBytes()));
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * After this, get returns null until save is called again.
     */
    public void clear(){
        SQLiteDatabase db = getReadableDatabase();
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * This class is used only through get, save and clear; the generic query and write methods
     * deliberately throw.
     */
    @Override
    public ArrayList<String> queryAll() {
        throw new RuntimeException("not support");
    }

    @Override
    public void insert(String userInfo) {
        throw new RuntimeException("not support");
    }

    @Override
    public void update(String userInfo) {
        throw new RuntimeException("not support");
    }

    @Override
    public String query(String uid) {
        throw new RuntimeException("not support");
    }

    @Override
    public void delete(String userInfo) {
        throw new RuntimeException("not support");
    }
}
