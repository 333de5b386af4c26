/*
 * Converts between objects and org.json values by reflection. toJson turns maps, iterables, arrays
 * and object fields into JSONObject and JSONArray values. fromJson builds the target type from a
 * parsed value, recursing into map values, list items and fields by their generic types. Both use
 * fields, which gives the table of keys to fields for a class.
 */
package com.zalnovik.library.common.json

import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import org.json.JSONArray
import org.json.JSONObject

/**
 * Maps objects to org.json values by their fields, keyed by [Json] names. A subclass field wins
 * over a superclass field with the same key, and keys missing from the JSON keep the defaults of
 * the no-arg constructor.
 */
internal object JsonMapper {

    /**
     * Map keys become strings through toString; any other object becomes a JSONObject of its field
     * values, recursing on each value.
     */
    fun toJson(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is String, is Boolean, is Number, is JSONObject, is JSONArray -> value
        is Map<*, *> -> JSONObject().apply { value.forEach { (k, v) -> put(k.toString(), toJson(v)) } }
        is Iterable<*> -> JSONArray().apply { value.forEach { put(toJson(it)) } }
        is Array<*> -> JSONArray().apply { value.forEach { put(toJson(it)) } }
        else -> JSONObject().apply { fields(value.javaClass).forEach { (key, f) -> put(key, toJson(f.get(value))) } }
    }

    fun fromJson(json: Any?, type: Type): Any? {
        if (json == null || json == JSONObject.NULL) return null
        val clazz = rawClass(type)
        return when {
            clazz == String::class.java -> json.toString()
            // Numbers accept JSON numbers or numeric text, and text goes through Double: "12"
            // gives 12, and 1.9 on an Int field gives 1.
            clazz == Int::class.javaPrimitiveType || clazz == Int::class.javaObjectType -> number(json).toInt()
            clazz == Long::class.javaPrimitiveType || clazz == Long::class.javaObjectType -> number(json).toLong()
            clazz == Double::class.javaPrimitiveType || clazz == Double::class.javaObjectType -> number(json).toDouble()
            clazz == Float::class.javaPrimitiveType || clazz == Float::class.javaObjectType -> number(json).toFloat()
            clazz == Boolean::class.javaPrimitiveType || clazz == Boolean::class.javaObjectType ->
                json as? Boolean ?: json.toString().toBoolean()
            clazz == Any::class.java -> plain(json)
            Map::class.java.isAssignableFrom(clazz) -> {
                val obj = json as JSONObject
                LinkedHashMap<String, Any?>().apply {
                    // Values take the map's second type argument, or Any when the type is not
                    // parameterized, which yields plain maps and lists.
                    obj.keys().forEach { put(it, fromJson(obj.get(it), typeArgument(type, 1))) }
                }
            }
            Collection::class.java.isAssignableFrom(clazz) -> {
                val array = json as JSONArray
                ArrayList<Any?>().apply { for (i in 0 until array.length()) add(fromJson(array.get(i), typeArgument(type, 0))) }
            }
            else -> {
                val obj = json as JSONObject
                // Needs a no-arg constructor, private ones included; without one this throws, and
                // jsonLoads then returns null.
                val instance = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                fields(clazz).forEach { (key, f) ->
                    if (obj.has(key)) {
                        val value = fromJson(obj.get(key), f.genericType)
                        // A null for a primitive field is skipped, so the field keeps its
                        // constructor default, for example 0 for an Int given null.
                        if (value != null || !f.type.isPrimitive) f.set(instance, value)
                    }
                }
                instance
            }
        }
    }

    private fun number(json: Any): Number = json as? Number ?: json.toString().toDouble()

    private fun plain(json: Any): Any? = when (json) {
        is JSONObject -> fromJson(json, Map::class.java)
        is JSONArray -> fromJson(json, List::class.java)
        else -> json
    }

    /**
     * A wildcard resolves to its first upper bound, and any other type, such as a type variable,
     * resolves to Any.
     */
    private fun rawClass(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> rawClass(type.rawType)
        is WildcardType -> rawClass(type.upperBounds[0])
        else -> Any::class.java
    }

    private fun typeArgument(type: Type, index: Int): Type =
        (type as? ParameterizedType)?.actualTypeArguments?.getOrNull(index) ?: Any::class.java

    private fun fields(clazz: Class<*>): Map<String, Field> {
        val result = LinkedHashMap<String, Field>()
        var current: Class<*>? = clazz
        // Walks from the class up through its superclasses, leaving out static, transient and
        // synthetic fields.
        while (current != null && current != Any::class.java) {
            for (f in current.declaredFields) {
                if (Modifier.isStatic(f.modifiers) || Modifier.isTransient(f.modifiers) || f.isSynthetic) continue
                val key = f.getAnnotation(Json::class.java)?.name ?: f.name
                // The first class to claim a key keeps it, which is why a subclass field hides a
                // superclass field with the same key.
                if (key !in result) {
                    f.isAccessible = true
                    result[key] = f
                }
            }
            current = current.superclass
        }
        return result
    }
}
