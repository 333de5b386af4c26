/*
 * Records a completed login. It marks the account as the prior, logged-in one, demotes a different
 * prior account in Repository, stores the account in CommonInfoStore, reports success through
 * MuMuLoginCallback and saves a login record. Email and Google logins also publish the account
 * through MuMuAccountShareManager, while quick login does not.
 */
package com.zalnovik.library.account

import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.core.login.MuMuLoginCallback
import com.zalnovik.library.db.Repository

object MuMuAccountManager {

    private fun onLoginHubAccount(hubAccount: MuMuHubAccount) {

        hubAccount.priorLogin = true
        hubAccount.isLogin = true

        //1.判断之前是否有登录账号
        val loginAccount = Repository.getPriorLoginInfo()

        // The demotion is skipped for the same uid, where the update below already writes the new
        // flags; the old row is written before the new one.
        if (loginAccount != null && loginAccount.uid != hubAccount.uid) {
            loginAccount.priorLogin = false
            loginAccount.isLogin = false
            //修改数据库的原账号，为登出账号
            Repository.updateLoginInfo(loginAccount)
        }

        //2.更新登录账号信息
        Repository.updateLoginInfo(hubAccount)

        //3.加载会话
        CommonInfoStore.Account.hubAccount = hubAccount
        val sdkAccount = ZalnoVikAccount.obtain(hubAccount)
        //4.通知上层 登录成功
        MuMuLoginCallback.onLoginSuccess(sdkAccount)

        //5.保存用户登录记录
        MuMuLoginRecord.save(hubAccount)
    }

    private fun onLoginNewAccount(hubAccount: MuMuHubAccount) {
        //6.插入登录账号 （账号共享）
        MuMuAccountShareManager.insert(hubAccount)
    }

    fun addAccountByEmail(hubAccount: MuMuHubAccount?,email: String) {
        // A null account is ignored, with no login and no sharing.
        if (null == hubAccount) return
        hubAccount.bindEmail = email
        hubAccount.loginType = MuMuHubAccount.LoginType.EMAIL
        onLoginHubAccount(hubAccount)
        onLoginNewAccount(hubAccount)
    }

    fun addAccountByGoogle(hubAccount: MuMuHubAccount?,googleAccount: String) {
        if (null == hubAccount) return
        hubAccount.bindGoogle = googleAccount
        hubAccount.loginType = MuMuHubAccount.LoginType.GOOGLE
        onLoginHubAccount(hubAccount)
        onLoginNewAccount(hubAccount)
    }

    fun addAccountByQuick(hubAccount: MuMuHubAccount?) {
        if (null == hubAccount) return
        onLoginHubAccount(hubAccount)
    }
}
