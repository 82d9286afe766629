/*
 * Fetches the user's meditation statistics from a StatisticsApi created by TideServices, stores
 * the result in the inherited liveData, then runs the caller's callback.
 */
package io.moreless.tide3.meditation.report

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.api.StatisticsApi
import app.resource.BaseNetworkViewModel
import app.ui.fragment.launchWithExceptionCatch
import io.moreless.tide2.api.TideServices

class MeditationReportViewModel (application: Application) : BaseNetworkViewModel(application) {

    fun updateUserReport(callback: () -> Unit) {
        val statisticsApi = TideServices.Companion.get(getApplication()).createApi(StatisticsApi::class.java)
        viewModelScope.launchWithExceptionCatch {
            liveData.value = statisticsApi.getMeditationStatistics()
            // The callback runs only after the value is assigned, so it is never reached if the
            // request throws first.
            callback()
        }
    }
}
