/*
 * Builds home screen intents from a Destination, which pairs a tab name with an optional second
 * path.
 */
package io.moreless.tide2.activity

import android.content.Context
import android.content.Intent

/**
 * Intents that open the home screen at one of its destinations, read there from the "toTab" and
 * "toSecondPath" extras (HomeActivity.handleFromNotify).
 */
object LaunchIntents {

    /**
     * secondPath may be null; putExtra then stores a null string for it.
     */
    enum class Destination(val tab: String, val secondPath: String?) {
        Meditation("explore", "explore_meditation");

        companion object {
            fun createIntent(context: Context, destination: Destination): Intent =
                    Intent(context, HomeActivity::class.java)
                            .putExtra(HomeActivity.EXTRA_TAB, destination.tab)
                            .putExtra(HomeActivity.EXTRA_SECOND_PATH, destination.secondPath)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }
}
