/*
 * Holds the integer codes and string keys that the SDK screens read from Intents, and helpers that
 * write login, pay and full-webview arguments into a caller's Bundle. The dispatch entry point in
 * this package puts a dispatch code under DISPATCH and the caller's Bundle under EXTRAS, and the
 * EXTRA_ keys name the entries inside that Bundle.
 */
package com.zalnovik.library.core.ui

import android.os.Bundle

import com.zalnovik.library.account.MuMuHubAccount

internal class UIParams {

    /**
     * Dispatch and Launch are separate code sets. Only Dispatch has LOGIN_AND_PAY, so FULL_WEBVIEW
     * is 1003 as a dispatch code but 1002 as a launch code, and a value from one set must not be
     * read as the other.
     */
    class Value {
        /**
         * dispatch values
         */
        object Dispatch {

            /**
             * login
             */
            const val LOGIN: Int = 1000

            /**
             * pay
             */
            const val PAY: Int = 1001

            /**
             * login and pay
             */
            const val LOGIN_AND_PAY: Int = 1002

            /**
             * full screen webview
             */
            const val FULL_WEBVIEW: Int = 1003
        }

        /**
         * launch values
         */
        object Launch {

            /**
             * login
             */
            const val LOGIN: Int = 1000

            /**
             * pay
             */
            const val PAY: Int = 1001

            /**
             * full screen webview
             */
            const val FULL_WEBVIEW: Int = 1002
        }
    }

    object Key {
        const val DISPATCH: String = "dispatch"
        const val LAUNCH: String = "launch"
        const val EXTRAS: String = "extras"

        // login params
        const val EXTRA_LOGIN_QUICK: String = "login_quick"
        /**
         * When wrapLogin gets no account, this holds -1.
         */
        const val EXTRA_LOGIN_TYPE: String = "login_type"
        const val EXTRA_LOGIN_QUICK_GOOGLE: String = "login_quick_google"
        const val EXTRA_LOGIN_QUICK_EMAIL: String = "login_quick_email"

        // pay params
        const val EXTRA_GAME_ORDER_ID: String = "pay_game_order_id"
        const val EXTRA_GAME_USER_ID: String = "pay_game_user_id"
        const val EXTRA_GOODS_ID: String = "pay_goods_id"
        const val EXTRA_GOODS_NAME: String = "pay_goods_name"
        /**
         * The count is stored as an Int and the unit as a Long, so readers must use the matching
         * typed getters; a Bundle getter of the wrong type returns its default.
         */
        const val EXTRA_GOODS_COUNT: String = "pay_goods_count"
        const val EXTRA_GOODS_UNIT: String = "pay_goods_unit"
        const val EXTRA_GOODS_CURRENCY: String = "pay_goods_currency"
        const val EXTRA_PAY_CALLBACK_URL: String = "pay_callback_url"
        const val EXTRA_PAY_CUSTOM_DATA: String = "pay_custom_data"

        // full webview
        const val EXTRA_WEBVIEW_URL: String = "webview_url"
    }

    companion object {

        /**
         * Writes the URL under EXTRA_WEBVIEW_URL and replaces any URL already there.
         */
        fun wrapFullWebView(bundle: Bundle, url: String) {
            bundle.putString(Key.EXTRA_WEBVIEW_URL, url)
        }

        /**
         * With a null quickAccount the login type becomes -1 and both bound strings are stored as
         * null, so the keys exist but carry no value. The quick flag is stored as given either
         * way.
         */
        fun wrapLogin(bundle: Bundle, quick: Boolean, quickAccount: MuMuHubAccount?) {
            bundle.putBoolean(Key.EXTRA_LOGIN_QUICK, quick)
            bundle.putInt(Key.EXTRA_LOGIN_TYPE, quickAccount?.loginType ?: -1)
            bundle.putString(Key.EXTRA_LOGIN_QUICK_GOOGLE, quickAccount?.bindGoogle)
            bundle.putString(Key.EXTRA_LOGIN_QUICK_EMAIL, quickAccount?.bindEmail)
        }

        /**
         * Writes all nine pay fields and overwrites same-named entries. No value is checked, so an
         * empty id or a count of 0 passes through unchanged.
         */
        fun wrapPay(
            bundle: Bundle,
            gameOrderId: String,
            gameUserId: String,
            goodsId: String,
            goodsName: String,
            goodsCount: Int,
            goodsUnit: Long,
            goodsCurrency: String,
            payCallbackUrl: String,
            payCustomData: String,
        ) {
            bundle.putString(Key.EXTRA_GAME_ORDER_ID, gameOrderId)
            bundle.putString(Key.EXTRA_GAME_USER_ID, gameUserId)
            bundle.putString(Key.EXTRA_GOODS_ID, goodsId)
            bundle.putString(Key.EXTRA_GOODS_NAME, goodsName)
            bundle.putInt(Key.EXTRA_GOODS_COUNT, goodsCount)
            bundle.putLong(Key.EXTRA_GOODS_UNIT, goodsUnit)
            bundle.putString(Key.EXTRA_GOODS_CURRENCY, goodsCurrency)
            bundle.putString(Key.EXTRA_PAY_CALLBACK_URL, payCallbackUrl)
            bundle.putString(Key.EXTRA_PAY_CUSTOM_DATA, payCustomData)
        }
    }
}
