package com.zalnovik.library.common.json

import org.json.JSONTokener

/**
 * The JSON key of a field; a field without it is keyed by its own name.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Json(val name: String)

fun jsonDumps(obj: Any?): String? = try {
    obj?.let { JsonMapper.toJson(it).toString() }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

fun <T> jsonLoads(json: String?, clazz: Class<T>): T? = try {
    if (json.isNullOrEmpty()) null else clazz.cast(JsonMapper.fromJson(JSONTokener(json).nextValue(), clazz))
} catch (e: Exception) {
    e.printStackTrace()
    null
}
