package io.moreless.tide2.observable;

import androidx.databinding.BaseObservable;

/**
 * Base of the app's observable state holders: a data binding registers on it (updateRegistration)
 * and is told of property changes through notifyPropertyChanged / notifyChange.
 */
public class ObservableObject extends BaseObservable {
}
