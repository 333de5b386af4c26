/*
 * Reads and writes android.os.SystemProperties by reflection, caching each Method after its first
 * lookup.
 */
package com.zalnovik.library.utils

import java.lang.reflect.Method

object PropertyUtils {
    private const val CLASS_NAME = "android.os.SystemProperties"

    /**
     * Volatile plus the double-checked lock below makes threads share a single cached lookup per
     * method.
     */
    @Volatile
    private var get: Method? = null
    @Volatile
    private var set: Method? = null

    fun get(prop: String?, defaultValue: String?): String? {
        try {
            if (get == null) {
                synchronized(PropertyUtils::class.java) {
                    if (get == null) get = Class.forName(CLASS_NAME).getDeclaredMethod(
                        "get", String::class.java, String::class.java
                    )
                }
            }
            // A missing class, denied access or a null result (the cast to String fails) all end
            // up returning defaultValue.
            return get!!.invoke(null, prop, defaultValue) as String
        } catch (e: Throwable) {
            e.printStackTrace()
            return defaultValue
        }
    }


    fun set(prop: String, value: String) {
        try {
            if (set == null) {
                synchronized(PropertyUtils::class.java) {
                    if (set == null) set = Class.forName(CLASS_NAME).getDeclaredMethod(
                        "set", String::class.java, String::class.java
                    )
                }
            }
            // Failures, such as a missing class or refused access, are only printed, so callers
            // cannot tell if the write happened.
            set!!.invoke(null, prop, value)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
