/*
 * Shows the fragment's dialog as a Material bottom sheet. onCreateDialog builds a
 * BottomSheetDialog with the fragment's theme. After the base class setup, onActivityCreated finds
 * the sheet view, sets its peek height to 526 dp, opens it fully and makes the window edge to edge
 * with no dimming. It keeps its own cache map, which its clearCache override clears when the view
 * is destroyed.
 */
package io.moreless.tide2.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import io.moreless.tide2.R;
import java.util.HashMap;

import io.moreless.tide2.download.DimenUtil;

import io.moreless.tide2.util.WindowUtils;

public class BottomSheetFragment extends BaseActivity {
    /**
     * A separate field from the private cache in BaseActivity; the clearCache override below reads
     * only this one.
     */
    private HashMap cache;

    /**
     * A BottomSheetDialog whose window dims what is behind it by 0.32 as soon as it is built, if
     * the dialog has a window.
     */
    public static final class SheetDialog extends BottomSheetDialog {
        public SheetDialog(Context context) {
            super(context);
            Window window = getWindow();
            if (window != null) {
                window.setDimAmount(0.32f);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses getTheme() so the dialog takes the fragment's style.
        return new BottomSheetDialog(requireContext(), getTheme());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base class runs first, so preferences are already set before the window is adjusted.
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and then no sheet
        // setup is done.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A dim of 0 leaves the content behind the sheet at full brightness.
                window.setDimAmount(0.0f);
                // design_bottom_sheet is the Material library's sheet container.
                // BottomSheetBehavior.from throws if that view has no bottom sheet behavior.
                BottomSheetBehavior behavior = BottomSheetBehavior.from(window.getDecorView().findViewById(R.id.design_bottom_sheet));
                // The value passed to DimenUtil.dp is 526 dp.
                behavior.setPeekHeight(DimenUtil.INSTANCE.dp(526.0f));
                // STATE_EXPANDED opens the sheet to full height at once, so it does not rest at
                // the peek height first.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                WindowUtils.makeWindowEdgeToEdge(window);
            }
        }
    }

    @Override
    public void clearCache() {
        HashMap hashMap = this.cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // BaseActivity.onDestroyView also calls clearCache, which runs this override, so the map
        // is cleared twice; a second clear of an empty map changes nothing.
        clearCache();
    }
}
