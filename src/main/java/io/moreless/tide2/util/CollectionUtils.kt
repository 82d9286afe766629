/*
 * Holds null-tolerant collection checks and a matching query-string encoder and decoder.
 * parseQuery undoes encodeQuery, except that a null value is encoded as an empty string and read
 * back as "".
 */
package io.moreless.tide2.util

import android.net.Uri

/** Small list and query-string helpers used from Java and Kotlin. */
object CollectionUtils {

    /** The first [max] items, or all of them when [max] is negative or larger than the list. */
    @JvmStatic
    fun <T> limit(list: List<T>, max: Int): List<T> =
        if (max < 0 || max >= list.size) list else list.subList(0, max)

    /**
     * True both for null and for an empty collection.
     */
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    /**
     * Delegates to isEmpty, so it gives the same result.
     */
    @JvmStatic
    fun isNullOrEmpty(collection: Collection<*>?): Boolean = isEmpty(collection)

    /** A mutable list of [size] nulls, to be filled by index. */
    @JvmStatic
    fun <T> listOfSize(size: Int): MutableList<T?> = MutableList(size) { null }

    /** Encodes the map as `key=value&key2=value2`, each part URL-encoded. */
    @JvmStatic
    fun encodeQuery(map: Map<String, String?>): String =
        map.entries.joinToString("&") { (key, value) -> Uri.encode(key) + "=" + Uri.encode(value ?: "") }

    /** Splits `key=value&...` into decoded pairs; a part without `=` gets an empty value. */
    @JvmStatic
    fun parseQuery(query: String): List<Pair<String, String>> =
        query.split('&').filter { it.isNotEmpty() }.map { part ->
            val index = part.indexOf('=')
            // Only the first = splits a part, so "a=b=c" gives key a and value b=c. Empty parts
            // from "&&" were already filtered out.
            if (index < 0) Uri.decode(part) to ""
            else Uri.decode(part.substring(0, index)) to Uri.decode(part.substring(index + 1))
        }

    /** The value of the first pair named [key], or null. */
    @JvmStatic
    fun find(query: List<Pair<String, String>>, key: String): String? =
        query.firstOrNull { it.first == key }?.second
}
