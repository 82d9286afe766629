/*
 * Debug menu screen with two buttons, each opening one debug activity: the splash-rule screen and
 * the announcement-rule screen. It keeps no state of its own. The debounced listeners keep a quick
 * double tap from stacking two copies of the same screen.
 */
package io.moreless.tide3.debug

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide3.base.view.setDebouncedClickListener

/**
 * The debug screen the about page's logo opens: one entry per debug screen (splash rules,
 * announcement rules).
 */
class DebugOperationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_operation)
        findViewById<Button>(R.id.btn_debug_splash).setDebouncedClickListener {
            startActivity(Intent(this, DebugSplashActivity::class.java))
        }
        findViewById<Button>(R.id.btn_debug_announce).setDebouncedClickListener {
            startActivity(Intent(this, DebugAnnounceActivity::class.java))
        }
    }
}
