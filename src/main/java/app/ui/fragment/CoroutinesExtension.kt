/*
 * Helpers that launch coroutines, log their failures and pass them to optional callbacks, plus
 * shortcuts for switching to the main or IO dispatcher. launchOnMain only fixes the dispatcher and
 * forwards its arguments to launchWithExceptionCatch. That function wraps the caller's block in a
 * try/catch and also installs a handler for anything that escapes the catch.
 */
package app.ui.fragment

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private val TAG = "tide coroutines"
fun getTag() = TAG


/**
 * 在主线程启动协程
 */
fun CoroutineScope.launchOnMain(
        onError: ((e: Throwable) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onFinally: (() -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
) = launchWithExceptionCatch(Dispatchers.Main, onError, onStart, onFinally, block)


/**
 * 捕获子协程异常并调用[onError]方法, 该方法会在子协程中调用
 */
fun CoroutineScope.launchWithExceptionCatch(
        context: CoroutineContext = EmptyCoroutineContext,
        onError: ((e: Throwable) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onFinally: (() -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
): Job = launch(context + object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    // This handler is reached only by throwables that escape the inner catch, such as an Error or
    // an exception thrown by onFinally. It logs the throwable and never calls onError.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        com.tencent.mars.xlog.Log.e(getTag() ,"parent block context:$context exception:$exception")
    }
}, block = {
    try {
        // onStart runs inside the try, so an exception it throws skips block and goes to onError
        // in the same way as one thrown by block.
        onStart?.invoke()
        block()
    } catch (e: Exception) {
        e.printStackTrace()

        com.tencent.mars.xlog.Log.e(getTag() ,"sub block exception:${Log.getStackTraceString(e)}")

        // onError runs in the launched coroutine's own context, for example on the main thread
        // when reached through launchOnMain. onFinally then runs after either a normal return or a
        // handled Exception.
        onError?.let { onError(e) }
    }

    onFinally?.invoke()
})

/**
 * 在主线程中使用
 */
suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.Main, block)
}

/**
 * 在IO线程中使用
 */
suspend fun <T> withIoContext(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.IO, block)
}
