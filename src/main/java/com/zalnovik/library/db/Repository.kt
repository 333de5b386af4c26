/*
 * Keeps saved login accounts, a record of deleted accounts, the device info and a client id behind
 * one shared object, backed by four storage objects that initStorage creates. initStorage must run
 * before any other call, because those storage fields are lateinit and throw if read unset. Device
 * info and client id are cached in fields after the first successful read, with up to three
 * storage reads per attempt. Deleting a login marks the account as deleted, and updating a login
 * clears that mark, so an account sits in only one of the two stores after either call.
 */
package com.zalnovik.library.db

import android.content.Context
import com.zalnovik.library.account.MuMuHubAccount
import com.zalnovik.library.db.storage.AccountDeletedDB
import com.zalnovik.library.db.storage.AccountLoginDB
import com.zalnovik.library.db.storage.ClientIdStorage
import com.zalnovik.library.db.storage.DeviceInfo
import com.zalnovik.library.db.storage.DeviceInfoStorage
import com.zalnovik.library.utils.Crypto
import com.zalnovik.library.utils.MuMuLog

object Repository {
    /**
     * Volatile so the unlocked fast path in getClientId sees an id that another thread wrote under
     * clientIdLock.
     */
    @Volatile
    private var clientId: String? = null
    private var deviceInfo: DeviceInfo? = null
    private lateinit var clientIdStorage: ClientIdStorage
    private lateinit var deviceInfoStorage: DeviceInfoStorage
    private lateinit var loginDAO: AccountLoginDB
    private lateinit var accountDeletedDB: AccountDeletedDB
    /**
     * Guards the whole read-or-create sequence in getClientId, so only one thread can generate an
     * id.
     */
    private val clientIdLock = Any()

    fun initStorage(context: Context) {
        loginDAO = AccountLoginDB(context)
        deviceInfoStorage = DeviceInfoStorage(context)
        clientIdStorage = ClientIdStorage(context)
        accountDeletedDB = AccountDeletedDB(context)
    }

    fun deleteLoginInfo(info: MuMuHubAccount) {
        // Captured before the delete, so the check below compares against the account that was
        // prior when this call began.
        val priorAccount = getPriorLoginInfo()
        loginDAO.delete(info)
        accountDeletedDB.insert(info)

        // If the prior account was removed, promote the first remaining one
        val allLoginInfo = getAllLoginInfo()
        // Matching is by uid, so a different object for the same account still counts; if no
        // accounts remain, none is made prior.
        if (priorAccount != null && priorAccount.uid == info.uid && allLoginInfo.isNotEmpty()) {
            allLoginInfo.get(0)?.let {
                it.priorLogin = true
                updateLoginInfo(it)
            }
        }
    }

    /**
     * A null result from queryAll becomes an empty list, but single entries in the list may still
     * be null.
     */
    fun getAllLoginInfo(): List<MuMuHubAccount?> = loginDAO.queryAll() ?: listOf()
    fun getPriorLoginInfo(): MuMuHubAccount? = loginDAO.getPriorLoginInfo()

    /**
     * Re-saving an account that was deleted removes its deleted mark, so isAccountDeleted then
     * returns false for it.
     */
    fun updateLoginInfo(info: MuMuHubAccount) {
        loginDAO.insert(info)
        accountDeletedDB.delete(info)
    }

    /**
     * Null entries count as entries here, because only the list size is checked.
     */
    fun isNewLogin(): Boolean = getAllLoginInfo().isEmpty()

    fun getDeviceInfo(): DeviceInfo? {
        if (deviceInfo == null) {
            // Up to three reads with no wait between them; if all three fail, the cache stays null
            // and the next call tries three more times.
            for (x in 3 downTo 1) {
                deviceInfo = deviceInfoStorage.get()
                if (deviceInfo != null) {
                    break
                }
                MuMuLog.w("getDeviceInfo: deviceInfo is null, try again, left times: $x")
            }
        }
        return deviceInfo
    }

    /**
     * Returns an empty string when no device info could be read.
     */
    fun getDeviceId(): String = getDeviceInfo()?.deviceId ?: ""

    fun saveDeviceInfo(deviceId: String, deviceKey: String) {
        // Clearing storage first means a failed save leaves no old device info behind.
        clearDeviceInfo()
        deviceInfo = DeviceInfo(deviceId, deviceKey)
        deviceInfoStorage.save(deviceInfo!!)
    }

    /**
     * Resetting the cache makes the next getDeviceInfo read storage again.
     */
    fun clearDeviceInfo() {
        deviceInfoStorage.clear()
        deviceInfo = null
    }


    fun getClientId(): String {
        // Fast path without the lock; the second check inside the lock covers a thread that filled
        // the id while this one waited.
        if (!clientId.isNullOrEmpty()) return clientId!!
        synchronized(clientIdLock) {
            if (!clientId.isNullOrEmpty()) return clientId!!
            for (x in 3 downTo 1) {
                clientId = clientIdStorage.get()
                if (!clientId.isNullOrEmpty()) {
                    break
                }
                MuMuLog.w("getClientId: clientId is null or empty, try again, left times: $x")
            }
            // After three empty reads, device info is cleared and a fresh client id is generated
            // and saved, still under the lock, so concurrent callers get the same id.
            if (clientId.isNullOrEmpty()) {
                MuMuLog.e("clientId is null or empty, create new one")
                clearDeviceInfo()
                createNewClientId()
            }
            return clientId!!
        }
    }


    /**
     * After this call, getClientId finds no stored id, so it also clears device info and generates
     * a new id.
     */
    fun clearClientId() {
        clientIdStorage.clear()
        clientId = null
    }

    /**
     * Overwrites any existing id in both the cache and storage, so a call outside getClientId
     * replaces the current id.
     */
    fun createNewClientId() {
        clientId = Crypto.generateUUID()
        clientIdStorage.save(clientId!!)
    }

    /**
     * True when the deleted-account store holds a record for this userId.
     */
    fun isAccountDeleted(userId: String): Boolean = accountDeletedDB.query(userId) != null
}
