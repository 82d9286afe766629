/*
 * Wraps a result that carries data, an exception or neither, both defaulting to null.
 */
package io.moreless.tide2.model

data class Response<Data>(
        val data: Data? = null,
        val exception: Exception? = null
)
