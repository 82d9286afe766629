/*
 * A property-change callback whose handler does nothing, so registering it reacts to no change.
 */
package io.moreless.tide2.extension.databinding;

import androidx.databinding.Observable;

public final class PropertyChangedCallback extends Observable.OnPropertyChangedCallback {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
    }
}
