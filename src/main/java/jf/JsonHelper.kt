/*
 * Shares one Gson instance. fromJson gives null for an empty string.
 */
package jf

import com.google.gson.Gson

object JsonHelper {
    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    fun <T> fromJson(json: String, type: Class<T>): T? = gson.fromJson(json, type)
}
