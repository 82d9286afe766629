package io.moreless.tide2.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.transition.Transition
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.model.TransitionConfig
import io.moreless.tide2.preferences.transitionConfig
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.Promise
import java.util.LinkedList

/**
 * 使用 Transition 的 Fragment 实现这个接口，并且提供匹配的参数。
 */
interface TransitionHost<F : Fragment> {
    /**
     * 需要排除的 View，默认为空
     */
    fun getExcludedIds(): IntArray = TransitionHelper.getEmptyExcludedIds(this)

    /**
     * 读取时根据 Fragment 当前的转场生成，设置时应用到 Fragment
     */
    var transitionConfig: TransitionConfig
        get() = TransitionHelper.buildTransitionConfig(this)
        set(config) = TransitionHelper.applyTransitions(this, config)

    /**
     * 只读，默认为淡入淡出
     */
    val pendingTransitionConfig: TransitionConfig
        get() = TransitionHelper.createFadeConfig(this)

    /**
     * False by default
     */
    val isSharedElementEnabled: Boolean
        get() = TransitionHelper.hasSharedElements(this)

    fun executeAfterResumed(useHandler: Boolean = false, action: F.() -> Unit): Promise<Unit, Exception>

    fun recreateIfLayoutBroken() = TransitionHelper.recreateIfLayoutBroken(this)

    /**
     * 专门保存和恢复 TransitionConfig
     */
    class TransitionConfigRestorer<F : Fragment> {
        fun restoreFromArguments(host: TransitionHost<out F>, savedState: Bundle?) {
            val fragment = host as Fragment
            (if (savedState != null) savedState.transitionConfig else fragment.getArguments()?.transitionConfig)
                    ?.let { host.transitionConfig = it }
        }

        fun saveToBundle(host: TransitionHost<out F>, state: Bundle) {
            state.transitionConfig = host.pendingTransitionConfig
        }

        fun restoreFromSavedState(host: TransitionHost<out F>, state: Bundle?) {
            state?.transitionConfig?.let { host.transitionConfig = it }
        }
    }


    /**
     * 在就绪后按加入顺序执行排队的操作。
     */
    class TransitionExecutor<F : Fragment> {
        private val mainHandler = Handler(Looper.getMainLooper())
        private val pendingActions = LinkedList<ExecuteInfo<F>>()
        private var ready: Boolean = false
        /**
         * Actions queue up while not ready and drain in insertion order once ready; each is polled
         * off before running, so none runs twice.
         */
        private fun runPending(fragment: F) {
            if (!ready) return
            do {
                val executeInfo = pendingActions.poll()
                executeInfo?.let { info ->
                    if (info.isUseHandler()) mainHandler.post { info.run(fragment) }
                    else info.run(fragment)
                }
            } while (executeInfo != null)
        }

        fun pause() {
            this.ready = false
        }

        fun resume(fragment: F) {
            this.ready = true
            runPending(fragment)
        }

        /**
         * The action is queued and run immediately when already ready; the returned result
         * completes only after the action has run.
         */
        fun execute(fragment: F, useHandler: Boolean, action: F.() -> Unit): Promise<Unit, Exception> = ExecuteInfo(action, useHandler).let {
            pendingActions.add(it)
            runPending(fragment)
            it.getResult()
        }

        private data class ExecuteInfo<F : Fragment>(private val action: F.() -> Unit,
                                                     private val useHandler: Boolean) {
            private val result = deferred<Unit, Exception>()

            fun getResult() = result.promise
            fun isUseHandler() = useHandler
            fun run(fragment: F) {
                fragment.action()
                // The result is only completed after the action returns, so an action that throws
                // leaves it incomplete.
                result.resolve(Unit)
            }
        }
    }

    /**
     * The members' default bodies, callable from Java implementors (which cannot inherit Kotlin
     * interface defaults); each interface default above delegates here.
     */
    object TransitionHelper {
        @JvmStatic
        fun getEmptyExcludedIds(host: TransitionHost<*>): IntArray = IntArray(0)

        @JvmStatic
        fun buildTransitionConfig(host: TransitionHost<*>): TransitionConfig {
            val fragment = host as Fragment
            // A missing root view is reported as id 0, which configureTransition treats as "use
            // the view itself".
            return TransitionConfig(
                    enter = fragment.getEnterTransition(),
                    exit = fragment.getExitTransition(),
                    reenter = fragment.getReenterTransition(),
                    `return` = fragment.getReturnTransition(),
                    rootViewId = fragment.getView()?.id ?: 0,
                    excludedIds = host.getExcludedIds()
            )
        }

        @JvmStatic
        fun applyTransitions(host: TransitionHost<*>, config: TransitionConfig) {
            val fragment = host as Fragment
            fragment.setEnterTransition(config.enter.createTransition()?.let { transition ->
                configureTransition(transition, fragment, config)
            })

            fragment.setExitTransition(config.exit.createTransition()?.let { transition ->
                configureTransition(transition, fragment, config)
            })

            fragment.setReenterTransition(config.reenter.createTransition()?.let { transition ->
                configureTransition(transition, fragment, config)
            })

            fragment.setReturnTransition(config.`return`.createTransition()?.let { transition ->
                configureTransition(transition, fragment, config)
            })

            // Enter and return overlap share the same flag.
            fragment.setAllowEnterTransitionOverlap(config.overlap)
            fragment.setAllowReturnTransitionOverlap(config.overlap)
        }

        @JvmStatic
        fun createFadeConfig(host: TransitionHost<*>): TransitionConfig {
            val fragment = host as Fragment
            // What gets saved is always a fade built from the current root and protected ids, not
            // the currently applied config.
            return TransitionConfig.fade(
                    rootViewId = fragment.getView()?.id ?: 0,
                    excludedIds = host.getExcludedIds()
            )
        }

        @JvmStatic
        fun hasSharedElements(host: TransitionHost<*>): Boolean = false

        @JvmStatic
        fun recreateIfLayoutBroken(host: TransitionHost<*>) {
            val fragment = host as Fragment
            val view = fragment.getView()
            view?.post {
                // A zero width or height after layout is treated as broken, and the hosting activity
                // is recreated.
                if (view.width == 0 || view.height == 0) {
                    fragment.getActivity()?.recreate()
                    TideLog.instance.error(null, "Layout bug found: $host: $view, recreating", null)
                }
            }
        }

        @JvmStatic
        fun <F : Fragment> executeAfterResumedDefault(host: TransitionHost<F>, useHandler: Boolean, action: F.() -> Unit): Promise<Unit, Exception> =
            host.executeAfterResumed(useHandler, action)
    }

    companion object {
        private fun configureTransition(
                transition: Transition,
                fragment: Fragment,
                config: TransitionConfig
        ): Transition {
            // A positive root id targets that view by id; otherwise the fragment's view object is
            // targeted when it exists.
            if (config.rootViewId > 0) {
                transition.addTarget(config.rootViewId)
            } else {
                // Avoid using requireView() to prevent potential crash if view is not created yet
                val view = fragment.getView() ?: return transition
                transition.addTarget(view)
            }
            config.excludedIds.forEach {
                // Protected views are excluded along with their descendants.
                transition.excludeTarget(it, true)
            }
            return transition
        }
    }
}
