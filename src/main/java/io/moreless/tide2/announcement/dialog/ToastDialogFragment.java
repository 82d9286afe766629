/*
 * Shows a frameless toast-style dialog with a text line and either a spinner or an image, chosen
 * by the arguments. When the toast-update flag is set, the image is hidden and the spinner stays,
 * and nothing here closes the dialog. Otherwise the spinner is hidden, the image resource from the
 * arguments is shown, and the dialog dismisses itself 2500 ms later if it is still added. The text
 * comes from a string resource id in the arguments. Views are found through a cache keyed by id
 * that is emptied on dismiss and on view destruction.
 */
package io.moreless.tide2.announcement.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.base.BaseActivity;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.HashMap;

public final class ToastDialogFragment extends BaseActivity {

    private HashMap viewCache;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // In this branch the dialog stays open until the caller dismisses it.
        if (BundleArgsKt.getToastUpdate(this.requireArguments())) {
            ViewUtilsKt.setVisibleIfDefault((ImageView) this.findViewById(io.moreless.tide2.R.id.image_view), false, 0, 2, null);
        } else {
            ViewUtilsKt.setVisibleIfDefault((ProgressBar) this.findViewById(io.moreless.tide2.R.id.loading_progress_bar), false, 0, 2, null);
            ((ImageView) this.findViewById(io.moreless.tide2.R.id.image_view)).setImageResource(BundleArgsKt.getToastImage(this.requireArguments()));
            // Closes the toast after a short delay if it is still attached.
            this.findViewById(io.moreless.tide2.R.id.image_view).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // The isAdded check prevents dismissing a fragment that was removed during the
                    // delay.
                    if (ToastDialogFragment.this.isAdded()) {
                        ToastDialogFragment.this.dismiss();
                    }

                }
            }, 2500L);
        }

        ((TextView) this.findViewById(io.moreless.tide2.R.id.tv_toast)).setText(this.getString(BundleArgsKt.getToastText(this.requireArguments())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_toast_with_view, container, false);
    }

    @Override
    public void dismiss() {
        // Unlike the other dialogs in this package, the cache is cleared after the base dismiss
        // rather than before it.
        super.dismiss();
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Memoizes lookups by id against the root view. It returns null while there is no view, and a
     * stored null is searched again on the next call.
     */
    public View findViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if ((View) this.viewCache.get(id) == null) {
            view = this.getView();
            if (view == null) {
                return null;
            }

            view = view.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public ToastDialogFragment() {
        // The toast cannot be cancelled by back or outside taps.
        this.setStyle(STYLE_NO_FRAME, R.style.Theme_Tide_Dialog_NoFrame);
        this.setCancelable(false);
    }
}
