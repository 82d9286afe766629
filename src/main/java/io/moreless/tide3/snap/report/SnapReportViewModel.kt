/*
 * Fetches the user's sleep statistics on the view model's coroutine scope and stores the result in
 * the inherited liveData.
 */
package io.moreless.tide3.snap.report

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.api.StatisticsApi
import app.resource.BaseNetworkViewModel
import app.ui.fragment.launchWithExceptionCatch
import io.moreless.tide2.api.TideServices

class SnapReportViewModel(application: Application) : BaseNetworkViewModel(application) {

    fun updateUserReport(done: () -> Unit) {
        viewModelScope.launchWithExceptionCatch {
            liveData.value = TideServices.Companion.get(getApplication()).createApi(StatisticsApi::class.java).getSleepStatistics()
            // Reached only after the request returns and the value is set; if getSleepStatistics
            // throws, done is not called.
            done()
        }
    }

}
