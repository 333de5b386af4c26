/*
 * Holds one shared MuMuPrefs instance, created on first call with double-checked locking on the
 * companion. It declares seven string prefs, all with an empty-string default. getInstance does
 * not call setUp, so callers must call it before the first get or set.
 */
package com.zalnovik.library.db.prefs

class MuMuPrefs: MuMuBasePrefs() {
    companion object {
        @Volatile
        private var instance: MuMuPrefs? = null
        fun getInstance(): MuMuPrefs {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = MuMuPrefs()
                    }
                }
            }
            return instance!!
        }
    }
    val gameAppId = StringPref("game_app_id", "")
    val gameAppKey = StringPref("game_app_key", "")
    val gameAppName = StringPref("game_app_name", "")
    val gameAppPackage = StringPref("game_app_package", "")
    val loginRecord = StringPref("login_record", "")
    val upgradeCache = StringPref("upgrade_cache", "")
    val hostDeviceId = StringPref("host_device_id", "")
}
