/*
 * Wraps an okio sink and reports a running byte total after each write. Bytes are counted only
 * after the delegate write returns, so a write that throws is not counted.
 */
package io.moreless.tide2.util

import okio.Buffer
import okio.ForwardingSink
import okio.Sink

/**
 * A sink that passes every write on and reports the number of bytes written so far, for download
 * progress.
 */
class CountingSink(delegate: Sink, private val listener: ProgressListener) : ForwardingSink(delegate) {
    private var bytesWritten = 0L

    override fun write(source: Buffer, byteCount: Long) {
        super.write(source, byteCount)
        bytesWritten += byteCount
        listener.onProgress(bytesWritten)
    }

    interface ProgressListener {
        fun onProgress(bytesWritten: Long)
    }
}
