/*
 * Shows and shares a meditation report. Launcher.launch wraps a MeditationInfo in
 * LaunchIntentFactory, which stores it in the Intent extras; getReportArgs reads it back for the
 * report card and the tracking parameters. initData picks a random headline and fills the subtitle
 * with a record count loaded off the UI thread, while setShareEnabled lets the view model refresh
 * the user report before the container is updated. The base share activity calls the overridden
 * hooks for layout, share card, tracking ids and channel name.
 */
package io.moreless.tide3.meditation.share.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import app.report.share.BaseReportShareActivity;
import app.report.share.BaseShareActivity;

import io.moreless.tide2.R;
import io.moreless.tide2.binding.MeditationShareCardBinding;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.download.OrdinalFormatter;
import io.moreless.tide2.download.VisibilityAnimator;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.daily.common.widget.BiasGroup;
import io.moreless.tide3.meditation.MeditationController;
import io.moreless.tide3.meditation.report.MeditationReportViewModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.random.Random;
import kotlin.reflect.KProperty;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class MeditationReportActivity extends BaseShareActivity<MeditationShareCardBinding, MeditationReportViewModel> {
    /**
     * Single entry, passed by initData as the property argument to the holder's getValue.
     */
    static final KProperty[] $$delegatedProperties;
    /**
     * Static entry point; Companion.launch(info) opens this screen.
     */
    public static final Launcher Companion;
    /**
     * Created on the first findCachedView call.
     */
    private HashMap viewCache;

    static {
        // Property metadata for the weakly held activity reference used in initData
        KProperty[] properties = new KProperty[1];
        PropertyReference0Impl weakThisReference = new PropertyReference0Impl(MeditationReportActivity.class, "weakThis", "<v#0>", 0);
        Reflection.property0(weakThisReference);
        properties[0] = weakThisReference;
        $$delegatedProperties = properties;
        Companion = new Launcher(null);
    }

    @Override
    public View findCachedView(int _id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View it = (View) this.viewCache.get(Integer.valueOf(_id));
        if (it == null) {
            it = findViewById(_id);
            this.viewCache.put(Integer.valueOf(_id), it);
        }
        return it;
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * The factory, not this method, builds the Intent from the Context the start helper
         * supplies.
         */
        public final void launch(MeditationController.MeditationInfo meditationInfo) {
            BaseReportShareActivity.Companion.start(new LaunchIntentFactory(meditationInfo));
        }
    }

    /**
     * Static bridge so the local callback in setShareEnabled can reach the visibility animator.
     */
    public static final VisibilityAnimator access$getVisibilityAnimator(MeditationReportActivity activity) {
        return activity.getVisibilityAnimator();
    }

    @Override
    protected int getLayoutId() {
        return io.moreless.tide2.R.layout.v3_report_content_meditation;
    }

    @Override
    protected void initViews() {
        // Binds the view model as the layout's item so data-bound views read from it.
        getBinding().setItem(getViewModel());
    }

    /**
     * Null when the Intent carries no extras, so callers receive a possibly null report.
     */
    private final MeditationController.MeditationInfo getReportArgs() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            return BundleArgsKt.getMeditation_info(extras);
        }
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((AppCompatTextView) findCachedView(R.id.mainText)).setText(ArraysKt.random(getResources().getStringArray(io.moreless.tide2.R.array.label_meditation_report_main_title), Random.Default));
        // The callback reads the activity from this holder and does nothing when it returns null.
        final WeakValueHolder weakThis = WeakDelegates.of(this);
        final KProperty weakThisProperty = $$delegatedProperties[0];
        final class SubtitleUpdater extends Lambda implements Function1 {
            /**
             * Formats count with OrdinalFormatter for this context and inserts the text into the
             * subtitle string resource.
             */
            public final void updateSubtitle(int count) {
                MeditationReportActivity activity = (MeditationReportActivity) weakThis.getValue(null, weakThisProperty);
                if (activity != null) {
                    TextView secondText = (AppCompatTextView) activity.findCachedView(R.id.secondText);
                    if (secondText != null) {
                        Activity context = MeditationReportActivity.this;
                        secondText.setText(context.getString(io.moreless.tide2.R.string.label_meditation_report_main_subtitle, OrdinalFormatter.FACTORY.forContext(context).format(count)));
                    }
                }
            }

            @Override
            public Object invoke(Object count) {
                // Task results arrive boxed, so the Number is unboxed before use.
                updateSubtitle(((Number) count).intValue());
                return Unit.INSTANCE;
            }

            SubtitleUpdater() {
                // Arity one: the callback takes the record count.
                super(1);
            }
        }
        // Loads the record count, then shows it in the subtitle
        KovenantUiApi.successUi(KovenantApi.task(RecordCountProvider.INSTANCE), new SubtitleUpdater());
        // A null from getReportArgs is passed to the card unchanged.
        getBinding().reportCard.setMeditationRecord(getReportArgs());
    }

    @Override
    protected BiasGroup getShareCardView() {
        return getBinding().reportCard;
    }

    @Override
    protected MeditationReportViewModel createViewModel() {
        // Activity-scoped, so configuration changes get the same view model back.
        return ViewModelProviders.of(this).get(MeditationReportViewModel.class);
    }

    @Override
    protected void setShareEnabled(final boolean enabled) {
        // A false value leaves the container untouched here.
        if (enabled) {
            final class ContainerVisibilityUpdate extends Lambda implements Function0 {
                @Override
                public Object invoke() {
                    update();
                    return Unit.INSTANCE;
                }

                public final void update() {
                    ViewUtilsKt.applyVisibility(MeditationReportActivity.this.getBinding().container, enabled, MeditationReportActivity.access$getVisibilityAnimator(MeditationReportActivity.this), android.view.View.GONE, 0, true);
                }

                ContainerVisibilityUpdate() {
                    super(0);
                }
            }

            // The view model's updateUserReport decides when to run the visibility update.
            getViewModel().updateUserReport(new ContainerVisibilityUpdate());
        }
    }

    @Override
    public int getPageTitleRes() {
        // These tracking getters return string resource ids, not text.
        return io.moreless.tide2.R.string.tracking_on_meditation_report_show;
    }

    @Override
    public int getReportType() {
        return io.moreless.tide2.R.string.tracking_on_meditation_report_sharing_click;
    }

    @Override
    public int getTrackingId() {
        return io.moreless.tide2.R.string.tracking_on_meditation_report_share_option_click;
    }

    @Override
    protected Map<String, String> buildExtraParams(Map<String, String> params, Bundle bundle) {
        String albumIdValue = params.get(getString(io.moreless.tide2.R.string.tracking_map_key_album_id));
        MeditationController.MeditationInfo args = getReportArgs();
        String albumName = null;
        Intrinsics.areEqual(albumIdValue, args != null ? args.getAlbumId() : null);
        String albumNameValue = params.get(getString(io.moreless.tide2.R.string.tracking_map_key_album_name));
        MeditationController.MeditationInfo nameArgs = getReportArgs();
        // Album name stays null if the report args, their album or its name are missing.
        if (nameArgs != null) {
            Album album = nameArgs.getAlbum();
            if (album != null) {
                LocalizedString name = album.getName();
                if (name != null) {
                    albumName = name.analyzeString();
                }
            }
        }
        Intrinsics.areEqual(albumNameValue, albumName);
        // Only entries the base method writes into params itself reach the result, since the same
        // map is returned.
        super.buildExtraParams(params, bundle);
        return params;
    }

    @Override
    public String getChannelName() {
        // Fixed prefix plus formatCreatedAt's text.
        return "tide_meditation_report_" + formatCreatedAt();
    }
}
