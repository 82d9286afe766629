/*
 * Activity shell for the breath module, handing its fragment class name to the base fragment
 * activity.
 */
package io.moreless.tide3.breath;

import io.moreless.tide3.base.activity.BaseFragmentActivity;

public final class BreathActivity extends BaseFragmentActivity {
    private final String fragmentClassName = BreathModule.class.getName();

    @Override
    public String getFragmentName() {
        return fragmentClassName;
    }
}
