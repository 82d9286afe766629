/*
 * Meditation dashboard card: it supplies the cyan accent, the icons and the meditation DAO queries
 * that the DataProviderBase hooks ask for, and fills a TrendCardView with breath statistics.
 * updateContent registers the trend views, shows the time and total-time charts, then calls
 * loadStats. loadStats first puts a placeholder ChartItem on the dashboard view, then starts two
 * Kovenant background tasks whose results arrive on the UI thread. One task compares averaged
 * breath counts for the current and previous periods; the other sets the highest count as the hint
 * and attaches the count chart. Both consumers read the placeholder back, so it must be set before
 * either task starts.
 */
package io.moreless.tide2.chart.meditation;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.chart.view.BaseStatChart;
import io.moreless.tide2.chart.view.DataProviderBase;
import io.moreless.tide2.dashboard.view.TrendCardView;
import io.moreless.tide2.model.summary.StatSummary;
import io.moreless.tide2.model.time.Duration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class MeditationCard extends DataProviderBase {
    private final int arrowIconRes;
    /**
     * Read from resources once in the constructor and returned by getPrimaryColor.
     */
    private int accentColor;
    private final int iconRes;
    /**
     * The one trend view this card fills; loadStats and both consumers read and write its
     * ChartItem.
     */
    private final TrendCardView dashboardView;

    public MeditationCard(Context context, BaseStatChart.PeriodType type) {
        super(context, type, false);
        accentColor = ContextCompat.getColor(context, R.color.tide_cyan);
        iconRes = R.drawable.icon_dashboard_meditation;
        arrowIconRes = R.drawable.ic_arrow_up_circle_fill_cyan;
        dashboardView = createTrendView();
    }

    /**
     * Static wrapper that SummaryListConsumer calls to build a chart from a list and a value
     * selector such as CountSelector.
     */
    public static final View buildChatView(MeditationCard card, List list, Function1 function) {
        return card.createChart(list, function);
    }

    private final void loadStats() {
        TrendCardView trendCardView = dashboardView;
        // Placeholder item with the breath labels and empty value fields; SummaryPairConsumer
        // fails its null check if it is missing. The first argument comes from getEntryCount,
        // which here returns the icon resource.
        trendCardView.setData(new ChartItem(getEntryCount(),
                getContext().getString(R.string.label_breath_times),
                "",
                getContext().getString(R.string.label_avg_breath_times),
                "",
                "",
                getContext().getString(R.string.label_unit_times), -1));
        // The two tasks run independently and their success callbacks run on the UI thread in
        // whatever order the queries finish; each consumer edits the item already on the view.
        KovenantUiApi.successUi(KovenantApi.task(new SummaryPairSupplier()), new SummaryPairConsumer());
        KovenantUiApi.successUi(KovenantApi.task(new SummaryListSupplier()), new SummaryListConsumer());
    }

    @Override
    public int getPrimaryColor() {
        return accentColor;
    }

    @Override
    public int getEntryCount() {
        return iconRes;
    }

    // Totals the counts and averages them per entry, truncated to one decimal place.
    public final StatSummary averageSummary(List<StatSummary> breathTimes) {
        // An empty list yields an all-zero summary, so the division below never sees a zero
        // divisor.
        if (breathTimes.size() > 0) {
            int avgCount = 0;
            int totalCount = 0;
            for (StatSummary item : breathTimes) {
                totalCount += item.getCount();
                avgCount += 1;
            }
            // Integer division keeps one decimal: a total of 10 over 3 entries gives 100 / 3 = 33,
            // then 3.3; a total of 7 over 2 gives 3.5.
            float avg = (float) (totalCount * 10 / avgCount) / 10;
            return new StatSummary("", new Date(), new Date(), new Duration(0L), totalCount,
                    avgCount, avg, null);
        }
        return new StatSummary("", new Date(), new Date(), new Duration(0L), 0, 0, 0.0F, null);
    }

    @Override
    public String getTitle() {
        // Only a month format ("%m") picks the per-month average label; any other period format
        // uses the per-day label.
        if (getDateType().getFormat().equals("%m")) {
            return getContext().getString(R.string.label_meditation_time_avg_month);
        }
        return getContext().getString(R.string.label_meditation_time_avg_day);
    }

    @Override
    public List<StatSummary> queryStatSummaries(long startTime, long endTime, String format) {
        // Passes the range and the grouping format straight to the meditation DAO.
        return getDatabase().meditationDao().getStatSummaries(startTime, endTime, format);
    }

    public final TrendCardView getDashboardView() {
        return dashboardView;
    }

    @Override
    public void updateContent() {
        // Registers the second chart view, the trend chart view and the dashboard view together,
        // then draws the two meditation charts before the breath stats load.
        addTrendViews(kotlin.collections.CollectionsKt.listOf(new TrendCardView[]{getChartView2(), getTrendChartView(),
                getDashboardView()}));
        showChartWithTitle(R.string.label_meditation_time);
        showDurationChart(R.string.label_meditation_total_time);
        loadStats();
    }

    @Override
    public int getTrendIconRes() {
        return arrowIconRes;
    }

    @Override
    public StatSummary getPreChartSummary() {
        // Previous period as the date type defines it: from its prevStart up to its current start.
        return getDatabase().meditationDao().getStatSummary(getDateType().getPrevStart(),
                getDateType().getStartTime());
    }

    @Override
    public StatSummary getPreSummary() {
        return getDatabase().meditationDao().getStatSummary(getPrevStart(), getStartTime());
    }

    @Override
    public Promise<Duration, Exception> getDurationSource() {
        // Runs on a background task and queries the meditation summary from
        // getDateType().minusPeriod(prevStart) up to prevStart.
        final class TotalSummarySupplier extends Lambda<StatSummary> implements kotlin.jvm.functions.Function0<StatSummary> {
            @Override
            public final StatSummary invoke() {
                return MeditationCard.this.getDatabase().meditationDao()
                        .getStatSummary(MeditationCard.this.getDateType().minusPeriod(MeditationCard.this.getDateType().getPrevStart()),
                                MeditationCard.this.getDateType().getPrevStart());
            }

            TotalSummarySupplier() {
                super(0);
            }
        }
        // The promise resolves to just that summary's Duration through DurationSelector; if the
        // query throws, the task rejects the promise with the exception.
        return nl.komponents.kovenant.functional.KovenantFnMoniadic.map(KovenantApi.task(new TotalSummarySupplier()), DurationSelector.INSTANCE);
    }

    /**
     * Background work for the comparison: it passes both periods' breath summaries through
     * averageSummary, so an empty period becomes zeros.
     */
    final class SummaryPairSupplier extends Lambda<nl.komponents.kovenant.combine.Tuple2<StatSummary, StatSummary>>
            implements kotlin.jvm.functions.Function0<nl.komponents.kovenant.combine.Tuple2<StatSummary, StatSummary>> {
        @Override
        public final nl.komponents.kovenant.combine.Tuple2<StatSummary, StatSummary> invoke() {
            // Both halves query the breath data over periods of equal length, current first, so
            // pair.getFirst() is the current period and pair.getSecond() is the previous one.
            return new nl.komponents.kovenant.combine.Tuple2<>(
                    MeditationCard.this.averageSummary(MeditationCard.this.getDatabase().breathDao().getStatSummaries(MeditationCard.this.getDateType().getStartTime(), MeditationCard.this.getDateType().getEndTime(), MeditationCard.this.getDateType().getFormat())),
                    MeditationCard.this.averageSummary(MeditationCard.this.getDatabase().breathDao().getStatSummaries(MeditationCard.this.getDateType().getPrevStart(), MeditationCard.this.getDateType().getStartTime(), MeditationCard.this.getDateType().getFormat()))
            );
        }

        SummaryPairSupplier() {
            super(0);
        }
    }

    final class SummaryPairConsumer extends Lambda implements Function1 {
        public final void consume(nl.komponents.kovenant.combine.Tuple2<StatSummary, StatSummary> pair) {
            StatSummary summary = pair.getFirst();
            StatSummary preSummary = pair.getSecond();
            ChartItem data = MeditationCard.this.getDashboardView().getData();
            // Relies on the placeholder that loadStats set; it throws if the view holds no item.
            Intrinsics.checkNotNull(data);
            ChartItem chartItem = data;
            // The plural form is picked from the score truncated to int, while the subtitle shows
            // it rounded: a score of 3.5 picks the form for 3 and shows "4".
            chartItem.setUnit(MeditationCard.this.getContext().getResources().getQuantityString(R.plurals.label_times, (int) summary.getScore()));
            chartItem.setSubtitle(String.valueOf(Math.round(summary.getScore())));
            final class BreathTimesFormatter extends Lambda implements Function1 {
                /**
                 * Treats its argument as tenths, as ScoreTenthsSelector produces them, so it
                 * divides by ten and rounds: 35 becomes " 4 " followed by the times unit.
                 */
                public final String formatBreathTimes(long score) {
                    StringBuilder append = new StringBuilder().append(" ");
                    return append.append(Math.round((float) score / 10)).append(" ").append(MeditationCard.this.getContext().getString(R.string.label_unit_times)).toString();
                }

                @Override
                public Object invoke(Object score) {
                    return formatBreathTimes(((Number) score).longValue());
                }

                BreathTimesFormatter() {
                    super(1);
                }
            }
            // Compares the two summaries through ScoreTenthsSelector, so in tenths, and formats
            // the result with BreathTimesFormatter.
            chartItem.setValue(MeditationCard.this.getDiffStr(summary, preSummary, ScoreTenthsSelector.INSTANCE,
                    new BreathTimesFormatter(), false));
            MeditationCard.this.getDashboardView().setData(chartItem);
        }

        @Override
        public Object invoke(Object o) {
            // Meets the Kotlin Function1 contract by returning Unit after consuming the tuple.
            consume((nl.komponents.kovenant.combine.Tuple2) o);
            return Unit.INSTANCE;
        }

        SummaryPairConsumer() {
            super(1);
        }
    }

    /**
     * Raw breath summaries for the current period, not averaged, used for the maximum hint and the
     * chart.
     */
    final class SummaryListSupplier extends Lambda<List<? extends StatSummary>>
            implements kotlin.jvm.functions.Function0<List<? extends StatSummary>> {
        @Override
        public final List<StatSummary> invoke() {
            return MeditationCard.this.getDatabase().breathDao().getStatSummaries(MeditationCard.this.getDateType().getStartTime(), MeditationCard.this.getDateType().getEndTime(), MeditationCard.this.getDateType().getFormat());
        }

        SummaryListSupplier() {
            super(0);
        }
    }

    final class SummaryListConsumer extends Lambda implements Function1 {
        public final void consume(List<StatSummary> breathTimes) {
            // An empty result leaves the item untouched, but a chart is still built below.
            if (!breathTimes.isEmpty()) {
                ChartItem data = MeditationCard.this.getDashboardView().getData();
                if (data != null) {
                    // The hint shows the highest count in the period.
                    Collection<Integer> counts = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(breathTimes, 10));
                    Iterator<StatSummary> iterator = breathTimes.iterator();
                    while (iterator.hasNext()) {
                        counts.add(iterator.next().getCount());
                    }
                    Comparable maxCount = kotlin.collections.CollectionsKt.maxOrNull(counts);
                    // Cannot be null here because the list is non-empty.
                    Intrinsics.checkNotNull(maxCount);
                    data.setHint(String.valueOf(((Number) maxCount).intValue()));
                }
                MeditationCard.this.getDashboardView().setData(data);
            }
            // CountSelector makes the chart plot each summary's count.
            MeditationCard.this.getDashboardView().setChatView(MeditationCard.buildChatView(MeditationCard.this, breathTimes, CountSelector.INSTANCE));
        }

        @Override
        public Object invoke(Object o) {
            consume((List) o);
            return Unit.INSTANCE;
        }

        SummaryListConsumer() {
            super(1);
        }
    }
}
