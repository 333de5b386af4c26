/*
 * Wraps a call result with a Status, optional data, a message and a code that callers branch on;
 * the code stays -1 unless error is given one.
 */
package com.zalnovik.library.network

data class Resource<T> (val status: Status, val data: T? = null, val message: String? = null,
                        val code : Int = -1) {
    companion object {
        fun <T> success(data: T? = null, message: String? = null) : Resource<T> {
            return Resource(status = Status.SUCCESS, data = data, message = message)
        }

        /**
         * Turns a null msg into "", so an ERROR resource never has a null message.
         */
        fun <T> error(msg: String?, data: T? = null, code: Int = -1) : Resource<T> {
            return Resource(status = Status.ERROR, data = data, message = msg ?: "", code = code)
        }

        fun <T> loading(data: T? = null) : Resource<T> {
            return Resource(status = Status.LOADING, data = data, message = null)
        }
    }
}
