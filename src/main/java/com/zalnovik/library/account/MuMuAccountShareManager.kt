/*
 * Shares logged-in accounts with other apps through a content provider and turns shared entries
 * back into local accounts. insert exchanges the account's token for a platform token over the
 * network and, in the callback, writes a row holding that token encrypted. queryAll reads rows
 * back, drops those Repository reports deleted and decrypts the token. mapToHubAccount trades that
 * platform token for a fresh account from the server. setUp must run first: until it sets
 * mContentResolver, insert and delete do nothing and queryAll returns an empty list.
 */
package com.zalnovik.library.account

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.zalnovik.library.db.Repository
import com.zalnovik.library.network.NetService
import com.zalnovik.library.network.client.MuMuHttpCallback
import com.zalnovik.library.network.reponse.TokenAuthData
import com.zalnovik.library.network.reponse.TokenAuthResponse
import com.zalnovik.library.utils.EncrypDES
import com.zalnovik.library.utils.MuMuLog

object MuMuAccountShareManager {

    private var mContentResolver: ContentResolver? = null
    private val mUri by lazy {
        Uri.parse("content://com.obbedex.store.login.provider/login")
    }

    private val mEncrypt by lazy {
        EncrypDES()
    }

    /**
     * Suspends until the request completes; any exception, as well as a response without data,
     * yields null.
     */
    private suspend fun authByOtherToken(hostToken: String):TokenAuthData? {
        return try {
            val response = NetService.authByOtherToken(hostToken).await()
            response?.data
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reports through callback only on success; on failure nothing is called, so insert writes no
     * row.
     */
    private fun authToken(token: String,callback:(String)->Unit) {
        try {
            NetService.authToken(token, object : MuMuHttpCallback<TokenAuthResponse>() {

                override fun success(result: TokenAuthResponse?) {
                    callback.invoke(result?.data?.token ?: "")
                }

                override fun failed(exception: Exception) {
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * These are the column names of the provider's table, shared by insert and queryAll; delete
     * spells out the user_id column in its selection.
     */
    private const val COLUMN_UID: String = "user_id"
    private const val COLUMN_PLATFORM_TOKEN: String = "platform_token"
    private const val COLUMN_LOGIN_TYPE: String = "login_type"
    private const val COLUMN_NICKNAME: String = "nickname"
    private const val COLUMN_BIND_GOOGLE: String = "bind_google"
    private const val COLUMN_BIND_EMAIL: String = "bind_email"

    fun insert(hubAccount: MuMuHubAccount) {
        try {

            // The row is built inside the callback, so it is written only after the token exchange
            // succeeds; only the platform token is encrypted.
            authToken(hubAccount.token,{ platformToken ->

                val shareAccount = MuMuShareAccount(
                    hubAccount.uid,
                    hubAccount.nickName,
                    platformToken,
                    hubAccount.loginType,
                    hubAccount.bindGoogle,
                    hubAccount.bindEmail)

                val value = ContentValues()
                value.put(COLUMN_UID,shareAccount.uid)
                //加密
                value.put(COLUMN_PLATFORM_TOKEN,mEncrypt.encrypt(shareAccount.platformToken))
                value.put(COLUMN_LOGIN_TYPE,shareAccount.loginType)
                value.put(COLUMN_NICKNAME,shareAccount.nickName)
                value.put(COLUMN_BIND_GOOGLE,shareAccount.bindGoogle)
                value.put(COLUMN_BIND_EMAIL,shareAccount.bindEmail)
                mContentResolver?.insert(mUri,value)
            })


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun delete(hubAccount: MuMuHubAccount) {
         try {
            // The uid is passed as a selection argument bound to the placeholder, and every row
            // with that user_id is removed.
            mContentResolver?.delete(mUri, "user_id=?", arrayOf(hubAccount.uid))
        } catch (e: Exception) {
             e.printStackTrace()
        }
    }

    //查询所有已经登录过的账号
    fun queryAll():List<MuMuShareAccount> {
        try {
            // A null cursor, including when setUp has not run, gives an empty list.
            val cursor = mContentResolver?.query(mUri, null,null,null,null) ?: return emptyList()

            cursor.use {
                val shareAccountList = ArrayList<MuMuShareAccount>()

                while (it.moveToNext()) {
                    // getColumnIndexOrThrow throws if a column is missing; the catch below then
                    // discards rows already read and returns an empty list.
                    val uid = it.getString(it.getColumnIndexOrThrow(COLUMN_UID))
                    val nickName = it.getString(it.getColumnIndexOrThrow(COLUMN_NICKNAME))
                    val platformToken = it.getString(it.getColumnIndexOrThrow(COLUMN_PLATFORM_TOKEN))
                    val loginType = it.getInt(it.getColumnIndexOrThrow(COLUMN_LOGIN_TYPE))
                    val bindGoogle = it.getString(it.getColumnIndexOrThrow(COLUMN_BIND_GOOGLE))
                    val bindEmail = it.getString(it.getColumnIndexOrThrow(COLUMN_BIND_EMAIL))

                    MuMuLog.d("query shared account uid=$uid, nickname=$nickName, loginType=$loginType")

                    //如果账号信息已被删除，则忽略该条信息
                    if (Repository.isAccountDeleted(uid)) {
                        MuMuLog.w("shared account uid=$uid is deleted locally, skip it")
                        continue
                    }

                    val realToken = mEncrypt.decrypt(platformToken)
                    shareAccountList.add(MuMuShareAccount(uid, nickName,realToken, loginType,bindGoogle, bindEmail))
                }
                return shareAccountList
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return emptyList()
    }

    /**
     * Returns null for a null input or a failed exchange. The uid, nickname and token come from
     * the server, while the login type and bindings are kept from the shared row.
     */
    suspend fun mapToHubAccount(shareAccount: MuMuShareAccount?): MuMuHubAccount? {
        shareAccount ?: return null

        val hubToken = shareAccount.platformToken
        return authByOtherToken(hubToken)?.let {
            MuMuHubAccount(
                it.uid,
                it.nickname,
                it.token,
                shareAccount.loginType,
                shareAccount.bindGoogle,
                shareAccount.bindEmail
            )
        }
    }

    fun setUp(context: Context) {
       mContentResolver = context.contentResolver
    }
}
