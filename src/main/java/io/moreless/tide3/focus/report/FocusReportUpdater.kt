/*
 * View model that requests focus statistics on the main coroutine scope, stores them in liveData,
 * then runs the callback.
 */
package io.moreless.tide3.focus.report

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.api.StatisticsApi
import app.ui.fragment.launchOnMain
import app.resource.BaseNetworkViewModel
import io.moreless.tide2.api.TideServices

class FocusReportUpdater(app: Application) : BaseNetworkViewModel(app) {

    fun updateUserReport(callback: () -> Unit) {
        val api = TideServices.Companion.get(getApplication<Application>()).createApi(StatisticsApi::class.java)
        viewModelScope.launchOnMain {
            // If this request throws, callback is never reached.
            liveData.value = api.getFocusStatistics()
            callback()
        }
    }
}
