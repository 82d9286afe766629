/*
 * Shows a breath-practice report screen that users can share. The screen has a random headline, a
 * subtitle built from the count of all stored breath records, and a card for one record. initData
 * starts two Kovenant tasks off the UI thread and applies their results on the UI thread through
 * successUi. The card shows the record passed in the launching intent, or else the latest stored
 * record. setShareEnabled reveals the container only through a callback given to the view model's
 * updateUserReport, and Launcher builds the intent that carries the record to this screen.
 */
package io.moreless.tide3.breath.share.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.binding.BreathShareBinding;
import io.moreless.tide2.download.OrdinalFormatter;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.breath.report.BreathReportViewModel;
import io.moreless.tide3.breath.share.view.BreathReportCardView;
import io.moreless.tide3.daily.common.widget.BiasGroup;

import app.report.share.BaseShareActivity;
import app.report.share.BaseReportShareActivity;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.random.Random;
import kotlin.reflect.KProperty;

import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class BreathReportActivity extends BaseShareActivity<BreathShareBinding, BreathReportViewModel> {

    // Reference to the local "weakThis" delegate, read through the weak holder below.
    static final KProperty[] $$delegatedProperties;

    static {
        PropertyReference0Impl weakThisReference = new PropertyReference0Impl(BreathReportActivity.class, "weakThis", "<v#0>", 0);
        Reflection.property0(weakThisReference);
        $$delegatedProperties = new KProperty[]{weakThisReference};
    }

    /**
     * Record read from the intent extras; it stays null when none was passed, and the card then
     * gets the latest stored record directly without this field being set.
     */
    private BreathRecord breathRecord;
    private HashMap _$_findViewCache;

    public static final BreathReportActivity.Launcher Companion = new BreathReportActivity.Launcher((DefaultConstructorMarker) null);

    @Override
    protected void initViews() {
        BreathShareBinding binding = this.getBinding();
        // Hands the view model to the binding as its breath report variable.
        binding.setBreathReport(this.getViewModel());
    }

    @Override
    protected void setShareEnabled(boolean enabled) {
        // A false value does nothing; for true, the container is revealed only from the callback
        // passed to the view model's updateUserReport.
        if (enabled) {
            final class ShareEnabledAction extends Lambda implements Function0 {

                public final void showContainer() {
                    // enabled is true on this path, since the outer branch checked it, so
                    // applyVisibility gets true from here.
                    ViewUtilsKt.applyVisibility(BreathReportActivity.this.getBinding().container, enabled, BreathReportActivity.this.getVisibilityAnimator());
                }

                @Override
                public Object invoke() {
                    this.showContainer();
                    return Unit.INSTANCE;
                }

                ShareEnabledAction() {
                    super(0);
                }
            }

            this.getViewModel().updateUserReport(new ShareEnabledAction());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        AppCompatTextView mainText = (AppCompatTextView) this.findCachedView(R.id.mainText);
        // Picks one main-title string at random each time the screen is initialised, so a
        // recreated activity can show a different headline.
        mainText.setText(ArraysKt.random(this.getResources().getStringArray(io.moreless.tide2.R.array.label_meditation_report_main_title), Random.Default));
        // Weak holder for this activity, so the subtitle callback can check whether the activity
        // still exists when the count arrives.
        WeakValueHolder holder = WeakDelegates.of(this);
        KProperty property = $$delegatedProperties[0];
        TideApplication.Companion.getInstance();

        final class SubtitleUpdater extends Lambda implements Function1 {

            /**
             * total is the number of stored breath records; for example, with 3 records the
             * ordinal form of 3 from OrdinalFormatter is inserted into the subtitle format string.
             */
            public final void updateSubtitle(int total) {
                BreathReportActivity activity = (BreathReportActivity) holder.getValue((Object) null, property);
                // Skips the update when the activity behind the weak holder is gone or the
                // subtitle view is not found.
                if (activity != null) {
                    TextView subtitle = (AppCompatTextView) activity.findCachedView(R.id.secondText);
                    if (subtitle != null) {
                        String text = BreathReportActivity.this.getString(io.moreless.tide2.R.string.label_breath_report_main_subtitle, new Object[]{OrdinalFormatter.FACTORY.forContext(BreathReportActivity.this).format(total)});
                        subtitle.setText(text);
                    }
                }
            }

            @Override
            public Object invoke(Object value) {
                this.updateSubtitle(((Number) value).intValue());
                return Unit.INSTANCE;
            }

            SubtitleUpdater() {
                super(1);
            }
        }

        // Counts records off the UI thread; successUi then runs SubtitleUpdater on the UI thread
        // with the boxed count.
        Promise countPromise = KovenantApi.task(RecordCountProvider.INSTANCE);
        KovenantUiApi.successUi(countPromise, new SubtitleUpdater());
        Bundle extras = BreathReportActivity.this.getIntent().getExtras();
        BreathRecord record = null;
        // A launch without extras leaves record null and falls through to the latest-record
        // branch.
        if (extras != null) {
            record = BundleArgsKt.getBreathRecord(extras);
        }

        this.breathRecord = record;
        // A passed record is shown at once; otherwise the newest stored record is fetched in a
        // background task and bound when it arrives.
        if (this.breathRecord != null) {
            BreathReportCardView card = this.getBinding().breathCard;
            card.setBreathRecord(breathRecord);
        } else {
            Promise latestPromise = KovenantApi.task(LatestRecordProvider.INSTANCE);

             final class CardBinder extends Lambda implements Function1 {
                 public final void bindRecord(BreathRecord latest) {
                     BreathReportCardView card = BreathReportActivity.this.getBinding().breathCard;
                     // When no record is stored, latest is null and setBreathRecord(null) takes
                     // the card's clearing path.
                     if(card != null) {
                         card.setBreathRecord(latest);
                     }
                 }

                 @Override
                 public Object invoke(Object value) {
                     this.bindRecord((BreathRecord)value);
                     return Unit.INSTANCE;
                 }

                 CardBinder() {
                     super(1);
                 }
            }

            KovenantUiApi.successUi(latestPromise, new CardBinder());
            // A failed latest-record query is only logged, and the card is not set.
            latestPromise.fail(ErrorLogger.INSTANCE);
        }

    }

    @Override
    protected BiasGroup getShareCardView() {
        return this.getBinding().breathCard;
    }

    @Override
    protected BreathReportViewModel createViewModel() {
        return ViewModelProviders.of(this).get(BreathReportViewModel.class);
    }

    @Override
    public String getChannelName() {
        // Fixed prefix joined with formatCreatedAt(), giving "tide_breath_report_" followed by
        // that string.
        return "tide_breath_report_" + formatCreatedAt();
    }


    @Override
    protected int getLayoutId() {
        return io.moreless.tide2.R.layout.v3_report_content_breath;
    }
    /**
     * Report type, page title and tracking id all return string resource ids of tracking events,
     * not text shown on screen.
     */
    @Override
    public int getReportType() {
        return io.moreless.tide2.R.string.tracking_on_breath_report_sharing_click;
    }
    @Override
    public int getPageTitleRes() {
        return io.moreless.tide2.R.string.tracking_on_breath_report_show;
    }
    @Override
    public int getTrackingId() {
        return io.moreless.tide2.R.string.tracking_on_breath_report_share_option_click;
    }

    @Override
    public View findCachedView(int id) {
        // The cache map is created lazily on the first lookup.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        // A null entry, including a cached miss, triggers findViewById again; found views are kept
        // under their boxed id for later calls.
        if (view == null) {
            view = this.findViewById(id);
            _$_findViewCache.put(id, view);
        }

        return view;
    }


    /**
     * Entry point for opening this screen for a given record.
     */
    public static final class Launcher {

        public final void start(BreathRecord record) {
            // Passes launch a function that builds the intent from a Context, so the record
            // travels in the extras that initData reads.
            BaseReportShareActivity.launch(new ReportIntentCreator(record));
        }

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
