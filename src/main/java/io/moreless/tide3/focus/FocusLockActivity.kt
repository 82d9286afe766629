package io.moreless.tide3.focus

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.moreless.tide2.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shown over the lock screen while a focus round or break runs (started by [FocusService] when the
 * screen goes off and the screen-lock setting is on); it follows the timer through [FocusProgress]
 * events and closes when the focus loop ends.
 */
class FocusLockActivity : AppCompatActivity() {

    private val stateListener: () -> Unit = {
        if (!FocusController.isStarted()) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        setContentView(R.layout.activity_focus_lock)
        findViewById<TextView>(R.id.focusLockOpen)!!.setOnClickListener {
            createPendingIntent().send()
            finish()
        }
        FocusController.addListener(stateListener)
        onFocusStateUpdate(FocusProgress(FocusController.progress, ""))
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        FocusController.removeListener(stateListener)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFocusStateUpdate(progress: FocusProgress) {
        val bar = findViewById<ProgressBar>(R.id.focusLockProgress)!!
        bar.progress = (progress.progress * bar.max).toInt()
        findViewById<TextView>(R.id.focusLockTime)!!.text = progress.text
    }
}
