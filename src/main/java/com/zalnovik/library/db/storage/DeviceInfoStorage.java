/*
 * Persists one device id and key pair in a table of two encrypted text columns. save replaces any
 * stored pair, get rebuilds a DeviceInfo from the first row, and clear empties the table. The two
 * columns are decrypted separately, and the pair is rejected if either fails. The inherited record
 * methods all throw RuntimeException.
 */
package com.zalnovik.library.db.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DeviceInfoStorage extends BaseDBStorage<DeviceInfo> {

    public abstract static class Entry {
        private static final String DEVICE_ID = "device_id";
        private static final String DEVICE_KEY = "device_key";
    }

    private static final String TABLE_NAME = "MUMU_SDK_device_info";

    public DeviceInfoStorage(Context context) {
        super(context);
    }

    /**
     * IF NOT EXISTS means repeating SDKDBHelper.createTable does not fail on this table.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_NAME + "(_id "
                + "integer primary key autoincrement, "
                + Entry.DEVICE_ID + " TEXT , "
                + Entry.DEVICE_KEY + " TEXT )");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("drop table if exists " + TABLE_NAME);
    }

    /**
     * Returns null when the table is empty, when reading throws, or when either column fails to
     * decrypt. A half-readable row never yields a DeviceInfo with one field missing. Bytes become
     * text with the default charset, matching getBytes in save.
     */
    public DeviceInfo get() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
        try {
            if (c != null) {
                if (c.moveToNext()) {
                    byte[] deviceId = decrypt(c.getBlob(c.getColumnIndex(Entry.DEVICE_ID)));
                    byte[] devkey = decrypt(c.getBlob(c.getColumnIndex(Entry.DEVICE_KEY)));
                    if (deviceId == null || devkey == null) {
                        return null;
                    }
                    return new DeviceInfo(new String(deviceId), new String(devkey));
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
     * The table is cleared before the insert, so only one pair ever exists. A null id or key
     * throws after the delete, which leaves the table empty. Each field goes through encrypt
     * separately.
     */
    public void save(DeviceInfo deviceInfo) {
        SQLiteDatabase db = getReadableDatabase();
        db.delete(TABLE_NAME, null, null);
        ContentValues values = new ContentValues();
        values.put(Entry.DEVICE_ID, encrypt(deviceInfo.deviceId.getBytes()));
        values.put(Entry.DEVICE_KEY, encrypt(deviceInfo.deviceKey.getBytes()));
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * get returns null after this until save stores a new pair.
     */
    public void clear(){
        SQLiteDatabase db = getReadableDatabase();
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Only get, save and clear are supported here; every generic record method throws instead.
     */
    @Override
    public ArrayList<DeviceInfo> queryAll() {
        throw new RuntimeException("not support");
    }

    @Override
    public void insert(DeviceInfo userInfo) {
        throw new RuntimeException("not support");
    }

    @Override
    public void update(DeviceInfo userInfo) {
        throw new RuntimeException("not support");
    }

    @Override
    public DeviceInfo query(String uid) {
        throw new RuntimeException("not support");
    }

    @Override
    public void delete(DeviceInfo userInfo) {
        throw new RuntimeException("not support");
    }
}
