/*
 * Builds the day view of the meditation dashboard, pairing meditation records with breath records.
 * Two breath promises are kept. breathRecordsTask covers the list range, getStartTime to
 * getEndTime, and feeds the second summary card and loadRecords. pendingBreathRecords covers the
 * chart range from getDateType and is combined with getChartListTask in updateNavigation.
 * initListTasks and initChartTasks replace these promises before calling super, and results reach
 * the views through successUi callbacks.
 */
package io.moreless.tide2.chart.meditation;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.chart.axis.BarDataSet;
import app.chart.axis.GroupBarChart;

import io.moreless.tide2.R;
import io.moreless.tide3.dashboard.view.DSActivity;
import io.moreless.tide2.dashboard.StatisticQuery;
import io.moreless.tide2.chart.view.BaseStatChart;
import io.moreless.tide2.chart.view.DayDataListView;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.summary.StatSummary;
import io.moreless.tide2.model.sync.MeditationRecord;
import io.moreless.tide2.model.time.Duration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.combine.KovenantCombineApi;
import nl.komponents.kovenant.combine.Tuple2;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class MeditationDayProvider extends DayDataListView {
    private final String logTag;
    private final int iconRes;
    private final int titleRes;
    private final int timeLabelRes;
    private final int arrowIconRes;
    /**
     * Resolved once from the context in the constructor and returned by getPrimaryColor.
     */
    private int accentColor;

    /**
     * Both fields start out as the same list-range promise; only initListTasks and initChartTasks
     * give pendingBreathRecords its own chart-range query.
     */
    private Promise<? extends List<BreathRecord>, ? extends Exception> breathRecordsTask, pendingBreathRecords;

    public MeditationDayProvider(Context context) {
        super(DSActivity.constants.getTypeMeditation(), context, new GroupBarChart(context), BaseStatChart.PeriodType.Companion.createDayType());
        this.logTag = "MeditationProviderDay";
        com.tencent.mars.xlog.Log.i("MeditationProviderDay", "init: ");
        this.accentColor = ContextCompat.getColor(context, R.color.tide_cyan);
        this.iconRes = R.drawable.icon_dashboard_meditation;
        this.titleRes = R.string.label_meditation_time_today;
        this.timeLabelRes = R.string.label_meditation_time_this_day;
        this.arrowIconRes = R.drawable.ic_arrow_up_circle_fill_cyan;
        // Until initChartTasks or initListTasks replaces it, pendingBreathRecords shares this
        // list-range promise rather than one covering the chart range.
        breathRecordsTask = KovenantApi.task(() -> getDatabase().breathDao().getRecordsBetween(getStartTime(), getEndTime()));
        pendingBreathRecords = breathRecordsTask;
    }

    @Override
    public StatSummary computeSummary(List list) {
        // An empty list returns StatSummary.Empty instead of a summary filled with zeros.
        if (list.size() <= 0) {
            return StatSummary.Companion.Empty();
        } else {
            int count = 0;
            // Sums each record's resource duration while counting. For example, sessions of 600000
            // and 300000 ms give a count of 2 and a Duration of 900000 ms.
            long intervalMillis = 0;
            for (Object item :
                    list) {
                MeditationRecord meditation = (MeditationRecord) item;
                ++count;
                intervalMillis += meditation.getData().getResource().getDurationMillis();
            }
            long lastTimeMillis = -1L;
            // Both dates are set to the current time, and -1 fills the int slot once
            // lastTimeMillis is narrowed.
            return new StatSummary("", new Date(), new Date(), new Duration(intervalMillis), count, (int) lastTimeMillis, 0f, null);
        }
    }

    @Override
    public int getPrimaryColor() {
        return accentColor;
    }

    @Override
    public int getTrendIconRes() {
        return arrowIconRes;
    }

    @Override
    public void initListTasks() {
        // Rebuilds the breath queries for the list's range and the chart's range before super
        // runs, so tasks started by super see the new promises.
        breathRecordsTask = KovenantApi.task(() -> getDatabase().breathDao().getRecordsBetween(getStartTime(), getEndTime()));
        pendingBreathRecords = KovenantApi.task(() -> getDatabase().breathDao().getRecordsBetween(getDateType().getStartTime(), getDateType().getEndTime()));
        super.initListTasks();
    }

    @Override
    public void updateContent() {
        // The first card, slot 0, shows the meditation count for the current range from
        // getSummaryPair, with its change against the previous summary.
        KovenantUiApi.successUi(getSummaryPair(), (Tuple2<StatSummary, StatSummary> summaries) -> {
            SummaryCardData cardData = new SummaryCardData(getEntryCount(), getContext().getString(R.string.label_meditation_times), "",
                    String.valueOf(summaries.getFirst().getCount()), getContext().getResources().getQuantityString(R.plurals.label_times, summaries.getFirst().getCount()),
                    -1);
            // getDiffStr reads both counts through MeditationCountExtractor and formats the number
            // with the label_num_times plural.
            cardData.setSubtitle(getDiffStr(summaries.getFirst(), summaries.getSecond(), MeditationCountExtractor.INSTANCE, count -> getContext().getResources().getQuantityString(R.plurals.label_num_times, ((Number) count).intValue(), count), false));
            bindSummaryCard(cardData, 0);
            return Unit.INSTANCE;
        });
        // The second card, slot 1, is built from breathRecordsTask. The loop only counts records,
        // so the summary carries a zero Duration; three breath records, for example, give a count
        // of 3.
        KovenantUiApi.successUi(KovenantApi.then(breathRecordsTask, breathRecords -> {
            StatSummary summary;
            if (breathRecords.size() <= 0) {
                summary = StatSummary.Companion.Empty();
            } else {
                int count = 0;
                for (BreathRecord breathRecord : breathRecords) {
                    ++count;
                }
                summary = new StatSummary("", new Date(), new Date(), new Duration(0L), count, -1, 0.0F, null);
            }
            // The previous-period breath summary is queried inside the then block, so the pair is
            // complete before the UI callback runs.
            StatSummary previousSummary = getDatabase().breathDao().getStatSummary(getPrevStart(), getStartTime());
            return new Tuple2<>(summary, previousSummary);
        }), summaries -> {
            SummaryCardData cardData = new SummaryCardData(getEntryCount(), getContext().getString(R.string.label_breath_times), "",
                    String.valueOf(summaries.getFirst().getCount()), getContext().getResources().getQuantityString(R.plurals.label_times, summaries.getFirst().getCount()),
                    -1);
            // BreathCountExtractor supplies the counts compared between the current and previous
            // breath summaries.
            cardData.setSubtitle(getDiffStr(summaries.getFirst(), summaries.getSecond(), BreathCountExtractor.INSTANCE, count -> getContext().getResources().getQuantityString(R.plurals.label_num_times, ((Number) count).intValue(), count), false));
            bindSummaryCard(cardData, 1);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void initChartTasks() {
        // Replaces the breath promise for the chart range before super starts the chart tasks, so
        // updateNavigation pairs chart meditations with breath records from the same getDateType
        // range.
        pendingBreathRecords = KovenantApi.task(() -> getDatabase().breathDao().getRecordsBetween(getDateType().getStartTime(), getDateType().getEndTime()));

        super.initChartTasks();
    }

    @Override
    public void updateNavigation() {
        super.updateNavigation();
        // The callback runs only after both the chart meditation list and pendingBreathRecords
        // have succeeded.
        KovenantUiApi.successUi(KovenantCombineApi.combine(getChartListTask(), pendingBreathRecords), (Tuple2<List<MeditationRecord>, List<BreathRecord>> recordLists) -> {
            List<MeditationRecord> meditations = recordLists.getFirst();
            List<BreathRecord> breathRecords = recordLists.getSecond();

            // Start times of both record kinds are pooled. Together with the pooled end times they
            // go to axisTicks, whose result sets the axis labels and the span used to place the
            // bars.
            List<Long> startTimes = CollectionsKt.toMutableList((Collection) CollectionsKt.map(meditations, (meditation) -> meditation.getData().getStartedAt().getTime()));
            startTimes.addAll(CollectionsKt.map(breathRecords, (breathRecord) -> breathRecord.getStartTime().getTime()));
            List<Long> endTimes = CollectionsKt.toMutableList((Collection) CollectionsKt.map(meditations, (meditation) -> meditation.getData().getEndedAt().getTime()));
            endTimes.addAll(CollectionsKt.map(breathRecords, (breathRecord) -> breathRecord.getEndTime().getTime()));
            List<Long> axisTimestamps = axisTicks(startTimes, endTimes);
            setAxisLabels(axisTimestamps);
            // The first tick is the axis origin for every bar offset.
            long start = CollectionsKt.first(axisTimestamps);
            // Bar offsets and widths are fractions of the whole axis span.
            float scale = CollectionsKt.last(axisTimestamps) - start;
            ((GroupBarChart) this.getChartView()).setDataSet(new BarDataSet[]{
                    new BarDataSet(getContext().getString(R.string.label_meditation_short), ContextCompat.getColor(getContext(), R.color.tide_orange), CollectionsKt.map(meditations, meditation -> {
                        // For example, with ticks from 0 to 3600000 ms, a meditation from 900000
                        // to 1800000 gives an offset of 0.25 and a width of 0.25.
                        float offset = (float) (meditation.getData().getStartedAt().getTime() - start) / scale;
                        float width = (float) (meditation.getData().getEndedAt().getTime() - meditation.getData().getStartedAt().getTime()) / scale;
                        return new BarDataSet.Range(offset, width);
                    })),
                    new BarDataSet(getContext().getString(R.string.label_breath), ContextCompat.getColor(getContext(), R.color.system_grey3), CollectionsKt.map(breathRecords, breathRecord -> {
                        float offset = (float) (breathRecord.getStartTime().getTime() - start) / scale;
                        // Breath bar widths come from getActualDuration, while getEndTime only
                        // feeds the axis ticks above.
                        float width = (float) (breathRecord.getActualDuration().getTimeMillis()) / scale;
                        return new BarDataSet.Range(offset, width);
                    }))
            });
            ((GroupBarChart) this.getChartView()).setShowNoData(breathRecords.isEmpty() && meditations.isEmpty());
            return Unit.INSTANCE;
        });
    }

    @Override
    public int getEntryCount() {
        // Returns the icon resource, which updateContent passes as the first SummaryCardData
        // argument.
        return iconRes;
    }

    @Override
    public long getEndMillis() {
        // Adds 64,800,000 ms, which is 18 hours, to getStartTime. With getStartMillis at
        // 28,800,000 ms, or 8 hours, the window is 10 hours long.
        return getStartTime() + 64800000;
    }

    @Override
    public long getStartMillis() {
        return getStartTime() + 28800000;
    }

    @Override
    public Promise<List<StatisticQuery>, Exception> loadRecords() {
        com.tencent.mars.xlog.Log.i(logTag, "getRecordList: ");
        // Converts meditations from the superclass list task and breath records from
        // breathRecordsTask into StatisticQuery lists. RecordListMerger then joins the combined
        // pair into one list sorted newest first.
        return KovenantApi.then(KovenantCombineApi.combine(
                KovenantApi.then(getListTask(), (List<MeditationRecord> records) -> {
                    List<StatisticQuery> result = new ArrayList<>();
                    for (MeditationRecord record :
                            records) {
                        result.add(convertRecord(record));
                    }
                    return result;
                }),

                KovenantApi.then(breathRecordsTask, records -> {
                    List<StatisticQuery> result = new ArrayList<>();
                    for (BreathRecord record :
                            records) {
                        // Breath records convert themselves with toRecordEntity, while meditations
                        // go through convertRecord.
                        result.add(record.toRecordEntity(getContext()));
                    }
                    return result;
                })
        ), RecordListMerger.INSTANCE);
    }

    @Override
    public int getTitleResId() {
        return timeLabelRes;
    }

    @Override
    public int getAltTitleResId() {
        return titleRes;
    }

    @Override
    public List<MeditationRecord> getListData() {
        // Covers the list range, the same span that breathRecordsTask queries for breath records.
        return getDatabase().meditationDao().getRecordsBetween(getStartTime(), getEndTime());
    }

    @Override
    public List<MeditationRecord> getChartListData() {
        // Covers the chart range from getDateType, which matches pendingBreathRecords once
        // initChartTasks or initListTasks has run.
        return getDatabase().meditationDao().getRecordsBetween(getDateType().getStartTime(), getDateType().getEndTime());
    }

    @Override
    public StatSummary getPreChartSummary() {
        // The previous chart period runs from getDateType().getPrevStart up to the start of the
        // chart range.
        return getDatabase().meditationDao().getStatSummary(getDateType().getPrevStart(), getDateType().getStartTime());
    }

    @Override
    public StatSummary getPreSummary() {
        // This previous period matches the range used for the breath card's previous summary in
        // updateContent.
        return getDatabase().meditationDao().getStatSummary(getPrevStart(), getStartTime());
    }

    public StatisticQuery convertRecord(MeditationRecord record) {
        return record.toRecordEntity(getContext());
    }

    @Override
    public StatisticQuery convertRecord(Object o) {
        // This bridge is untyped, so an object that is not a MeditationRecord throws
        // ClassCastException.
        return convertRecord((MeditationRecord) o);
    }
}
