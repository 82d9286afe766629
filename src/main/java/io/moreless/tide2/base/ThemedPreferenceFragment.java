/*
 * Lets a subclass supply a preference dialog's content view through createThemedView, built from
 * the dialog builder's context. onPrepareDialogBuilder binds that view with onBindDialogView and
 * sets it on the builder, while onCreateDialogView is sealed to return null. An id-to-view map is
 * emptied when the view is destroyed.
 */
package io.moreless.tide2.base;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

public abstract class ThemedPreferenceFragment extends androidx.preference.PreferenceDialogFragmentCompat
{
    private HashMap viewCache;
    
    public View createThemedView(final Context context) {
        // The super call reaches the library's own dialog view creation, bypassing the final
        // override below that returns null.
        return super.onCreateDialogView(context);
    }
    
    @Override
    protected void onPrepareDialogBuilder(final androidx.appcompat.app.AlertDialog.Builder builder) {
        final View themedView = this.createThemedView(builder.getContext());
        // A null view leaves the builder without a custom view and skips binding.
        if (themedView != null) {
            this.onBindDialogView(themedView);
            builder.setView(themedView);
        }
    }
    
    // The dialog view is supplied through createThemedView instead
    @Override
    protected final View onCreateDialogView(final Context context) {
        return null;
    }
    
    public void clearViewCache() {
        final HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
