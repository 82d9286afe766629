/*
 * A settings Preference that, on each click, sends an analytics event naming its module once
 * setModuleName has given it a non-empty name; until then it behaves like a plain Preference.
 */
package io.moreless.tide3.scene.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ModuleScenePreference extends Preference {
    private String moduleName;

    public ModuleScenePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.moduleName = "";
    }

    @Override // androidx.preference.Preference
    public void onAttached() {
        super.onAttached();
    }

    @Override // androidx.preference.Preference
    protected void onClick() {
        super.onClick();
        // The constructor starts moduleName as empty, so clicks before setModuleName, or after it
        // sets an empty string, send no event.
        if (this.moduleName.length() > 0) {
            // The keys and the page value come from string resources; moduleName is the only value
            // taken from this object.
            Map params = MapsKt.mapOf(TuplesKt.to(getContext().getString(R.string.tracking_param_name_from), getContext().getString(R.string.tracking_map_value_setting_page)), TuplesKt.to(getContext().getString(R.string.tracking_map_key_module), this.moduleName));
            AnalyticsTracker.defaultTracker.getTracker().onEvent(getContext().getString(R.string.tracking_on_scene_option_click), params);
        }
    }

    public final void setModuleName(String name) {
        this.moduleName = name;
    }
}
