package io.moreless.tide3.breath.report

import android.app.Application

import androidx.lifecycle.viewModelScope

import common.core.arch.api.report.ReportService
import common.core.arch.ui.launchRequest
import common.core.arch.ui.viewmodel.BaseAppViewModel

import io.moreless.tide2.api.TideServices

/**
 * Fetches the user report and then runs the callback, both inside one request coroutine scoped to
 * this view model.
 */
class BreathReportViewModel(application: Application) : BaseAppViewModel(application) {
    fun updateUserReport(callback: () -> Unit) {
        val service = TideServices.Companion.get(appContext).create(ReportService::class.java)
        launchRequest(viewModelScope) {
            liveData.postValue(service.fetchUserReport())
            // Runs only after the fetched report has been handed to liveData.
            callback()
        }
    }
}
