/*
 * An error that carries a numeric code, plus a helper that shows only its message.
 */
package com.zalnovik.library.exception

class MuMuException(val code: Int, override val message: String) : Exception(message)

/**
 * Any other exception type gets a fixed fallback text.
 */
fun Exception.getDisplayMessage(): String {
    return if (this is MuMuException) {
        this.message
    } else {
        "default error"
    }
}
