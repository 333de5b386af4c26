/*
 * Routes each SDK call either to this library's own implementation or to a shared library,
 * depending on configuration. init always runs the local implementation first and then fetches the
 * game config. Once that request answers or fails, it initialises the shared library and forwards
 * the shared library's tracking events to local tracking, but only when shared use is on. login,
 * pay and report copy their parameters into the shared library's types and fall back to the local
 * implementation if that call throws. Callbacks are registered on both sides; the shared side
 * receives adapters cached in MuMuApiCallbackProxy.
 */
package com.zalnovik.library.proxy

import android.app.Activity

import com.zalnovik.library.api.IMuMuApi
import com.zalnovik.library.api.IMuMuApiCallback
import com.zalnovik.library.api.MuMuApiImpl
import com.zalnovik.library.common.LocalConfig
import com.zalnovik.library.network.NetService
import com.zalnovik.library.network.client.MuMuHttpCallback
import com.zalnovik.library.network.reponse.GameConfigResponse
import com.zalnovik.library.params.MuMuInitParams
import com.zalnovik.library.params.MuMuLoginParams
import com.zalnovik.library.params.MuMuPayParams
import com.zalnovik.library.params.MuMuReportParams
import com.zalnovik.library.utils.DeviceUtils
import com.zalnovik.shared.api.MuMuApi
import com.zalnovik.shared.core.track.IMuMuTrackApi
import com.zalnovik.shared.core.track.MuMuTrackApiImpl

class MuMuApiProxy:IMuMuApi {

    /**
     * muMu的Api
     */
    private val mMuMuApiImpl:IMuMuApi by lazy {
        MuMuApiImpl()
    }

    /**
     * 共享库的Api
     */
    private val mSharedApiImpl:com.zalnovik.shared.api.IMuMuApi? by lazy {
        // Any throwable from getInstance leaves this null, and a null value also turns
        // isUseSharedLibrary off.
        try {
            MuMuApi.getInstance()
        }catch (throwable:Throwable){
            null
        }
    }

    /**
     * 共享库的埋点Api
     */
    private val mSharedTrackApiImpl:IMuMuTrackApi? by lazy {
        // If touching the shared tracking object throws, the value is null and init skips adding
        // the interceptor through the ?. call.
        try {
            MuMuTrackApiImpl
        }catch (throwable:Throwable){
            null
        }
    }

    /**
     * 是否使用共享库
     */
    private val isUseSharedLibrary:Boolean by lazy {
        // Because lazy evaluates only once, the first read decides for the whole life of the
        // proxy. If login, pay or report runs before the config fetch from init finishes, the
        // choice comes from whatever LocalConfig held at that moment.
        try {
            //是否为true且共享库的Api实现类不为空
            LocalConfig.isEnabledSharedLibrary()&&mSharedApiImpl!=null
        }catch (throwable:Throwable){
            throwable.printStackTrace()
            false
        }
    }

    /**
     * 接口回调代理
     */
    private val mApiCallbackProxy:MuMuApiCallbackProxy by lazy {
        MuMuApiCallbackProxy()
    }


    /**
     * Requests the game config for this package name and game version code, then stores the
     * shared-library switch and the agreement config in LocalConfig. The callback runs on both
     * success and failure, so init's follow-up step always happens.
     */
    private fun fetchGameConfig(activity:Activity,callback:()->Unit){
        NetService.loadGameConfig(
            activity.applicationContext.packageName,
            DeviceUtils.getGameAppVersionCode(activity),
            object : MuMuHttpCallback<GameConfigResponse>() {
                override fun success(result: GameConfigResponse?) {
                    // A missing result or data counts as disabled, because null == true is false.
                    LocalConfig.setEnableSharedLibraryOuter(
                        result?.data?.enableSharedLibrary == true
                    )
                    LocalConfig.setGameAgreementConfig(
                        result?.data?.agreementConfig
                    )
                    callback()
                }

                // On failure LocalConfig is left as it was, and the callback decides from those
                // earlier values.
                override fun failed(exception: Exception) {
                    callback()
                }
            }
        )
    }

    /**
     * 执行初始化
     * @param params MuMuInitParams
     */
    override fun init(activity: Activity, params: MuMuInitParams) {
        //执行muMu的执行体
        mMuMuApiImpl.init(activity,params)
        //获取配置
        fetchGameConfig(activity){
            // This is normally the first read of isUseSharedLibrary, taking place after the
            // fetched config has been stored.
            if(isUseSharedLibrary){
                // Any throwable from shared init or from adding the interceptor is only printed;
                // the local implementation that was set up earlier stays in use.
                try {
                    //执行共享库的Api执行体
                    mSharedApiImpl?.init(activity,com.zalnovik.shared.params.MuMuInitParams().apply {
                        this.appId = params.appId
                        this.appKey = params.appKey
                        this.enableLogcat = params.enableLogcat
                        this.enableFloatingBall = params.enableFloatingBall
                    })
                    //共享库的埋点转发到muMu的埋点
                    mSharedTrackApiImpl?.addInterceptor(object : IMuMuTrackApi{
                        // Each shared tracking event is passed to this library's tracking object
                        // with the same name and params.
                        override fun track(name:String,params:Map<String,Any>) {
                            com.zalnovik.library.core.track.MuMuTrackApiImpl.track(name,params)
                        }

                        override fun trackUserProfile(params:Map<String,Any>) {
                            com.zalnovik.library.core.track.MuMuTrackApiImpl.trackUserProfile(params)
                        }

                        override fun addInterceptor(interceptor:IMuMuTrackApi) {

                        }
                    })
                }catch (throwable:Throwable){
                    throwable.printStackTrace()
                }
            }
        }

    }

    /**
     * 登录
     */
    override fun login(activity: Activity, params: MuMuLoginParams) {
        // If the shared call throws, the same request is sent to the local implementation instead.
        if(isUseSharedLibrary){
            try {
                //执行共享库的Api执行体
                mSharedApiImpl!!.login(activity,com.zalnovik.shared.params.MuMuLoginParams().apply {
                    this.autoLogin = params.autoLogin
                })
            }catch (throwable:Throwable){
                //执行兜底方案
                mMuMuApiImpl.login(activity,params)
            }
        }else{
            //执行muMu的执行体
            mMuMuApiImpl.login(activity,params)
        }
    }

    /**
     * 支付
     */
    override fun pay(activity: Activity, params: MuMuPayParams) {
        // Fields are copied one at a time, so a field added to MuMuPayParams must also be copied
        // here or the shared path will not receive it.
        if(isUseSharedLibrary){
            try {
                //执行共享库的Api执行体
                mSharedApiImpl!!.pay(activity,com.zalnovik.shared.params.MuMuPayParams().apply {
                    this.gameOrderId = params.gameOrderId
                    this.gameUserId = params.gameUserId
                    this.goodsId = params.goodsId
                    this.goodsName = params.goodsName
                    this.goodsCount = params.goodsCount
                    this.goodsUnit = params.goodsUnit
                    this.goodsCurrency = params.goodsCurrency
                    this.payCallbackUrl = params.payCallbackUrl
                    this.payCustomData = params.payCustomData
                })
            }catch (throwable:Throwable){
                //执行兜底方案
                mMuMuApiImpl.pay(activity,params)
            }
        }else{
            //执行muMu的执行体
            mMuMuApiImpl.pay(activity,params)
        }
    }

    /**
     * 普通事件上报
     */
    override fun report(activity: Activity, params: MuMuReportParams) {

        // The event goes through the shared constructor and the ten role fields are copied after
        // it; if the shared call throws, the local report runs instead.
        if(isUseSharedLibrary){
            try {
                //执行共享库的Api执行体
                mSharedApiImpl!!.report(activity,com.zalnovik.shared.params.MuMuReportParams(params.event).apply {
                    this.cpUserId = params.cpUserId
                    this.roleId = params.roleId
                    this.roleName = params.roleName
                    this.roleServerId = params.roleServerId
                    this.roleServerName = params.roleServerName
                    this.roleLevel = params.roleLevel
                    this.roleType = params.roleType
                    this.rolePartName = params.rolePartName
                    this.gameVipLevel = params.gameVipLevel
                    this.gameMoney = params.gameMoney
                })
            }catch (throwable:Throwable){
                //执行兜底方案
                mMuMuApiImpl.report(activity,params)
            }
        }else{
            //执行muMu的执行体
            mMuMuApiImpl.report(activity,params)
        }
    }

    /**
     * 注册回调接口
     */
    override fun registerCallback(activity: Activity, callback: IMuMuApiCallback) {
        //执行muMu的执行体
        mMuMuApiImpl.registerCallback(activity,callback)
        // Unlike the other calls, this step does not check isUseSharedLibrary. obtain caches the
        // adapter before the shared call, so the entry stays cached even when !! finds no instance
        // and the throwable is printed.
        try {
            //共享库回调接口
            val apiCallback = mApiCallbackProxy.obtain(callback)
            //执行共享库的Api执行体
            mSharedApiImpl!!.registerCallback(activity,apiCallback)
        }catch (throwable:Throwable){
            throwable.printStackTrace()
        }
    }

    /**
     * 注销回调接口
     */
    override fun unregisterCallback(activity: Activity, callback: IMuMuApiCallback) {
        //执行muMu的执行体
        mMuMuApiImpl.unregisterCallback(activity,callback)
        // remove returns the adapter cached during registration. Any throwable here is swallowed
        // without being printed.
        try {
            //共享库回调接口
            val apiCallback = mApiCallbackProxy.remove(callback)
            // A callback that was never registered with the shared library has no cached adapter,
            // so the shared library is not called.
            if(apiCallback!=null){
                //执行共享库的Api执行体
                mSharedApiImpl!!.unregisterCallback(activity,apiCallback)
            }
        }catch (throwable:Throwable){

        }
    }

}
