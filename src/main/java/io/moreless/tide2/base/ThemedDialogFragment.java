/*
 * Hosts a themed preference view inside the same bottom-sheet frame the list sheets use, with the
 * title taken from the preference. onCreateDialog makes the sheet open fully expanded.
 * onActivityCreated hides the system bars and hides them again whenever their visibility changes.
 * onStart clears the background behind the root. The save button stays hidden unless a subclass
 * overrides isSaveButtonEnabled, since the private field is never set here.
 */
package io.moreless.tide2.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import io.moreless.tide2.R;
import io.moreless.tide2.download.DimenUtil;
import io.moreless.tide3.base.view.ViewUtilsKt;
import app.util.WindowUtils;

public abstract class ThemedDialogFragment extends ThemedPreferenceFragment {
    private boolean saveButtonEnabled;

    protected boolean isSaveButtonEnabled() {
        return saveButtonEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dialog_bottom_tide, container, false);
        // The view is built with the inflated layout's context and bound before it is added; when
        // it is null, the content frame keeps whatever the layout holds.
        View themedView = createThemedView(dialog.getContext());
        if (themedView != null) {
            onBindDialogView(themedView);
            ((FrameLayout) dialog.findViewById(io.moreless.tide2.R.id.fl_dialog_content)).addView(themedView);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(io.moreless.tide2.R.id.tv_dialog_title)).setText(getPreference().getTitle());
        TextView saveBtn = (TextView) view.findViewById(io.moreless.tide2.R.id.tv_btn_save);
        ViewUtilsKt.setVisibleIf(saveBtn, isSaveButtonEnabled(), android.view.View.GONE);
        if (isSaveButtonEnabled()) {
            view.findViewById(io.moreless.tide2.R.id.tv_btn_save).setOnClickListener(v -> {
                // -1 is the value Android's DialogInterface uses for BUTTON_POSITIVE, so this
                // reports a positive click to onClick before closing.
                onClick(getDialog(), -1);
                dismiss();
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetFragment.SheetDialog dialog = new BottomSheetFragment.SheetDialog(requireContext());
        // The bottom sheet view exists only once the dialog is shown, so its behavior is set here:
        // a peek height of 526dp converted to pixels, then the expanded state.
        dialog.setOnShowListener(v -> {
            Window window = dialog.getWindow();
            if (window != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(
                        window.getDecorView().findViewById(R.id.design_bottom_sheet));
                behavior.setPeekHeight(DimenUtil.INSTANCE.dpToPx(526f));
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Hidden here and again in the listener below, because the system can bring the
                // bars back.
                WindowUtils.hideSystemBars(window);
            }
        }
        Dialog sheetDialog = getDialog();
        FrameLayout bottomSheet = sheetDialog != null ? (FrameLayout) sheetDialog.findViewById(R.id.design_bottom_sheet) : null;
        // Walks up two parents from the sheet. Turning off fitsSystemWindows on that view stops it
        // from padding itself for the hidden bars.
        ViewParent sheetContainer = bottomSheet != null ? bottomSheet.getParent() : null;
        ViewParent containerParent = sheetContainer != null ? sheetContainer.getParent() : null;
        View parentView = containerParent instanceof View ? (View) containerParent : null;
        if (parentView != null) {
            parentView.setFitsSystemWindows(false);
        }
        View root = getView();
        if (root != null) {
            root.setOnSystemUiVisibilityChangeListener(ev -> {
                Dialog currentDialog = getDialog();
                if (currentDialog != null) {
                    Window window = currentDialog.getWindow();
                    if (window != null) {
                        WindowUtils.hideSystemBars(window);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        View root = getView();
        // Clears the background of the view that holds the root, as the list sheet does, so only
        // the layout's own background shows.
        FrameLayout parent = (FrameLayout) (root != null ? root.getParent() : null);
        if (parent != null) {
            parent.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
