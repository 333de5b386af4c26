/*
 * Stand-in for the MuMu store app's shared-login provider (content://com.obbedex.store.login.provider/login),
 * which cannot be had here: one table of the accounts the store's apps logged in with. Under
 * Robolectric a run registers it with Robolectric.setupContentProvider(StoreLoginProvider::class.java, AUTHORITY).
 */
package com.obbedex.store.login.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class StoreLoginProvider : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE login (user_id TEXT PRIMARY KEY, platform_token TEXT, login_type INTEGER, " +
                "nickname TEXT, bind_google TEXT, bind_email TEXT)"
        )
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder)

    /** One row per user: a later login of the same user replaces the earlier row. */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val id = db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        return if (id == -1L) null else Uri.withAppendedPath(uri, values?.getAsString("user_id"))
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        db.delete(TABLE, selection, selectionArgs)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        db.update(TABLE, values, selection, selectionArgs)

    override fun getType(uri: Uri): String = "vnd.android.cursor.dir/vnd.obbedex.login"

    companion object {
        const val AUTHORITY = "com.obbedex.store.login.provider"
        private const val TABLE = "login"
    }
}
