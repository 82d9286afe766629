/*
 * Loads the user's breath statistics through the statistics API in the view model scope, posts
 * them to liveData, then runs the caller's callback.
 */
package io.moreless.tide3.breath.report

import android.app.Application

import androidx.lifecycle.viewModelScope

import app.api.StatisticsApi
import app.ui.fragment.launchWithExceptionCatch
import app.resource.BaseNetworkViewModel

import io.moreless.tide2.api.TideServices

class BreathReportViewModel(application: Application) : BaseNetworkViewModel(application) {
    fun updateUserReport(callback: () -> Unit) {
        val service = TideServices.Companion.get(getApplication()).createApi(StatisticsApi::class.java)
        viewModelScope.launchWithExceptionCatch {
            liveData.postValue(service.getBreathStatistics())
            // This is skipped if the request throws, and postValue may not have delivered the
            // value yet.
            callback()
        }
    }
}
