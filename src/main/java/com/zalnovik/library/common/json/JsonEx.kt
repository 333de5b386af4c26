/*
 * Extension forms of jsonDumps and jsonLoads that pass straight to the top-level functions.
 */
@file:JvmName("JsonEx")

package com.zalnovik.library.common.json

fun Any.jsonDumps(): String? = jsonDumps(this)

inline fun <reified T> String?.jsonLoads(): T? = jsonLoads(this, T::class.java)

fun String.jsonLoads(clazz: Class<*>): Any? = jsonLoads(this, clazz)
