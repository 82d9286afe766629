/*
 * Shows the square card preview inside the daily-note share host and builds the bitmap that is
 * shared. The preview and the share image come from the identical renderer call with the same
 * arguments. Unlike the classic and feature fragments, no QR resource flag is read here. View
 * lookups go through an id cache that onDestroyView empties.
 */
package io.moreless.tide3.daily.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import io.moreless.tide2.R;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.daily.DailyNoteShareFragment;
import io.moreless.tide3.daily.share.ShareBitmapRenderer;

import java.util.HashMap;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class SquarePreviewFragment extends BaseShareImageFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(io.moreless.tide2.R.layout.fragment_daily_note_preview_square, container, false);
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
        // The card's own listener keeps taps on it from reaching the background listener that
        // closes the host.
        layout.findViewById(R.id.squarePreviewContainer).setOnClickListener(SquareNoOpClickListener.INSTANCE);
        return layout;
    }

    @Override
    protected Object loadPreviewBitmap(Continuation<? super Bitmap> continuation) {
        ShareBitmapRenderer renderer = ShareBitmapRenderer.INSTANCE;
        Context context = getContext();
        // Throws NullPointerException when detached, so rendering never begins without a context.
        Intrinsics.checkNotNull(context);
        return renderer.square(context, getDailyPic(), continuation);
    }

    @Override
    protected Object generateShareBitmapInternal(Continuation<? super Bitmap> continuation) {
        ShareBitmapRenderer renderer = ShareBitmapRenderer.INSTANCE;
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        // Same call as the preview, so what is shared matches what is shown.
        return renderer.square(context, getDailyPic(), continuation);
    }

    @Override
    public void setPreviewBitmap(Bitmap bitmap) {
        // This is null after the view is destroyed, so a late bitmap is ignored.
        AppCompatImageView view = (AppCompatImageView) findCachedView(R.id.squarePreview);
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
        return "square";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after teardown keeps the cache from handing out views of a destroyed layout.
        clearViewCache();
    }

    /**
     * Maps view id to the View found for it; created on first lookup.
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
        // Null values count as misses, so an id that resolved to null is searched again.
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View rootView = getView();
        // With no view, the call returns null without storing anything, so later calls still
        // search.
        if (rootView == null) {
            return null;
        }
        View findViewById = rootView.findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }
}
