/*
 * Entry points for opening links. Router sends a Uri to the scheme handler with an empty title and
 * caller type. The Activity extensions dispatch an incoming intent now, or hold it while
 * HomeActivity is launching.
 */
@file:JvmName("Routes")
package io.moreless.tide2.activity.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import io.moreless.tide2.activity.HomeActivity
import io.moreless.tide2.activity.scheme.IntentSchemeDispatcher
import io.moreless.tide2.activity.scheme.SchemeUrlHandler

/** Opens an app link (tide:// or web) through the scheme handler. */
object Router {
    fun open(context: Context, uri: Uri): Boolean =
        SchemeUrlHandler.dispatch(context, uri, "", "")
}

/**
 * A link that arrives while HomeActivity is still playing its cold-start launcher is held here and
 * opened by routePending once the launcher is gone.
 */
private var pendingIntent: Intent? = null

fun Activity.routeIntent(intent: Intent) {
    if (HomeActivity.launching) {
        // Only one link is held, so a second one during the launch replaces the first; the copy
        // keeps later changes to the caller's intent out of it.
        pendingIntent = Intent(intent)
    } else {
        IntentSchemeDispatcher.dispatch(this, intent)
    }
}

fun Activity.routePending() {
    val intent = pendingIntent ?: return
    // Cleared before dispatching, so the held link opens once even if routing comes back here.
    pendingIntent = null
    IntentSchemeDispatcher.dispatch(this, intent)
}
