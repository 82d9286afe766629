/*
 * Post-processes each response on its way back up the OkHttp chain. intercept forwards the request
 * unchanged and swaps a gzip-encoded body for its decompressed bytes. It then checks failed
 * responses for an error code that starts a background sign-out, logging and swallowing any
 * failure in that check.
 */
package io.moreless.tide2.net.interceptor

import android.content.Context

import app.ui.fragment.launchWithExceptionCatch

import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.RequestError

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream

import kotlinx.coroutines.GlobalScope

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class TideNetworkInterceptor(context: Context) : Interceptor {

    private val tag = "TideNetworkInterceptor"

    /**
     * Streams through a 4096-byte buffer until read returns -1. On IOException it returns whatever
     * was decoded so far instead of throwing, which may be an empty array.
     */
    private fun gunzip(bytes: ByteArray): ByteArray {
        val bos = ByteArrayOutputStream()
        val bis = ByteArrayInputStream(bytes)
        var gzIn: GZIPInputStream? = null
        try {
            gzIn = GZIPInputStream(bis)
            val buf = ByteArray(4096)
            var read: Int= gzIn.read(buf)
            while (read >= 0) {
                bos.write(buf, 0, read)
                read = gzIn.read(buf)
            }
            return bos.toByteArray()
        } catch (e: IOException) {
            println("gzip uncompress error.")
        } finally {
            gzIn?.close()
        }
        return bos.toByteArray()
    }

    private fun checkMultiUserLogin(response: Response) {
        if (response.isSuccessful) {
            return
        }

        try {
            // peekBody copies the body without consuming it, so the caller can still read the
            // returned response.
            val responseBody = response.peekBody(Long.MAX_VALUE);
            val body = responseBody.string();
            val error = JsonConfig.moshi.adapter(RequestError::class.java).fromJson(body)
            com.tencent.mars.xlog.Log.i(tag, "checkMutliUserLoginError:  [response:$body] ");
            // 10016: the account has been logged in on another device
            if (error != null && error.code == 10016) {
                // Runs in a coroutine, so the network thread returns without waiting for the
                // kick-out.
                GlobalScope.launchWithExceptionCatch {
                    TideUserManager.instance.kickOut()
                }
            }
        } catch (e: Exception) {
            com.tencent.mars.xlog.Log.i(tag, "checkMutliUserLoginError: [ exception : $e ] ");
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())

        val responseBody = response.body
        if (responseBody != null) {
            // Exact comparison: a value such as "GZIP" passes through untouched. bytes() reads the
            // whole body into memory and closes it.
            if (response.header("Content-Encoding") == "gzip") {
                val contentType = responseBody.contentType()
                val result = gunzip(responseBody.bytes())
                response = response.newBuilder()
                        .body(result.toResponseBody(contentType))
                        .build()
            }
        }
        // Runs after decompression, so the error check parses plain JSON text.
        checkMultiUserLogin(response)
        return response
    }
}
