/*
 * Reads string or int arrays named by styled attributes.
 */
package io.moreless.tide2.util

import android.content.res.TypedArray

/** Reads array resources referenced from styled attributes. */
object TypedArrayResources {

    /** The string array the attribute at [index] points to, or null when it is not set. */
    @JvmStatic
    fun getStringArray(array: TypedArray, index: Int): Array<String>? {
        val resId = array.getResourceId(index, 0)
        // An attribute that references an array resource is read through the resources.
        if (resId != 0) return array.resources.getStringArray(resId)
        // Otherwise the inline value is read as a text array and converted; the result is null
        // when the attribute is not defined.
        return array.getTextArray(index)?.map { it.toString() }?.toTypedArray()
    }

    /** The int array the attribute at [index] points to, or null when it is not set. */
    @JvmStatic
    fun getIntArray(array: TypedArray, index: Int): IntArray? {
        val resId = array.getResourceId(index, 0)
        // Int arrays are read only by reference; any other value gives null.
        return if (resId != 0) array.resources.getIntArray(resId) else null
    }
}
