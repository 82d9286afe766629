/*
 * Shared base of the module controllers. Besides the state machine, it owns an overlay bubble,
 * floating dialogs drawn over other apps and a partial wake lock. Each state change runs the
 * listeners and then releases the wake lock once isStarted() reports false. The bubble comes from
 * initBubble, which the background event calls for a running module. Dialogs go through initDialog
 * and are kept in dialogManager so they can be dismissed together.
 */
package io.moreless.tide3.base.module

import android.content.Context
import android.content.SharedPreferences
import android.os.PowerManager
import android.util.Log
import androidx.annotation.StringRes
import io.moreless.tide2.TideApplication
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.service.ModeBubbleStyle
import io.moreless.tide2.util.canDrawOverlays
import com.txusballesteros.bubbles.BubbleLayout
import com.txusballesteros.bubbles.BubblesManager
import com.txusballesteros.bubbles.DialogLayout

/**
 * Controller of one module (sleep, nap, focus, breath, meditation, sleep story). Holds the current
 * state, the module page it is shown in while that page exists, and the listeners told about each
 * state change (the module's notification service, lock screens, analytics).
 *
 * A state change detaches and destroys the old state, then attaches the new one to the page if a
 * page is attached.
 */
abstract class BaseModule {

    /** Current state of the module. */
    abstract var state: AnimatedController<*>

    /** Log tag of the module. */
    open val tag: String
        get() = javaClass.simpleName

    /** Name of the scene the module plays, for tracking. */
    open val sceneName: String
        get() = ""

    /** Label shown while the module runs. */
    @get:StringRes
    open val stateValue: Int
        get() = 0

    /** Title and text of the request to allow notifications for the module. */
    @get:StringRes
    open val titleRes: Int
        get() = 0

    @get:StringRes
    open val messageRes: Int
        get() = 0

    /** Icon and colour of the module's bubble, or null when the module has none. */
    protected open val serviceConfig: ModeBubbleStyle?
        get() = null

    /** The module page the controller is attached to, or null when no page is shown. */
    var attachedView: BaseModuleFragment? = null
        private set

    /**
     * Callbacks run after every state change; a lambda is found again by equality, so
     * removeListener needs the same instance that was added.
     */
    private val listeners = ArrayList<() -> Unit>()

    val preferences: SharedPreferences
        get() = SharedPreferencesHolder.get(TideApplication.appContext)

    open fun isStarted(): Boolean = false

    /** The module's screen was opened from a link; a module that reads link parameters takes them here. */
    open fun handleLaunch(uri: android.net.Uri?) {}

    open fun isReady(): Boolean = false

    /** Called with the duration the user picked, in minutes. */
    open fun onDurationSet(minutes: Int) {}

    /** Called when the user asks the module to start. */
    open fun onShouldStart() {}

    protected open fun canShowBubble(): Boolean = false

    /** Shows [fragment] as the module page and attaches the current state to it. */
    open fun attachView2(fragment: BaseModuleFragment) {
        Log.i(tag, "attachView2: $fragment")
        // Set before the state is attached, so the state can reach the page through attachedView
        // while it attaches.
        attachedView = fragment
        state.attachView()
    }

    /** Detaches the current state and forgets the page. */
    open fun detachView() {
        Log.i(tag, "detachView")
        // Detached while attachedView still points at the page, so the state can undo its work on
        // it.
        state.detachView()
        attachedView = null
    }

    /**
     * Replaces the state: the old state is detached and destroyed, the new one is attached when a
     * page is shown, then every listener runs.
     */
    open fun changeState2(newState: AnimatedController<*>) {
        val old = state
        Log.i(tag, "changeState: ${old.javaClass.simpleName} -> ${newState.javaClass.simpleName}")
        if (attachedView != null) {
            old.detachView()
        }
        // The old state is destroyed even when no page is shown; only the detach depends on a
        // page.
        old.destroy()
        state = newState
        if (attachedView != null) {
            newState.attachView()
        }
        // Iterates a copy so a listener may add or remove listeners during the dispatch; state
        // already holds the new value when they run.
        ArrayList(listeners).forEach { it() }
        // Checked after the listeners, so a change that leaves the module stopped frees the CPU,
        // while a started module keeps the lock.
        if (!isStarted()) wakeLock?.let { if (it.isHeld) it.release() }
    }

    /** Same as [changeState2]. */
    fun changeState(newState: AnimatedController<*>) = changeState2(newState)

    /**
     * Adding the same listener twice keeps one entry, so it runs once per change.
     */
    fun addListener(listener: () -> Unit) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    fun addStateListener(listener: () -> Unit) = addListener(listener)

    fun removeStateListener(listener: () -> Unit) = removeListener(listener)

    /** The floating dialogs the module put on screen. */
    val dialogManager = DialogManager()

    private var wakeLock: PowerManager.WakeLock? = null

    /** Styles the module's bubble: its colour from [serviceConfig]. */
    protected open fun setupBubble(bubble: BubbleLayout) {
        serviceConfig?.let { bubble.setBackgroundResource(it.colorRes) }
    }

    private var bubble: BubbleLayout? = null

    /** Puts the module's bubble on screen when the module shows one now and it is not shown yet. */
    fun initBubble() {
        val context = TideApplication.appContext
        // Returns early when the module shows no bubble now, when its bubble is still on screen,
        // or without the overlay permission; a bubble that left its window is replaced by a new
        // one.
        if (!canShowBubble() || bubble?.isAttachedToWindow == true || !context.canDrawOverlays()) return
        val newBubble = BubbleLayout(context)
        setupBubble(newBubble)
        // The bubble is placed at the top-left corner, x and y 0.
        BubblesManager.Builder(context).build().addBubble(newBubble, 0, 0)
        bubble = newBubble
    }

    /** Builds the floating dialog and shows it over other apps; null when the app may not draw over them. */
    fun initDialog(builder: DialogLayout.Builder): DialogLayout? {
        val context = TideApplication.appContext
        if (!context.canDrawOverlays()) return null
        val dialog = builder.build(context)
        // Recorded before it is shown so dialogManager.dismissAll can remove it later.
        dialogManager.add(dialog)
        BubblesManager.Builder(context).build().showDialog(dialog)
        return dialog
    }

    /**
     * The app went to the background or came back (ForegroundTracker posts it; the subscriber index
     * lists it for every module): a running module puts its bubble on screen when the app leaves.
     */
    @org.greenrobot.eventbus.Subscribe
    open fun onUserForeheadChange(event: io.moreless.tide2.model.event.UserForeheadStateEvent) {
        // Only the move to the background acts; returning to the foreground leaves the bubble as
        // it is.
        if (!event.isForehead && isStarted()) initBubble()
    }

    /** Keeps the CPU awake while the module runs; released when a state change leaves it stopped. */
    fun acquireWakeLock(lockTag: String) {
        // A lock already held is kept, so repeated calls hold one lock.
        if (wakeLock?.isHeld == true) return
        val power = TideApplication.appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, lockTag).apply {
            // Not reference counted, so the single release in changeState2 frees it; it is
            // acquired without a timeout, so it stays held until a state change leaves the module
            // stopped.
            setReferenceCounted(false)
            acquire()
        }
    }

    class DialogManager {
        private val dialogs = ArrayList<DialogLayout>()

        fun add(dialog: DialogLayout) {
            dialogs.add(dialog)
        }

        fun dismissAll() {
            // Dismisses every recorded dialog, then forgets them, so a second call does nothing.
            dialogs.forEach { it.dismiss() }
            dialogs.clear()
        }
    }
}
