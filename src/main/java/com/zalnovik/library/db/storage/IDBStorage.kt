package com.zalnovik.library.db.storage

import java.util.ArrayList

interface IDBStorage<T> {
    /**
     * encrypt and decrypt form a pair: bytes stored through encrypt are read back through decrypt.
     */
    fun insert(info: T)
    fun query(key: String?): T?
    fun queryAll(): ArrayList<T?>?
    fun update(info: T)
    fun delete(info: T)
    fun encrypt(info: ByteArray?): ByteArray? //内容进行加密
    fun decrypt(info: ByteArray?): ByteArray?
}
