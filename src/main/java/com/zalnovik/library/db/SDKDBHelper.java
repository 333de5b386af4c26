/*
 * Opens one SQLite file at schema version 1 and, when that file is first created, has each of the
 * four storage classes add its own table. dropTable issues the matching drop statements in the
 * same order, and both methods act on the database passed in.
 */
package com.zalnovik.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnovik.library.db.storage.AccountDeletedDB;
import com.zalnovik.library.db.storage.AccountLoginDB;
import com.zalnovik.library.db.storage.ClientIdStorage;
import com.zalnovik.library.db.storage.DeviceInfoStorage;

public class SDKDBHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;

    private static final String DB_NAME = "mumu_sdk.db";

    public SDKDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The two account tables use a plain create table, so running this on a database that already
     * holds them fails at the first call, while the device and client id tables use IF NOT EXISTS.
     */
    public void createTable(SQLiteDatabase db) {
        AccountLoginDB.createTable(db);
        AccountDeletedDB.createTable(db);
        DeviceInfoStorage.createTable(db);
        ClientIdStorage.createTable(db);
    }

    public void dropTable(SQLiteDatabase db) {
        AccountLoginDB.dropTable(db);
        AccountDeletedDB.dropTable(db);
        DeviceInfoStorage.dropTable(db);
        ClientIdStorage.dropTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
