/*
 * Implements the data binding Observable contract on an AndroidViewModel by delegating add, remove
 * and notify to one PropertyChangeRegistry. A layout bound to the view model refreshes when a
 * subclass calls notifyPropertyChanged with a BR id, or notifyChange. Callbacks are kept only
 * until removed, and each notify reaches every one still registered.
 */
package io.moreless.tide2.observable

import android.app.Application
import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.AndroidViewModel

/**
 * A view model that data binding can observe: bound layouts register here and are told when a
 * bindable property changes.
 */
open class ObservableViewModel(application: Application) : AndroidViewModel(application), Observable {
    private val callbacks = PropertyChangeRegistry()

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.remove(callback)
    }

    /** Every bound property is read again. */
    fun notifyChange() {
        // Field id 0 is the data binding id meaning all properties.
        callbacks.notifyCallbacks(this, 0, null)
    }

    /** The property with this BR id is read again. */
    fun notifyPropertyChanged(fieldId: Int) {
        callbacks.notifyCallbacks(this, fieldId, null)
    }
}
