/*
 * Base view model that gives subclasses the connectivity service, a shared LiveData for an
 * AvatarsReport, and two ways to check the network.
 */
package app.resource

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import ad.banner.AvatarsReport
import io.moreless.tide2.download.DimenUtil

abstract class BaseNetworkViewModel(application: Application) : AndroidViewModel(application) {

    private var connectivityManager: ConnectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val liveData = MutableLiveData<AvatarsReport?>()

    /**
     * Evaluated once at construction and never refreshed; isNetworkConnected checks the current
     * state on each call.
     */
    val isOffline = !DimenUtil.isNetworkAvailable(application)

    fun isNetworkConnected(): Boolean {
        val info = connectivityManager.activeNetworkInfo
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected
    }

}
