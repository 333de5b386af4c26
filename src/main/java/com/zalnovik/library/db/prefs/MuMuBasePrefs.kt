/*
 * Typed, lazily loaded wrappers around one private SharedPreferences file. Each pref object
 * registers itself under its key in prefsMap when it is built, reads storage only on its first
 * get, and then returns the cached value until invalidate clears its loaded flag. A set updates
 * the cache at once and writes through editSp, which commits with apply. setUp must be called
 * before any get or set, because sp is lateinit.
 */
package com.zalnovik.library.db.prefs

import android.content.Context
import android.content.SharedPreferences

sealed class MuMuBasePrefs {
    private lateinit var sp: SharedPreferences

    /**
     * Keyed by pref key, so a second pref with the same key replaces the first in this map, while
     * both objects keep separate caches.
     */
    private val prefsMap = mutableMapOf<String, BasePref<*>>()

    /**
     * A repeat call replaces sp but leaves already loaded caches as they are.
     */
    fun setUp(context: Context) {
        sp = context.getSharedPreferences(
            "com.zalnovik.library.prefs",
            Context.MODE_PRIVATE
        )
    }

    abstract inner class BasePref<T>(val key: String) {
        var loaded = false

        /**
         * The next get reads storage again, which picks up writes made through another object or
         * editor.
         */
        fun invalidate() {
            loaded = false
        }

        init {
            prefsMap[key] = this
        }
    }

    /**
     * get falls back to defaultValueInternal, so overriding defaultValue in a subclass does not
     * change what get returns for a missing key.
     */
    open inner class IntPref(key: String, private val defaultValueInternal: Int): BasePref<Int>(key) {
        private var currentValue = 0
        open val defaultValue: Int = defaultValueInternal

        fun get(): Int {
            if (!loaded) {
                // A stored float of 2.7 reads back as 2, because toInt truncates.
                currentValue = try {
                    sp.getInt(key, defaultValueInternal)
                } catch (e: ClassCastException) {
                    // The value may have been stored as a float
                    sp.getFloat(key, defaultValueInternal.toFloat()).toInt()
                }
                loaded = true
            }
            return currentValue
        }

        fun set(newValue: Int) {
            // loaded is left unchanged, so a first get after a set still reads sp, which apply has
            // already updated in memory.
            currentValue = newValue
            editSp {
                putInt(key, newValue)
            }
        }
    }

    /**
     * A stored float of 3.9 reads back as 3, because toLong truncates.
     */
    open inner class LongPref(key: String, private val defaultValueInternal: Long): BasePref<Long>(key) {
        private var currentValue = 0L
        open val defaultValue: Long = defaultValueInternal

        fun get(): Long {
            if (!loaded) {
                currentValue = try {
                    sp.getLong(key, defaultValueInternal)
                } catch (e: ClassCastException) {
                    // The value may have been stored as a float
                    sp.getFloat(key, defaultValueInternal.toFloat()).toLong()
                }
                loaded = true
            }
            return currentValue
        }

        fun set(newValue: Long) {
            currentValue = newValue
            editSp {
                putLong(key, newValue)
            }
        }
    }

    inner class FloatPref(key: String, val defaultValue: Float): BasePref<Float>(key) {
        private var currentValue = 0f

        fun get(): Float {
            if (!loaded) {
                // Has no fallback for other stored types, so a value stored under this key with a
                // different type throws ClassCastException.
                currentValue = sp.getFloat(key, defaultValue)
                loaded = true
            }
            return currentValue
        }

        fun set(newValue: Float) {
            currentValue = newValue
            editSp {
                putFloat(key, newValue)
            }
        }
    }

    inner class BoolPref(key: String, val defaultValue: Boolean): BasePref<Boolean>(key) {
        private var currentValue = false

        fun get(): Boolean {
            if (!loaded) {
                currentValue = sp.getBoolean(key, defaultValue)
                loaded = true
            }
            return currentValue
        }

        fun set(newValue: Boolean) {
            currentValue = newValue
            editSp {
                putBoolean(key, newValue)
            }
        }
    }

    abstract inner class StringBasedPref<T>(key: String, val defaultValue: T): BasePref<T>(key) {
        private var currentValue: T? = null

        abstract fun stringify(value: T): String
        abstract fun parse(stringValue: String): T

        fun get(): T {
            if (!loaded) {
                // The default is used only when the key is absent; a value stored with a different
                // type throws, and an error from parse reaches the caller.
                currentValue = if (sp.contains(key)) parse(sp.getString(key, null)!!) else defaultValue
                loaded = true
            }
            // The cast is needed because currentValue is declared nullable while T itself may or
            // may not be nullable.
            @Suppress("UNCHECKED_CAST")
            return currentValue as T
        }

        fun set(newValue: T) {
            currentValue = newValue
            editSp {
                putString(key, stringify(newValue))
            }
        }
    }

    inner class StringPref(key: String, defaultValue: String): StringBasedPref<String>(key, defaultValue) {
        override fun stringify(value: String) = value
        override fun parse(stringValue: String) = stringValue
    }

    inner class StringSetPref(key: String, val defaultValue: Set<String>): BasePref<Set<String>>(key) {
        private var currentValue: Set<String> = setOf()

        fun get(): Set<String> {
            if (!loaded) {
                // A missing key returns defaultValue itself, so the cache then holds that same set
                // object.
                currentValue = sp.getStringSet(key, defaultValue)!!
                loaded = true
            }
            return currentValue
        }

        fun set(newValue: Set<String>) {
            currentValue = newValue
            editSp {
                putStringSet(key, newValue)
            }
        }
    }

    /**
     * Opens one editor per call; apply updates the in-memory values at once and writes to disk in
     * the background.
     */
    private inline fun editSp(block: SharedPreferences.Editor.() -> Unit) {
        val editor = sp.edit()
        block.invoke(editor)
        editor.apply()
    }
}
