/*
 * Requests sleep statistics inside viewModelScope, stores them in liveData and then invokes the
 * callback. If the request throws, the callback is not reached.
 */
package io.moreless.tide3.sleep.report.viewmodel

import android.app.Application
import app.api.StatisticsApi
import app.resource.BaseNetworkViewModel
import app.ui.fragment.launchWithExceptionCatch
import androidx.lifecycle.viewModelScope
import io.moreless.tide2.api.TideServices

class SleepReportViewModel(application: Application) : BaseNetworkViewModel(application) {
    fun updateUserReport(callback: () -> Unit) {
        val api = TideServices.Companion.get(getApplication()).createApi(StatisticsApi::class.java)
        viewModelScope.launchWithExceptionCatch {
            liveData.value = api.getSleepStatistics()
            callback.invoke()
        }
    }
}
