/*
 * Keeps account records in their own table, each row holding a hashed uid key and the account's
 * encrypted serialized form. Reads go back through decrypt and jsonLoads. queryAll also purges
 * rows whose record no longer decodes, doing so after its cursor is closed. insert replaces any
 * row with the same key, which is why update refuses to run.
 */
package com.zalnovik.library.db.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalnovik.library.account.MuMuHubAccount;

import java.util.ArrayList;

/**
 * Stores accounts in MUMU_SDK_ACCOUNT_DELETED, one row per hashed uid. The account itself is kept
 * as a jsonDumps blob passed through encrypt.
 */
public class AccountDeletedDB extends BaseDBStorage<MuMuHubAccount> {

    public AccountDeletedDB(Context context) {
        super(context);
    }

    public abstract static class Entry {
        private static final String TABLE_NAME = "MUMU_SDK_ACCOUNT_DELETED";
        private static final String KEY_UID = "sdk_key";
        private static final String KEY_INFO = "sdk_info";
    }

    /**
     * Hashes the uid with String.hashCode and writes it in decimal, so "abc" gives "96354", and
     * some uids give a leading minus sign. A null or empty uid throws NullPointerException rather
     * than producing a key.
     */
    private static String createKey(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException("Tag can't be null!");
        }
        return String.valueOf(key.hashCode());
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table " + Entry.TABLE_NAME + "(_id " + "integer primary key autoincrement, "
                + Entry.KEY_UID + " TEXT , "
                + Entry.KEY_INFO + " TEXT )");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("drop table if exists " + Entry.TABLE_NAME);
    }

    /**
     * Expects a key already produced by createKey, not a raw uid. Any error during the query is
     * printed and reported as false.
     */
    private boolean exists(String uid) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.query(Entry.TABLE_NAME, new String[]{Entry.KEY_UID}, Entry.KEY_UID + " = ?",
                    new String[]{uid}, null, null, null);
            while (c != null && c.moveToNext()) {
                String tmpUid = c.getString(c.getColumnIndex(Entry.KEY_UID));
                if (uid.equals(tmpUid)) {
                    c.close();
                    return true;
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null from jsonLoads is the signal queryAll uses to mark a row for deletion.
     */
    private MuMuHubAccount readInfo(byte[] infoBytes) {
        byte[] info = decrypt(infoBytes);
        return MuMuHubAccount.jsonLoads(info);
    }

    /**
     * When jsonDumps returns null, encrypt is skipped and null is stored in the info column.
     */
    private byte[] saveInfo(MuMuHubAccount userInfo) {
        byte[] info = MuMuHubAccount.jsonDumps(userInfo);
        if (info == null) return null;
        return encrypt(info);
    }

    private ContentValues toContentValues(MuMuHubAccount userInfo) {
        ContentValues values = new ContentValues();
        // Appending "" turns a non-String uid into text before hashing; a null uid becomes the
        // text "null" rather than throwing.
        values.put(Entry.KEY_UID, createKey(userInfo.getUid() + ""));
        values.put(Entry.KEY_INFO, saveInfo(userInfo));
        return values;
    }

    @Override
    public ArrayList<MuMuHubAccount> queryAll() {
        ArrayList<MuMuHubAccount> accounts = new ArrayList<>();
        // Undecodable keys are only collected here and removed after the cursor is closed, so no
        // row is deleted while the query is still being read.
        ArrayList<String> emptyUid = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + Entry.TABLE_NAME, null);
        while (c.moveToNext()) {
            MuMuHubAccount account = readInfo(c.getBlob(c.getColumnIndexOrThrow(Entry.KEY_INFO)));
            if (account == null) {
                String uid = c.getString(c.getColumnIndexOrThrow(Entry.KEY_UID));
                if (uid != null) {
                    emptyUid.add(uid);
                }
            } else {
                if (account.getPriorLogin()) {
                    accounts.add(0, account);
                } else {
                    accounts.add(account);

                }
            }
        }
        c.close();

        for (String uid : emptyUid) {
            delete(uid);
        }
        return accounts;
    }

    @Override
    public void delete(MuMuHubAccount userInfo) {
        if (userInfo == null) return;
        // Goes through the private delete, which checks exists first, so an account with no stored
        // row causes no write.
        delete(createKey(userInfo.getUid()));
    }

    @Override
    public void insert(MuMuHubAccount userInfo) {
        // Deleting any row with the same key before inserting keeps one row per key, so this
        // doubles as update.
        String[] uid = new String[]{createKey(userInfo.getUid() + "")};
        SQLiteDatabase db = getWritableDatabase();
        db.delete(Entry.TABLE_NAME, Entry.KEY_UID + " = ? ", uid);
        db.insert(Entry.TABLE_NAME, null, toContentValues(userInfo));
    }

    @Override
    public void update(MuMuHubAccount userInfo) {
        throw new RuntimeException("call insert instead");
    }

    /**
     * The uid is hashed before matching. If several rows share the key, the last one read wins; a
     * decode failure or query error leaves null.
     */
    @Override
    public MuMuHubAccount query(String uid) {
        MuMuHubAccount result = null;
        if (uid == null) {
            return null;
        }

        uid = createKey(uid);
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.query(Entry.TABLE_NAME, new String[]{Entry.KEY_UID, Entry.KEY_INFO},
                    Entry.KEY_UID + " = ?", new String[]{uid}, null, null, null);
            while (c != null && c.moveToNext()) {
                result = readInfo(c.getBlob(c.getColumnIndexOrThrow(Entry.KEY_INFO)));
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Takes a hashed key. An empty key, or one with no row, returns without opening a writable
     * database.
     */
    private void delete(String uid) {
        if (!TextUtils.isEmpty(uid) && exists(uid)) {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(Entry.TABLE_NAME, Entry.KEY_UID + " = ? ", new String[]{uid});
        }
    }
}
