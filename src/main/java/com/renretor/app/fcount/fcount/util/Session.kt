/*
 * Returns a fresh random UUID string on each call, in the standard hyphenated form.
 */
package com.renretor.app.fcount.fcount.util

import java.util.UUID

object Session {
    fun generateSessionId(): String {
        return UUID.randomUUID().toString()
    }
}
