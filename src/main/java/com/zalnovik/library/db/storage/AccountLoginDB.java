/*
 * Stores logged-in accounts, one row per hashed uid, each with an encrypted serialized record and
 * an integer flag copied from getPriorLogin. The flag lets the prior account be selected by column
 * without decoding every row. insert replaces by key. queryAll lists newest rows first with
 * prior-login accounts pulled ahead, and purges rows that fail to decode. update is refused in
 * favour of insert.
 */
package com.zalnovik.library.db.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalnovik.library.account.MuMuHubAccount;

import java.util.ArrayList;

public class AccountLoginDB extends BaseDBStorage<MuMuHubAccount> {
    public AccountLoginDB(Context context) {
        super(context);
    }

    public abstract static class Entry {
        private static final String TABLE_NAME = "MUMU_SDK_ACCOUNT_LOGIN";
        private static final String KEY_PRIOR_FLAG = "sdk_flag";
        private static final String KEY_UID = "sdk_key";
        private static final String KEY_INFO = "sdk_info";
    }

    /**
     * Decimal String.hashCode of the uid, so "abc" gives "96354", and the result may be negative.
     * A null or empty uid throws NullPointerException.
     */
    private static String createKey(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException("Tag can't be null!");
        }
        return String.valueOf(key.hashCode());
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table " + Entry.TABLE_NAME + "(_id "
                + "integer primary key autoincrement, "
                + Entry.KEY_PRIOR_FLAG + " INTEGER , "
                + Entry.KEY_UID + " TEXT , "
                + Entry.KEY_INFO + " TEXT )");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("drop table if exists " + Entry.TABLE_NAME);
    }

    /**
     * Although public, it compares against stored keys, so callers must pass a createKey result,
     * not a raw uid.
     */
    public boolean exists(String uid) {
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

    private MuMuHubAccount readInfo(byte[] infoBytes) {
        byte[] info = decrypt(infoBytes);
        return MuMuHubAccount.jsonLoads(info);
    }

    private byte[] saveInfo(MuMuHubAccount userInfo) {
        byte[] info = MuMuHubAccount.jsonDumps(userInfo);
        if (info == null) return null;
        return encrypt(info);
    }

    private ContentValues toContentValues(MuMuHubAccount userInfo) {
        ContentValues values = new ContentValues();
        // Stored as 1 or 0 so getPriorLoginInfo can match it with the string argument "1".
        values.put(Entry.KEY_PRIOR_FLAG, userInfo.getPriorLogin() ? 1 : 0);
        values.put(Entry.KEY_UID, createKey(userInfo.getUid() + ""));
        values.put(Entry.KEY_INFO, saveInfo(userInfo));
        return values;
    }

    //获取优先登陆用户的信息
    public MuMuHubAccount getPriorLoginInfo() {
        SQLiteDatabase db = this.getReadableDatabase();
        // 根据哪些字段  条件  去数据库中查数据
        Cursor cursor = db.query(Entry.TABLE_NAME, new String[]{Entry.KEY_PRIOR_FLAG, Entry.KEY_INFO},
                Entry.KEY_PRIOR_FLAG + " = ?", new String[]{"1"}, null, null, null);
        MuMuHubAccount userInfo = null;
        // Only the first flagged row the unordered query yields is decoded; any other flagged rows
        // are ignored. A row that fails to decode gives null here without being purged.
        if (cursor.moveToFirst()) {
            userInfo = readInfo(cursor.getBlob(cursor.getColumnIndexOrThrow(Entry.KEY_INFO)));
        }
        cursor.close();
        return userInfo;
    }

    @Override
    public ArrayList<MuMuHubAccount> queryAll() {
        ArrayList<MuMuHubAccount> accounts = new ArrayList<>();
        // Keys of undecodable rows are deleted only after the cursor is closed.
        ArrayList<String> emptyUid = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + Entry.TABLE_NAME + " ORDER BY _id DESC", null);
        while (c.moveToNext()) {
            MuMuHubAccount account = readInfo(c.getBlob(
                    c.getColumnIndexOrThrow(Entry.KEY_INFO)));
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
        // Routed through the private delete, so a missing row means no write.
        delete(createKey(userInfo.getUid() + ""));
    }

    @Override
    public void insert(MuMuHubAccount userInfo) {
        // The old row is removed and a new one inserted, and AUTOINCREMENT gives it a larger _id
        // than any before. Re-inserting an account therefore moves it to the newest position in
        // queryAll.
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
     * Matches on the hashed uid. The last matching row decoded wins, and errors are printed and
     * yield null.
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
     * Takes a hashed key. Empty or absent keys are skipped.
     */
    private void delete(String uid) {
        if (!TextUtils.isEmpty(uid) && exists(uid)) {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(Entry.TABLE_NAME, Entry.KEY_UID + " = ? ", new String[]{uid});
        }
    }
}
