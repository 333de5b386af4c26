/*
 * Base for typed SQLite storage classes. Each instance builds its own SDKDBHelper on construction
 * and exposes the helper's databases. It encrypts and decrypts stored bytes with Crypto, keyed by
 * Crypto.getUDID of the context.
 */
package com.zalnovik.library.db.storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.zalnovik.library.db.SDKDBHelper
import com.zalnovik.library.utils.Crypto

abstract class BaseDBStorage<T>(val mContext: Context) : IDBStorage<T> {
    private val mHelper: SDKDBHelper

    fun close() {
        mHelper.close()
    }

    override fun encrypt(info: ByteArray?): ByteArray? {
        return Crypto.encrypt(info, Crypto.getUDID(mContext))
    }

    override fun decrypt(info: ByteArray?): ByteArray? {
        return Crypto.decrypt(info, Crypto.getUDID(mContext))
    }

    /**
     * Fetched from the helper on every access instead of being cached.
     */
    val writableDatabase: SQLiteDatabase
        get() = mHelper.writableDatabase
    val readableDatabase: SQLiteDatabase
        get() = mHelper.readableDatabase

    companion object {
        /**
         * Column-definition fragments for subclasses' table SQL, padded with spaces so they can be
         * joined directly.
         */
        protected const val COMMA_SEP = ", "
        protected const val INTEGER_TYPE = " INTEGER "
        protected const val TEXT_TYPE = " TEXT "
    }

    init {
        mHelper = SDKDBHelper(mContext)
    }
}
