/*
 * Narrator selection page for an album. createPageView builds a SpeakerSelectView, whose callback
 * records the chosen speaker's id and name. confirmSelection stores that id in shared preferences
 * under the selected-speaker key and closes the page, which runs saveCallback if one is set. It
 * then shows a toast with the narrator's name when the view reports that the selection changed.
 * The id and name change only through the view's callback.
 */
package io.moreless.tide3.meditation.speaker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.moreless.tide2.R;
import io.moreless.tide2.base.BaseFragment;
import io.moreless.tide2.common.view.ToastPresenter;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.download.SharedPreferencesHolder;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import prefs.delegate.CacheStore;

public final class NarrationPage extends BaseFragment {
    private final int pageType = 1;
    private final boolean isNavigable = true;
    private SpeakerSelectView speakerSelectView;
    private boolean saved;
    private String selectedSpeakerId = "";
    private String selectedSpeakerName = "";

    /**
     * This may stay null; onClose invokes it only when it has been set.
     */
    public Function0<Unit> saveCallback;


    public NarrationPage(Album album) {
        super();
        this.album = album;
    }

    private final Album album;

    @Override
    protected boolean isNavigable() {
        return this.isNavigable;
    }

    @Override
    public View createPageView(int displayHeightPixels, ViewGroup container) {
        Context context = this.getContext();
        // getContext returns null when the fragment is not attached, and checkNotNull then throws,
        // so the page view must be built while attached.
        Intrinsics.checkNotNull(context);
        Album album = this.album;

        // The view calls this whenever the user picks a speaker; id and name are updated together,
        // so the toast name matches the stored id.
        this.speakerSelectView = new SpeakerSelectView(context, album, (id, name) -> {
            NarrationPage.this.setSelectedSpeakerId(id);
            NarrationPage.this.setSelectedSpeakerName(name);
            return Unit.INSTANCE;
        });
        SpeakerSelectView view = this.speakerSelectView;
        Intrinsics.checkNotNull(view);
        return view;
    }

    public final void setSaveCallback(Function0<Unit> saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void confirmSelection() {
        Context context = this.getContext();
        // If the fragment is detached, nothing is stored and the page is not closed.
        if (context != null) {
            // The preference is written before onClose, so saveCallback runs after the new id has
            // been stored.
            CacheStore.write(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.INSTANCE.getSelectedSpeakerId(), this.selectedSpeakerId);
            this.onClose();
            this.showNarratorToast();
        }

    }

    private final void showNarratorToast() {
        // The toast appears only when saved is false and the view reports a changed selection; the
        // label is the narrator string resource and the text is the recorded name.
        if (!this.saved) {
            SpeakerSelectView view = this.speakerSelectView;
            if (view != null && view.getSelectedChanged()) {
                Context context = this.getContext();
                if (context != null) {
                    // let the user know the narrator was switched
                    ToastPresenter.show(context, new ToastPresenter(this.getString(R.string.label_narrator), this.selectedSpeakerName, 0, 0, 0.0F, 0, 60, null));
                }
            }
        }

    }

    @Override
    public int getPageType() {
        return this.pageType;
    }

    @Override
    public void onClose() {
        Function0<Unit> callback = this.saveCallback;
        if (callback != null) {
            if (callback == null) {
                Intrinsics.throwUninitializedPropertyAccessException("saveCallback");
                throw null;
            }

            // The callback runs before super.onClose, so whoever set it reacts while the page is
            // still closing.
            callback.invoke();
        }

        super.onClose();
    }

    public final void setSelectedSpeakerId(String selectedSpeakerId) {
        this.selectedSpeakerId = selectedSpeakerId;
    }

    public final void setSelectedSpeakerName(String selectedSpeakerName) {
        this.selectedSpeakerName = selectedSpeakerName;
    }

    private HashMap _$_findViewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view lookup cache is emptied along with the view so it holds no references to
        // destroyed views.
        this.clearCache();
    }

    @Override
    public void clearCache() {
        HashMap viewCache = this._$_findViewCache;
        if (viewCache != null) {
            viewCache.clear();
        }

    }
}
