/*
 * One test that compares generated R constants to fixed numbers, maps them back to their entry
 * names through the Resources table, and inflates a layout from the Material library.
 */
package io.moreless.tide2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's resources load in Robolectric: pinned ids and colours keep their values, a layout inflates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildResourcesTest {

    @Test
    public void pinnedValuesResolveAndLayoutInflates() {
        // The AppTheme wrapper gives the inflated Material layout a theme to resolve its
        // attributes against.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // These are fixed numbers, so a resource change that shifts id assignment fails these two
        // asserts even when the names still resolve.
        assertEquals(2131361792, R.id.ALT);
        assertEquals(0x7f0601c8, R.color.tide_blue);
        assertEquals("ALT", context.getResources().getResourceEntryName(R.id.ALT));
        assertEquals("tide_blue", context.getResources().getResourceEntryName(R.color.tide_blue));
        View snackbar = LayoutInflater.from(context)
                .inflate(com.google.android.material.R.layout.design_layout_snackbar_include, null);
        assertNotNull(snackbar.findViewById(com.google.android.material.R.id.snackbar_text));
    }
}
