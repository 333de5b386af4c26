// Stand-in for the QG billing SDK's SharedPreferencesUtils (the real SDK is not available here).
package com.fenrotec.utils;

import android.content.Context;

public class SharedPreferencesUtils {

    /**
     * The value of key in the SharedPreferences file named file, or "" when there is none.
     */
    public static String getStringValueFormXML(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }
}
