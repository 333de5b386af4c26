/*
 * Connects the Unity game to the QuickSDK channel SDK through one shared instance that holds the
 * activity, the Java listeners, the current user id and token, and an init flag. init must run
 * first: it stores the activity, registers handlers for init, login, logout, account switch, pay
 * and exit results, and only then starts the SDK. Those handlers pass results to Unity through
 * UnitySendMessage on the UI thread, and to the Java listeners when one is set. login, logout,
 * submitExtraData, pay, exit and showSDKWindow return early until the init success handler sets
 * the flag. The lifecycle methods pass each activity event on to the SDK using the stored
 * activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.common.base.Listener;
import com.common.base.LoginResult;
import com.common.base.PayBeans;
import com.common.base.UserData;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserExtraInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class PlatformState {

    /**
     * Created on the first getInstance call and never reset in this class, so every caller shares
     * the same state.
     */
    private static PlatformState instance;
    /**
     * Set only by init, and used by logout, exit, submitExtraData and the lifecycle methods
     * instead of any activity passed in, so those calls expect init to have run.
     */
    private Activity mActivity;

    private Listener.InitListener mInitListener;
    private Listener.LoginListener mLoginListener;
    private Listener.LogoutListener mLogoutListener;

    private UserData userData;
    /**
     * Filled on login or account-switch success and never cleared, so after a logout it still
     * holds the previous account's id; it stays empty until the first login.
     */
    private String UserId = "";
    private String Token = "";

    /**
     * Set true only by the init success handler and false only by the exit success handler; while
     * it is false, login, logout, submitExtraData, pay, exit and showSDKWindow log and return.
     */
    private boolean isInitSuccess = false;
    /**
     * Passed unchanged to Unity as the message argument on init success and on login cancel or
     * failure.
     */
    private String ChannelKey = "adsard_gpeney_endly_dc4";
    /**
     * Sent to the SDK together with productKey in the final step of init.
     */
    private String productCode = "YOUR_PRODUCT_CODE";
    private String productKey = "YOUR_PRODUCT_KEY";

    public static PlatformState getInstance() {
        if (PlatformState.instance == null)
            PlatformState.instance = new PlatformState();
        return PlatformState.instance;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * A call after a successful init does nothing, but a call before success repeats onCreate and
     * replaces every handler and the stored activity and listener.
     */
    public void init(final Activity activity, Listener.InitListener listener) {
        if (isInitSuccess)
            return;

        mInitListener = listener;
        mActivity = activity;

        Log.e("game_init", "sdk初始化开始");
        // Called before any handler is registered and before Sdk.init at the end of this method.
        Sdk.getInstance().onCreate(mActivity);
        Log.e("game_init", "sdk初始化结束");

        //Init notifier
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // The check makes sure Unity gets LaunchStart only once even if the SDK reports
                // success again; the flag is set right away, while the posted runnable runs later
                // on the UI thread.
                if (!isInitSuccess) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayer.UnitySendMessage("Launch", "LaunchStart", ChannelKey);
                        }
                    });
                    isInitSuccess = true;
                }

                Log.e("game_init", "sdk初始化成功!");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e("game_init", "sdk初始化失败! code=" + trace + " msg=" + message);
            }
        });

        //Login notifier
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                // Concatenating with an empty string turns the UID into a String whatever its
                // type.
                UserId = "" + userInfo.getUID();
                Token = userInfo.getToken();

                int channelType = Extend.getInstance().getChannelType();
                // Fields are joined with "||"; for example, UID 123, token "abc", stop time 0 and
                // channel type 5 give "OP_sdk_quick||123||abc||0||5".
                final String param = String.format("OP_sdk_quick||%s||%s||%s||%d", UserId, Token, userInfo.getStopCreateTime(), channelType);
                Log.e("game_login", "登录成功！UserId=" + UserId);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("PlatformCall", "OnLoginSuccess", param);
                    }
                });

                // login stores whatever listener it is given, including null, so each handler
                // checks before calling it.
                if (mLoginListener != null) {
                    LoginResult result = new LoginResult();
                    result.userId = UserId;
                    result.token = Token;
                    mLoginListener.onLoginSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                //登录取消回调，渠道SDK取消登录的回调
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel and failure send Unity the same OnLoginFailed message with
                        // ChannelKey, so only the Java listener can tell them apart (onLoginCancel
                        // versus onloginFailed(-1)).
                        UnityPlayer.UnitySendMessage("PlatformCall", "OnLoginFailed", ChannelKey);
                    }
                });

                if (mLoginListener != null) {
                    mLoginListener.onLoginCancel();
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                //登录失败回调，渠道SDK登录失败的回调
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("PlatformCall", "OnLoginFailed", ChannelKey);
                    }
                });
                Log.e("game_login", "登录失败！ code=" + trace + " msg=" + message);

                if (mLoginListener != null) {
                    mLoginListener.onloginFailed(-1);
                }
            }

        });

        //登出回调
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.e("game_logout", "sdk登出成功!!! ");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message carries the user id held at logout time; it is not cleared
                        // afterwards.
                        UnityPlayer.UnitySendMessage("PlatformCall", "OnLogoutSuccess", UserId);
                    }
                });

                // Uses the listener from the latest logout call; if logout was never called this
                // is null and is skipped.
                if (mLogoutListener != null) {
                    mLogoutListener.onLogoutSuccess();
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e("game_logout", "sdk登出失败!!! trace=" + trace + " msg=" + message);
            }

        });

        //切换账号回调
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                //切换账号成功，把新的用户信息通知给Unity
                UserId = "" + userInfo.getUID();
                Token = userInfo.getToken();

                Log.e("game_login", "切换帐号成功！UserId=" + UserId);

                // Unlike the login message, this uses its own prefix and has no channel type: UID
                // 123, token "abc", stop time 0 give "SDK_ANDROID_FEILE_OPEN||123||abc||0".
                final String param = String.format("SDK_ANDROID_FEILE_OPEN||%s||%s||%s", UserId, Token, userInfo.getStopCreateTime());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("PlatformCall", "OnSwitchAccountSuccess", param);
                    }
                });
            }

            @Override
            public void onCancel() {
                //切换取消时重新登录
                getInstance().login(mActivity, mLoginListener);
            }

            @Override
            public void onFailed(String message, String trace) {
                //切换失败时重新登录
                getInstance().login(mActivity, mLoginListener);
            }
        });

        //Pay notifier
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            // Pay results are only logged; neither Unity nor a listener is told about success,
            // failure or cancel.
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                Log.e("game_pay", "sdk支付成功, 游戏单号：" + cpOrderID + "订单号：" + sdkOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                Log.e("game_pay", "sdk支付失败, cpOrderID=" + cpOrderID + " msg=" + message + " trace " + trace);
            }

            @Override
            public void onCancel(String cpOrderID) {
            }
        });

        //Exit notifier
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // SDK退出成功，通知Unity后结束进程
                isInitSuccess = false;
                Log.e("game_exit", "sdk exit success!!");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("PlatformCall", "OnSDKExit", UserId);
                        // Ends the process in the same runnable, straight after posting the
                        // message to Unity.
                        System.exit(0);
                    }
                });
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e("game_exit", "sdk exit failed!!! code=" + trace + " msg=" + message);
            }
        });

        // Runs last so that every handler above is in place before the SDK can report init, login
        // or other results.
        Sdk.getInstance().init(activity, productCode, productKey);
    }

    public void login(final Activity activity, Listener.LoginListener listener) {
        if (!isInitSuccess) {
            Log.e("game_login", "开始sdk登录失败, 请先初始化！！！");
            return;
        }
        // Each call replaces the listener, so login results go only to the most recent caller's
        // listener.
        mLoginListener = listener;

        User.getInstance().login(activity);
        Log.e("game_login", "开始sdk登录");
    }

    public void logout(final Activity activity, Listener.LogoutListener listener) {
        if (!isInitSuccess) {
            Log.e("game_logout", "开始sdk登出失败, 请先初始化！！！");
            return;
        }
        mLogoutListener = listener;

        Log.e("game_logout", "开始sdk登出");
        // Uses the activity stored by init, not the activity argument.
        User.getInstance().logout(mActivity);
    }

    public void showSDKWindow() {
        if (!isInitSuccess) {
            Log.e("game_sdkWindow", "打开sdk显示中心, 请先初始化！！！");
            return;
        }

        Log.e("game_sdkWindow", "打开sdk用户中心");
    }

    public void submitExtraData(String sdkCode, String param) {
        if (!isInitSuccess) {
            Log.e("game_submit", "开始sdk登出失败, 请先初始化！！！");
            return;
        }

        Log.e("game_submit", "开始sdk上报 type=" + sdkCode);
        try {
            if (param != null)
                Log.e("game_submit", "submitExtraData--data:" + param);

            // The result is kept in the field because CreateRoleInfoQuickObj reads it; a null
            // result means the parse failed and nothing is reported.
            userData = UserData.resolveSplit(param);
            if (userData == null) {
                Log.e("game_submit", "解析sdk上报数据 userData 失败 !!！");
                return;
            }

            // Each known code maps to a report type from 1 to 10; an unknown code matches no case
            // and sends nothing, and a null code makes the String switch throw a
            // NullPointerException, which the catch below handles.
            switch (sdkCode) {
                case "CreateRole"://创建角色
                    Log.e("game_submit", "CreateRole");
                    User.getInstance().submitGameInfo(mActivity, CreateRoleInfoQuickObj(1));
                    break;
                case "EnterGame"://进入游戏
                    Log.e("game_submit", "EnterGame");
                    User.getInstance().submitGameInfo(mActivity, CreateRoleInfoQuickObj(2));
                    break;
                case "LevelUp"://角色升级
                    Log.e("game_submit", "LevelUp");
                    User.getInstance().submitGameInfo(mActivity, CreateRoleInfoQuickObj(3));
                    break;
                case "ExitGame"://退出游戏
                    Log.e("game_submit", "ExitGame");
                    User.getInstance().submitGameInfo(mActivity, CreateRoleInfoQuickObj(4));
                    break;
                case "VIPLevelUp"://VIP等级提升
                    Log.e("game_submit", "VIPLevelUp");
                    User.getInstance().submitGameInfo(mActivity, CreateRoleInfoQuickObj(5));
                    break;
                case "EnterCopy"://进入副本
                    Log.e("game_submit", "EnterCopy");
                    User.getInstance().submitGameInfo(mActivity, CreateRoleInfoQuickObj(6));
                    break;
                case "DoGuide"://引导
                    Log.e("game_submit", "DoGuide");
                    User.getInstance().submitGameInfo(mActivity, CreateRoleInfoQuickObj(7));
                    break;
                case "DoPass"://通关
                    Log.e("game_submit", "DoPass");
                    User.getInstance().submitGameInfo(mActivity, CreateRoleInfoQuickObj(8));
                    break;
                case "DoTask"://任务
                    Log.e("game_submit", "DoTask");
                    User.getInstance().submitGameInfo(mActivity, CreateRoleInfoQuickObj(9));
                    break;
                case "OpenShop"://商店
                    Log.e("game_submit", "OpenShop");
                    User.getInstance().submitGameInfo(mActivity, CreateRoleInfoQuickObj(10));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the userData field, which must be non-null; submitExtraData sets it and checks it just
     * before calling this.
     */
    private UserExtraInfo CreateRoleInfoQuickObj(int type) {
        UserExtraInfo userObj = new UserExtraInfo();
        //上报数据类型
        userObj.setType(type);
        //区服Id
        userObj.setServerId("" + userData.getServerId());
        //区服名称
        userObj.setServerName(userData.getServerName());
        //角色名称
        userObj.setRoleName(userData.getRoleName());
        //角色id
        userObj.setRoleId("" + userData.getRoleId());
        //角色数量
        userObj.setRoleSum(1);
        //VIP等级
        userObj.setVip("" + userData.getVipLevel());
        //角色等级
        userObj.setLevel(userData.getRoleLevel());
        //帮派或工会名
        userObj.setPartyName(userData.getParty());
        //角色创建时间
        userObj.setRoleCreateTime(userData.getRoleCreateTime());

        // Types 1, 2, 4, 5, 6 and 7 get only the common fields. For type 3 with ext1 "45" and ext2
        // "power", LevelVale becomes 45, LevelTypeId "power" and LevelType 0.
        switch (type) {
            case 7:// 引导，无额外字段
                break;
            case 8:// 通关：ext1 ~ ext6 为关卡信息
                userObj.setSectionType(userData.ext1);
                userObj.setMainSectionNo(Integer.parseInt(userData.ext2));
                userObj.setSectionValue(Integer.parseInt(userData.ext3));
                userObj.setSectionName(userData.ext4);
                userObj.setSectionId(Integer.parseInt(userData.ext5));
                userObj.setSectionSum(Integer.parseInt(userData.ext6));
                break;
            case 9:// 任务：ext1 ~ ext4 为任务信息
                userObj.setQuestType(userData.ext1);
                userObj.setQuestValue(Integer.parseInt(userData.ext2));
                userObj.setQuestId(userData.ext3);
                userObj.setQuestName(userData.ext4);
                break;
            case 10:// 商店：ext1 为商店ID
                userObj.setShopId(userData.ext1);
                break;
            case 3:// 升级：ext1 为等级值，ext2 为等级类型ID
                userObj.setLevelType(0);
                userObj.setLevelTypeId(userData.ext2);
                userObj.setLevelVale(Integer.parseInt(userData.ext1));
                break;
        }

        return userObj;
    }

    public void pay(Activity activity, String param, Listener.PayListener listener) {
        if (!isInitSuccess) {
            Log.e("game_pay", "开始pay失败, 请先初始化！！！");
            return;
        }

        Log.e("game_pay", "开始sdk支付 param:" + param);

        // A null result means the payment string could not be parsed, and the payment is dropped
        // without contacting the SDK.
        PayBeans orderObj = PayBeans.resolveSplit(param);
        if (orderObj == null) {
            Log.e("game_pay", "解析sdk支付 paydata failed !!！");
            return;
        }

        // Role details for the order come from UserData.getIns() and replace the field that
        // submitExtraData last set.
        userData = UserData.getIns();
        if (userData == null) {
            Log.e("game_pay", "get userdata failed !!！");
            return;
        }

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        //区服id
        gameRoleInfo.setServerID("" + userData.getServerId());
        //区服名称
        gameRoleInfo.setServerName(userData.getServerName());
        //游戏角色名
        gameRoleInfo.setGameRoleName(userData.getRoleName());
        //角色id
        gameRoleInfo.setGameRoleID("" + userData.getRoleId());
        //角色创建时间
        gameRoleInfo.setRoleCreateTime("" + userData.getRoleCreateTime());
        //用户等级
        gameRoleInfo.setGameUserLevel("" + userData.getRoleLevel());
        //vip等级
        gameRoleInfo.setVipLevel("" + userData.getVipLevel());
        //用户余额
        gameRoleInfo.setGameBalance("" + userData.getCurrentDiamond());
        //公会名称
        gameRoleInfo.setPartyName(userData.getParty());

        OrderInfo orderInfo = new OrderInfo();
        //游戏订单号
        orderInfo.setCpOrderID(orderObj.getOrderId());
        //游戏物品名称
        orderInfo.setGoodsName(orderObj.getProductName());
        //价格除以100后作为充值金额和商品单价
        int price = (int) orderObj.getPrice();
        //物品数量
        orderInfo.setCount(1);
        //充值金额
        orderInfo.setAmount(price / 100f);
        //商品id
        orderInfo.setGoodsID(orderObj.getProductId());
        //商品描述
        orderInfo.setGoodsDesc(orderObj.getProductDesc());
        //商品单价
        orderInfo.setPrice(price / 100f);
        //额外参数
        orderInfo.setExtrasParams(orderObj.getExtendStr());

        Payment.getInstance().pay(activity, orderInfo, gameRoleInfo);
    }

    /**
     * The process itself ends in the exit success handler registered in init, not here.
     */
    public void exit(Listener.ExitListener listener) {
        if (!isInitSuccess) {
            Log.e("game_exit", "开始exit失败, 请先初始化！！！");
            return;
        }

        Log.e("game_exit", "开始sdk退出");

        // 渠道自带退出框时直接调用SDK退出，否则由游戏弹出退出框
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(mActivity);
        } else {
            // Built on the stored activity; the negative button has no handler, so pressing it
            // only closes the dialog.
            new AlertDialog.Builder(mActivity)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(mActivity);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }

    }

    /**
     * These forwarders use the activity from init and do not check the init flag; onNewIntent is
     * the only one that passes no activity.
     */
    public void onRestart() {
        Sdk.getInstance().onRestart(mActivity);
    }

    public void onStart() {
        Sdk.getInstance().onStart(mActivity);
    }

    public void onResume() {
        Sdk.getInstance().onResume(mActivity);
    }

    public void onPause() {
        Sdk.getInstance().onPause(mActivity);
    }

    public void onStop() {
        Sdk.getInstance().onStop(mActivity);
    }

    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public void onDestroy() {
        Sdk.getInstance().onDestroy(mActivity);
    }

    /**
     * Forwards the permission result to the SDK unchanged, with the stored activity.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("game_permission", "onRequestPermissionsResult 请求权限结果");
        Sdk.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }
}
