/*
 * Shows the classic card preview inside the daily-note share host and builds the bitmap that is
 * shared. The preview and the share image both come from the same classic renderer. They differ
 * only in the boolean flag passed as the third argument. View lookups go through a per-fragment id
 * cache. That cache is emptied in onDestroyView so a recreated layout is looked up afresh.
 */
package io.moreless.tide3.daily.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import app.report.share.ShareCardFragment;
import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.daily.DailyNoteShareFragment;
import io.moreless.tide3.daily.share.ShareBitmapRenderer;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

public final class ClassicPreviewFragment extends BaseShareImageFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after super.onActivityCreated, when getView is set, so the container lookup
        // finds a view rather than returning null.
        ShareCardFragment.Companion.playEnterAnimation((TideCardView) findCachedView(R.id.classicPreviewContainer));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(io.moreless.tide2.R.layout.fragment_daily_note_preview_classic, container, false);
        // Tapping the background around the preview closes the share host.
        layout.findViewById(R.id.sharePreviewCl).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The cast expects the share host as parent: any other parent type throws
                // ClassCastException, while no parent simply skips the dismiss.
                DailyNoteShareFragment host = (DailyNoteShareFragment) getParentFragment();
                if (host != null) {
                    host.dismissShareDialog();
                }
            }
        });
        // Giving the card its own listener makes it clickable, so taps on it stop there instead of
        // reaching the background listener that closes the host.
        layout.findViewById(R.id.classicPreviewContainer).setOnClickListener(ClassicNoOpClickListener.INSTANCE);
        return layout;
    }

    @Override
    protected Object loadPreviewBitmap(Continuation<? super Bitmap> continuation) {
        // This passes false where the share bitmap passes the QR resource flag, so the preview
        // never includes what that flag turns on.
        return ShareBitmapRenderer.INSTANCE.classic(requireContext(), getDailyPic(), false, continuation);
    }

    @Override
    protected Object generateShareBitmapInternal(Continuation<? super Bitmap> continuation) {
        // Read from a boolean resource, so the flag can differ by resource configuration without
        // changing code.
        boolean qrEnabled = getResources().getBoolean(io.moreless.tide2.R.bool.value_share_qr_enabled);
        return ShareBitmapRenderer.INSTANCE.classic(requireContext(), getDailyPic(), qrEnabled, continuation);
    }

    @Override
    public void setPreviewBitmap(Bitmap bitmap) {
        // This is null once the view is gone, so a bitmap that arrives after destruction is
        // dropped.
        AppCompatImageView view = (AppCompatImageView) findCachedView(R.id.classicPreview);
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void setLoading(boolean loading) {
        View skeletonContainer = findCachedView(R.id.skeletonContainer);
        if (skeletonContainer != null) {
            // The loading skeleton shows only while the card loads.
            ViewUtilsKt.setVisibleIf(skeletonContainer, loading);
        }
    }

    @Override
    public String getTypeName() {
        return "classic";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after teardown drops references to the old views, so the next layout is not
        // served stale entries.
        clearViewCache();
    }

    /**
     * Maps view id to the View found for it; created on first lookup and only cleared, never set
     * back to null.
     */
    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null result is treated as a miss, so an id that earlier resolved to null is searched
        // again.
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View rootView = getView();
        // With no root view nothing is cached, so the same id resolves normally once a view
        // exists.
        if (rootView == null) {
            return null;
        }
        View findViewById = rootView.findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }
}
