/*
 * Models a reporting period of a day, week, month or year that can be moved back and forth; the
 * four Factory methods build anonymous subclasses that supply the calendar unit, date formats,
 * label string ids and chart item list. initTime derives the start, end and previous-period
 * timestamps from an instant and records that period as the anchor; getItemList throws until
 * initTime or a move has built the list. moveToNext and moveToPrevious shift all three timestamps
 * by one period, rebuild the item list, recompute whether moving forward is allowed and post a
 * TimeChangeEvent. getDateText turns a comparison label index into a localized sentence, naming
 * the previous period by date only when the anchor period is not shown.
 */
package app.time;

import io.moreless.tide2.R;
import io.moreless.tide2.download.TimeFormats;
import io.moreless.tide2.util.CalendarUtilKt;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import app.calendar.event.TimeChangeEvent;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import org.greenrobot.eventbus.EventBus;

public abstract class TimeConfig {

  /** Period types: 0 day, 1 week, 2 month, 3 year. */
  private static final int TYPE_DAY = 0;
  private static final int TYPE_WEEK = 1;
  private static final int TYPE_MONTH = 2;
  private static final int TYPE_YEAR = 3;

  /** Indexes into the array returned by {@link #getLabelResIds()}. */
  private static final int LABEL_MORE_THAN_PREV = 0;
  private static final int LABEL_SAME_WITH_PREV = 1;
  private static final int LABEL_LESS_THAN_PREV = 2;
  private static final int LABEL_MORE_THAN_SOME = 3;
  private static final int LABEL_SAME_WITH_SOME = 4;
  private static final int LABEL_LESS_THAN_SOME = 5;
  private static final int LABEL_NO_DATA_PREV = 6;
  private static final int LABEL_NO_DATA_SOME = 7;
  private static final int LABEL_NO_DATA_CURRENT = 8;
  private static final int LABEL_LATER_THAN_PREV = 9;
  private static final int LABEL_EARLIER_THAN_PREV = 10;
  private static final int LABEL_LATER_THAN_SOME = 11;
  private static final int LABEL_EARLIER_THAN_SOME = 12;

  /**
   * Shared Factory instance; its methods create the period configurations and expose the private
   * constants.
   */
  public static final Factory Companion = new Factory(null);

  /**
   * Last millisecond of the shown period; moveToNext makes this value plus one the next start.
   */
  private long endTimestamp;
  private final int type;
  /**
   * Stored only for getGroupBy; the day, week and month configurations pass "%d" and the year
   * configuration passes "%m".
   */
  private final String groupBy;
  /**
   * First millisecond of the shown period; preTimestamp holds the start of the period before it.
   */
  private long startTimestamp;
  private long preTimestamp;
  /**
   * Set at the end of initTime and never cleared.
   */
  private boolean isInitialized;
  /**
   * Starts true, so forward navigation stays off until updateNextEnabled runs.
   */
  private boolean disableNext;

  /**
   * Instant handed to initTime; each subclass's getInitialTimestamp moves it back to the start of
   * its period.
   */
  private long initTimeStamp;
  /**
   * End of the anchor period; updateNextEnabled blocks moving forward once the shown end reaches
   * it.
   */
  private long baseEndTimestamp;
  /**
   * Start of the anchor period; isCurrentPeriod is true only while the shown start equals it,
   * which also holds before initTime because both fields are still 0.
   */
  private long anchorStartTimestamp;

  public TimeConfig(
      String groupBy,
      int type
  ) {
    this.groupBy = groupBy;
    this.type = type;
    this.disableNext = true;
  }

  /**
   * Static accessors through which Factory reads the private constants; each returns its constant
   * unchanged.
   */
  public static final int access$getLABEL_EARLIER_THAN_PREV$cp() {
    return LABEL_EARLIER_THAN_PREV;
  }

  public static final int access$getLABEL_LATER_THAN_PREV$cp() {
    return LABEL_LATER_THAN_PREV;
  }

  public static final int access$getLABEL_LESS_THAN_PREV$cp() {
    return LABEL_LESS_THAN_PREV;
  }

  public static final int access$getLABEL_MORE_THAN_PREV$cp() {
    return LABEL_MORE_THAN_PREV;
  }

  public static final int access$getLABEL_NO_DATA_CURRENT$cp() {
    return LABEL_NO_DATA_CURRENT;
  }

  public static final int access$getLABEL_SAME_WITH_PREV$cp() {
    return LABEL_SAME_WITH_PREV;
  }

  /** Kotlin default-argument bridge for {@link #getDateText(int, String)}. */
  public static String getDateText$default(TimeConfig config, int type, String countText, int mask,
      Object marker) {
    // A non-null marker is rejected; when bit 2 of mask is set, countText is replaced by null.
    if (marker != null) {
      throw new UnsupportedOperationException(
          "Super calls with default arguments not supported in this target, function: getDateText");
    }
    return config.getDateText(type, (mask & 2) != 0 ? null : countText);
  }

  /** Kotlin default-argument bridge for {@link #initTime(long, boolean)}. */
  public static void initTime$default(TimeConfig config, long initTimeStamp, boolean keepDisableState,
      int mask, Object marker) {
    // Bit 2 of mask means keepDisableState was omitted, so it becomes false and the new period
    // also becomes the anchor.
    if (marker != null) {
      throw new UnsupportedOperationException(
          "Super calls with default arguments not supported in this target, function: initTime");
    }
    config.initTime(initTimeStamp, (mask & 2) != 0 ? false : keepDisableState);
  }

  public static final int access$getLABEL_MORE_THAN_SOME$cp() {
    return LABEL_MORE_THAN_SOME;
  }

  public static final int access$getLABEL_SAME_WITH_SOME$cp() {
    return LABEL_SAME_WITH_SOME;
  }

  public static final int access$getTYPE_DAY$cp() {
    return TYPE_DAY;
  }

  public static final int access$getLABEL_LESS_THAN_SOME$cp() {
    return LABEL_LESS_THAN_SOME;
  }

  public static final int access$getLABEL_NO_DATA_PREV$cp() {
    return LABEL_NO_DATA_PREV;
  }

  public static final int access$getTYPE_MONTH$cp() {
    return TYPE_MONTH;
  }

  public static final int access$getTYPE_WEEK$cp() {
    return TYPE_WEEK;
  }

  public static final int access$getLABEL_NO_DATA_SOME$cp() {
    return LABEL_NO_DATA_SOME;
  }

  public static final int access$getTYPE_YEAR$cp() {
    return TYPE_YEAR;
  }

  /**
   * Here type is a LABEL_* index into getLabelResIds, not the period type. While the anchor period
   * is shown, the label is formatted with countText alone. Otherwise each *_PREV label is swapped
   * for its *_SOME counterpart and formatted with the previous period's start, rendered by
   * getDateFormat, followed by countText.
   */
  public final String getDateText(int type, String countText) {
    String format;
    if (isCurrentPeriod()) {
      format = ApplicationHolder.getApplication()
          .getString(getLabelResIds()[type], countText);
    } else {
      if (type == LABEL_MORE_THAN_PREV) {
        format = ApplicationHolder.getApplication()
            .getString(
                getLabelResIds()[LABEL_MORE_THAN_SOME],
                getDateFormat().format(preTimestamp)
                , countText
            );
      } else if (type == LABEL_SAME_WITH_PREV) {
        format = ApplicationHolder.getApplication()
            .getString(
                getLabelResIds()[LABEL_SAME_WITH_SOME],
                getDateFormat().format(preTimestamp)
                , countText
            );
      } else if (type == LABEL_LESS_THAN_PREV) {
        format = ApplicationHolder.getApplication()
            .getString(
                getLabelResIds()[LABEL_LESS_THAN_SOME],
                getDateFormat().format(preTimestamp)
                , countText
            );
      } else if (type == LABEL_NO_DATA_PREV) {
        format = ApplicationHolder.getApplication()
            .getString(
                getLabelResIds()[LABEL_NO_DATA_SOME],
                getDateFormat().format(preTimestamp)
                , countText
            );
      } else if (type == LABEL_NO_DATA_CURRENT) {
        // With no data for a period other than the anchor, the sentence names the shown period's
        // own start rather than the previous one; for example, a month configuration renders it as
        // yyyy/MM.
        format = ApplicationHolder.getApplication()
            .getString(
                getLabelResIds()[LABEL_NO_DATA_SOME],
                getDateFormat().format(startTimestamp)
                , countText
            );
      } else if (type == LABEL_LATER_THAN_PREV) {
        format = ApplicationHolder.getApplication()
            .getString(
                getLabelResIds()[LABEL_LATER_THAN_SOME],
                getDateFormat().format(preTimestamp)
                , countText
            );
      } else if (type == LABEL_EARLIER_THAN_PREV) {
        format = ApplicationHolder.getApplication()
            .getString(
                getLabelResIds()[LABEL_EARLIER_THAN_SOME],
                getDateFormat().format(preTimestamp)
                , countText
            );
      } else {
        // Indexes 3, 4, 5, 7, 11 and 12 have no mapping away from the anchor period and yield an
        // empty string.
        format = "";
      }
    }
    return format;
  }

  /**
   * Each subclass returns 13 ids in the order of the LABEL_* indexes, because getDateText reads
   * them by position.
   */
  public abstract Integer[] getLabelResIds();

  /**
   * Calendar field that one period spans; getNextEnd and getPreviousStart pass it to Calendar.add.
   */
  public abstract int getDuration();

  public abstract long getInitialTimestamp();

  public abstract String formatStartLabel();

  public abstract String formatPreLabel();

  public abstract SimpleDateFormat getDateFormat();

  /**
   * initTime, moveToNext and moveToPrevious store the result in itemList after the timestamps have
   * changed.
   */
  public abstract List<Pair<Integer, String>> buildItemList();

  /**
   * Order matters: the old start becomes the previous start, and the old end is read before it is
   * replaced. For example, a day configuration ending at 23:59:59.999 moves its start to the next
   * midnight and its end one day later.
   */
  public final void moveToNext() {
    preTimestamp = startTimestamp;
    startTimestamp = endTimestamp + 1;
    endTimestamp = getNextEnd(endTimestamp);
    itemList = buildItemList();

    updateNextEnabled();

    // Posted after every field and the item list are updated, so subscribers that read this
    // configuration see the new period.
    EventBus.getDefault().post(new TimeChangeEvent(this));
  }

  /**
   * The new end is taken from the old start before start is overwritten, and the new previous
   * start lies one duration unit before the new start.
   */
  public final void moveToPrevious() {
    endTimestamp = startTimestamp - 1;
    startTimestamp = preTimestamp;
    preTimestamp = getPreviousStart(startTimestamp);
    itemList = buildItemList();

    updateNextEnabled();

    EventBus.getDefault().post(new TimeChangeEvent(this));
  }

  /**
   * For example, with a month configuration and an instant in January, start is the January 1
   * timestamp from getInitialTimestamp. Start minus 1 ms lies on December 31, and getNextEnd turns
   * that into January 31 at the same time of day, one millisecond before February 1 when the start
   * is midnight.
   */
  public final void initTime(long initTimeStamp, boolean keepDisableState) {
    this.initTimeStamp = initTimeStamp;

    startTimestamp = getInitialTimestamp();
    preTimestamp = getPreviousStart(startTimestamp);

    endTimestamp = getNextEnd(startTimestamp - 1);
    // When keepDisableState is true, the anchor stays on the earlier period, so isCurrentPeriod
    // and the forward flag keep referring to it.
    if (!keepDisableState) {
      /* remember this period as the current one */
      anchorStartTimestamp = startTimestamp;
      baseEndTimestamp = endTimestamp;
    }
    // Built after all timestamps are set because the subclasses read getStartTimestamp.
    itemList = buildItemList();
    updateNextEnabled();
    isInitialized = true;
  }

  public final boolean isCurrentPeriod() {
    return anchorStartTimestamp == startTimestamp;
  }

  public final long getPreTimestamp() {
    return preTimestamp;
  }

  public final long getStartTimestamp() {
    return startTimestamp;
  }

  public final boolean isInitialized() {
    return isInitialized;
  }

  public final boolean getDisableNext() {
    return disableNext;
  }

  public final void updateNextEnabled() {
    // Forward is allowed only while the shown period ends before the anchor period's end; showing
    // the anchor period or a later one disables it.
    disableNext = !(endTimestamp < baseEndTimestamp);
  }

  public final long getEndTimestamp() {
    return endTimestamp;
  }

  public final String getGroupBy() {
    return groupBy;
  }

  public final long getNextEnd(long endTimestamp) {
    long nextEndTimestamp;
    // Month ends need this path because adding a month clamps the day. From a February 28 end, a
    // plain add gives March 28, while moving to day 1, adding a month and stepping back one day
    // gives March 31.
    if (getDuration() == Calendar.MONTH) {
      Calendar nextTime = Calendar.getInstance();
      nextTime.setTimeInMillis(endTimestamp);
      nextTime.add(getDuration(), 1);
      nextTime.set(Calendar.DATE, 1);
      nextTime.add(getDuration(), 1);
      nextTime.add(Calendar.DATE, -1);
      nextEndTimestamp = nextTime.getTimeInMillis();
    } else {
      // For the other units, a single add moves the end by one period; for example, a week end
      // moves seven days later.
      Calendar nextTime = Calendar.getInstance();
      nextTime.setTimeInMillis(endTimestamp);
      nextTime.add(getDuration(), 1);
      nextEndTimestamp = nextTime.getTimeInMillis();
    }
    return nextEndTimestamp;
  }

  /**
   * Steps back one duration unit; for example, a month start on March 1 gives February 1, the
   * start of the period before.
   */
  public final long getPreviousStart(long startTimestamp) {
    Calendar preTime = Calendar.getInstance();
    preTime.setTimeInMillis(startTimestamp);
    preTime.add(getDuration(), -1);
    return preTime.getTimeInMillis();
  }

  public final long getInitTimeStamp() {
    return initTimeStamp;
  }

  /**
   * Null until initTime or a move assigns it.
   */
  public List<Pair<Integer, String>> itemList;

  public final List<Pair<Integer, String>> getItemList() {
    // Reading the list before it is built throws UninitializedPropertyAccessException instead of
    // returning null.
    if (itemList == null) {
      Intrinsics.throwUninitializedPropertyAccessException("itemList");
    }
    return itemList;
  }

  public final int getType() {
    return type;
  }

  @Override public String toString() {
    return "TimeConfig(" +
        "groupBy='" + groupBy + '\'' +
        ", type=" + type + "(0:日|1:周|2:月|3:年), endTs=" + endTimestamp + ", startTs=" + startTimestamp + ", preTs=" + preTimestamp + ", isInit=" + isInitialized + ", disableNext=" + disableNext
        + ", duration=" + getDuration() + ", initTimeStamp=" + initTimeStamp + ')';
  }

  /**
   * Each factory method returns a new configuration whose timestamps are all 0 until initTime is
   * called on it.
   */
  public static final class Factory {

    public final int getLabelEarlierThanPrev() {
      return TimeConfig.access$getLABEL_EARLIER_THAN_PREV$cp();
    }

    public final int getLabelMoreThanPrev() {
      return TimeConfig.access$getLABEL_MORE_THAN_PREV$cp();
    }

    public final int getTypeMonth() {
      return TimeConfig.access$getTYPE_MONTH$cp();
    }

    public final int getTypeWeek() {
      return TimeConfig.access$getTYPE_WEEK$cp();
    }

    public final int getLabelMoreThanSome() {
      return TimeConfig.access$getLABEL_MORE_THAN_SOME$cp();
    }

    public final int getTypeYear() {
      return TimeConfig.access$getTYPE_YEAR$cp();
    }

    public final int getLabelLaterThanPrev() {
      return TimeConfig.access$getLABEL_LATER_THAN_PREV$cp();
    }

    public final int getLabelNoDataPrev() {
      return TimeConfig.access$getLABEL_NO_DATA_PREV$cp();
    }

    public final int getLabelNoDataSome() {
      return TimeConfig.access$getLABEL_NO_DATA_SOME$cp();
    }

    public final int getLabelLessThanPrev() {
      return TimeConfig.access$getLABEL_LESS_THAN_PREV$cp();
    }

    public final int getLabelNoDataCurrent() {
      return TimeConfig.access$getLABEL_NO_DATA_CURRENT$cp();
    }

    public final int getLabelSameWithPrev() {
      return TimeConfig.access$getLABEL_SAME_WITH_PREV$cp();
    }

    public final int getLabelLessThanSome() {
      return TimeConfig.access$getLABEL_LESS_THAN_SOME$cp();
    }

    public final int getLabelSameWithSome() {
      return TimeConfig.access$getLABEL_SAME_WITH_SOME$cp();
    }

    public final int getTypeDay() {
      return TimeConfig.access$getTYPE_DAY$cp();
    }

    private Factory() {
    }

    /**
     * The marker argument is ignored; this constructor only forwards to the private one.
     */
    public Factory(DefaultConstructorMarker marker) {
      this();
    }

    public final TimeConfig day() {
      return new TimeConfig("%d", getTypeDay()) {

        // Calendar.DATE makes each period one day long.
        private final int duration = Calendar.DATE;
        // getDateText uses this format to name another day as MM/dd.
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

        // The order follows the LABEL_* indexes: three comparisons with the previous day, three
        // with a named day, three no-data labels, two timing comparisons with the previous day,
        // and two with a named period.
        private final Integer[] labelResIds = new Integer[]{
            R.string.label_more_than_yesterday,
            R.string.label_same_with_yesterday,
            R.string.label_less_than_yesterday,

            R.string.label_more_than_someday,
            R.string.label_same_with_someday,
            R.string.label_less_than_someday,

            R.string.label_no_data_yesterday,
            R.string.label_no_data_someday,
            R.string.label_no_data_today,

            R.string.label_later_than_yesterday,
            R.string.label_earlier_than_yesterday,

            R.string.dashboard_later_than_some_label,
            R.string.dashboard_earlier_than_some_label
        };

        @Override
        public SimpleDateFormat getDateFormat() {
          return dateFormat;
        }

        @Override
        public int getDuration() {
          return duration;
        }

        @Override
        public long getInitialTimestamp() {
          Calendar preTime = Calendar.getInstance();
          preTime.setTimeInMillis(getInitTimeStamp());
          CalendarUtilKt.clearTimeOfDay(preTime);
          return preTime.getTimeInMillis();
        }

        // Adds the year only when the previous day falls in a different year from the device
        // clock's current year, giving MM/dd or yyyy/MM/dd.
        @Override
        public String formatPreLabel() {
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
          String currentYear = simpleDateFormat.format(System.currentTimeMillis());
          String timeYear = simpleDateFormat.format(getPreTimestamp());
          String monthDay = new SimpleDateFormat("MM/dd").format(getPreTimestamp());

          if (timeYear.equals(currentYear)) {
            return monthDay;
          } else {
            return timeYear + "/" + monthDay;
          }
        }

        @Override
        public String formatStartLabel() {
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
          String currentYear = simpleDateFormat.format(System.currentTimeMillis());
          String timeYear = simpleDateFormat.format(getStartTimestamp());
          String monthDay = new SimpleDateFormat("MM/dd").format(getStartTimestamp());
          if (timeYear.equals(currentYear)) {
            return monthDay;
          } else {
            return timeYear + "/" + monthDay;
          }
        }

        @Override
        public Integer[] getLabelResIds() {
          return labelResIds;
        }

        @Override
        public List<Pair<Integer, String>> buildItemList() {
          // Day periods have no chart items.
          return CollectionsKt.emptyList();
        }
      };
    }

    public final TimeConfig week() {
      return new TimeConfig("%d", getTypeWeek()) {

        // One period is one WEEK_OF_YEAR, so each move shifts the dates by seven days.
        private final int duration = Calendar.WEEK_OF_YEAR;
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

        private final Integer[] labelResIds = new Integer[]{
            R.string.label_more_than_lastweek,
            R.string.label_same_with_lastweek,
            R.string.label_less_than_lastweek,

            R.string.label_more_than_someweek,
            R.string.label_same_with_someweek,
            R.string.label_less_than_someweek,

            R.string.label_no_data_last_week,
            R.string.label_no_data_some_week,
            R.string.label_no_data_this_week,

            R.string.label_later_than_lastweek,
            R.string.label_earlier_than_lastweek,

            R.string.dashboard_later_than_some_label,
            R.string.dashboard_earlier_than_some_label
        };

        @Override
        public SimpleDateFormat getDateFormat() {
          return dateFormat;
        }

        @Override
        public int getDuration() {
          return duration;
        }

        @Override
        public long getInitialTimestamp() {
          Calendar preTime = Calendar.getInstance();
          preTime.setTimeInMillis(getInitTimeStamp());
          // Applies the configured week start, then moves to that weekday within the instant's
          // week before clearTimeOfDay; buildItemList reads the same setting to choose day names.
          preTime.setFirstDayOfWeek(TimeFormats.getWeekStartDay(ApplicationHolder.getApplication()));
          preTime.set(Calendar.DAY_OF_WEEK, preTime.getFirstDayOfWeek());
          CalendarUtilKt.clearTimeOfDay(preTime);
          return preTime.getTimeInMillis();
        }

        @Override
        public String formatPreLabel() {
          SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
          return sdf.format(getPreTimestamp());
        }

        @Override
        public String formatStartLabel() {
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
          String currentYear = simpleDateFormat.format(System.currentTimeMillis());
          String timeYear = simpleDateFormat.format(getStartTimestamp());
          SimpleDateFormat simpleDateFormatM = new SimpleDateFormat("MM/dd");

          // Both ends are shown as MM/dd; outside the current year, both ends get the start's year
          // as a prefix.
          if (timeYear.equals(currentYear)) {
            return simpleDateFormatM.format(getStartTimestamp()) + " ~ " +
                simpleDateFormatM.format(getEndTimestamp());
          } else {
            return timeYear +
                "/" + simpleDateFormatM.format(getStartTimestamp()) + " ~ " +
                timeYear + "/" + simpleDateFormatM.format(getEndTimestamp());
          }
        }

        @Override
        public Integer[] getLabelResIds() {
          return labelResIds;
        }

        @Override
        public List<Pair<Integer, String>> buildItemList() {

          // Walks the seven days of the shown week from its start and produces (day of month,
          // abbreviated day name) pairs. Calendar.add rolls across month ends, so a start on the
          // 29th of a 30-day month yields days 29, 30, 1, 2, 3, 4, 5.
          Calendar nDate = Calendar.getInstance();
          nDate.setTimeInMillis(getStartTimestamp());

          String[] weeks = ApplicationHolder.getApplication().getResources()
              .getStringArray(R.array.abbr_week_day);

          int firstDayOfWeek = TimeFormats.getWeekStartDay(ApplicationHolder.getApplication());

          int index = 0;
          Iterable<Integer> dayOffsets = new IntRange(0, 6);

          // collectionSizeOrDefault only sets the list's initial capacity.
          List<Pair<Integer, String>> items =
              new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dayOffsets, 10));
          Iterator<Integer> iterator = dayOffsets.iterator();

          while (iterator.hasNext()) {
            int dayOffset = ((IntIterator) iterator).nextInt();
            int nextIndex = index + 1;
            // Guards the counter against int overflow; with seven iterations it cannot trigger.
            if (index < 0) {
              CollectionsKt.throwIndexOverflow();
            }

            // The first pass keeps the start date, and each later pass advances one day.
            if (dayOffset != 0) {
              nDate.add(Calendar.DAY_OF_MONTH, 1);
            }

            int day = nDate.get(Calendar.DAY_OF_MONTH);

            // weeks starting on Monday take the day names shifted by one
            if (firstDayOfWeek == Calendar.MONDAY) {
              // With a Monday start, the seven passes read weeks[1] through weeks[6] and then
              // weeks[0]; with any other start they read weeks[0] through weeks[6] in order.
              index = nextIndex % 7;
            }

            items.add(new Pair<>(day, weeks[index]));
            index = nextIndex;
          }

          return items;
        }
      };
    }

    public final TimeConfig month() {
      return new TimeConfig("%d", getTypeMonth()) {

        private final int duration = Calendar.MONTH;
        // getDateText uses this format to name other months as yyyy/MM.
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM");

        private final Integer[] labelResIds = new Integer[]{
            R.string.label_more_than_lastmonth,
            R.string.label_same_with_lastmonth,
            R.string.label_less_than_lastmonth,

            R.string.label_more_than_somemonth,
            R.string.label_same_with_somemonth,
            R.string.label_less_than_somemonth,

            R.string.label_no_data_last_month,
            R.string.label_no_data_some_month,
            R.string.label_no_data_this_month,

            R.string.label_later_than_lastmonth,
            R.string.label_earlier_than_lastmonth,

            R.string.dashboard_later_than_some_label,
            R.string.dashboard_earlier_than_some_label
        };

        @Override
        public SimpleDateFormat getDateFormat() {
          return dateFormat;
        }

        @Override
        public int getDuration() {
          return duration;
        }

        @Override
        public long getInitialTimestamp() {
          Calendar preTime = Calendar.getInstance();
          preTime.setTimeInMillis(getInitTimeStamp());
          // Moves to day 1 of the instant's month before clearTimeOfDay.
          preTime.set(Calendar.DAY_OF_MONTH, 1);
          CalendarUtilKt.clearTimeOfDay(preTime);
          return preTime.getTimeInMillis();
        }

        @Override
        public String formatPreLabel() {
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
          return sdf.format(getPreTimestamp());
        }

        @Override
        public String formatStartLabel() {
          return new SimpleDateFormat("yyyy/MM").format(getStartTimestamp());
        }

        @Override
        public Integer[] getLabelResIds() {
          return labelResIds;
        }

        @Override
        public List<Pair<Integer, String>> buildItemList() {
          Calendar nDate = Calendar.getInstance();
          nDate.setTimeInMillis(getStartTimestamp());
          // getActualMaximum gives the real length of the shown month, so a 31-day month yields 31
          // pairs and a leap-year February yields 29.
          int maxDayOfMonth = nDate.getActualMaximum(Calendar.DAY_OF_MONTH);
          IntRange intRange = new IntRange(1, maxDayOfMonth);
          Iterable<Integer> days = intRange;
          List<Pair<Integer, String>> items =
              new ArrayList<>(CollectionsKt.collectionSizeOrDefault(days, 10));
          Iterator<Integer> iterator = days.iterator();
          while (iterator.hasNext()) {
            int day = ((IntIterator) iterator).nextInt();
            Pair<Integer, String> item;
            // only the first day and every seventh day get a label
            if (day != 1 && day % 7 != 0) {
              item = new Pair<>(day, "");
            } else {
              item = new Pair<>(day, String.valueOf(day));
            }
            items.add(item);
          }

          return items;
        }
      };
    }

    public final TimeConfig year() {
      return new TimeConfig("%m", getTypeYear()) {

        private final int duration = Calendar.YEAR;
        // getDateText names other years by their four-digit year.
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");

        private final Integer[] labelResIds = new Integer[]{
            R.string.label_more_than_lastyear,
            R.string.label_same_with_lastyear,
            R.string.label_less_than_lastyear,

            R.string.label_more_than_someyear,
            R.string.label_same_with_someyear,
            R.string.label_less_than_someyear,

            R.string.label_no_data_last_year,
            R.string.label_no_data_some_year,
            R.string.label_no_data_this_year,

            R.string.label_later_than_lastyear,
            R.string.label_earlier_than_lastyear,

            R.string.dashboard_later_than_some_label,
            R.string.dashboard_earlier_than_some_label
        };

        @Override
        public SimpleDateFormat getDateFormat() {
          return dateFormat;
        }

        @Override
        public int getDuration() {
          return duration;
        }

        @Override
        public long getInitialTimestamp() {
          Calendar preTime = Calendar.getInstance();
          preTime.setTimeInMillis(getInitTimeStamp());
          // Moves to the first day of the instant's year before clearTimeOfDay.
          preTime.set(Calendar.DAY_OF_YEAR, 1);
          CalendarUtilKt.clearTimeOfDay(preTime);
          return preTime.getTimeInMillis();
        }

        @Override
        public String formatPreLabel() {
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
          return sdf.format(getPreTimestamp());
        }

        @Override
        public String formatStartLabel() {
          return new SimpleDateFormat("yyyy").format(getStartTimestamp());
        }

        @Override
        public Integer[] getLabelResIds() {
          return labelResIds;
        }

        @Override
        public List<Pair<Integer, String>> buildItemList() {
          // One pair per month, numbered 1 to 12, with the number repeated as its label, for
          // example (3, "3").
          IntRange intRange = new IntRange(1, 12);
          Iterable<Integer> months = intRange;

          List<Pair<Integer, String>> items =
              new ArrayList<>(CollectionsKt.collectionSizeOrDefault(months, 10));
          Iterator<Integer> iterator = months.iterator();
          while (iterator.hasNext()) {
            int month = ((IntIterator) iterator).nextInt();
            Pair<Integer, String> item = new Pair<>(month, String.valueOf(month));
            items.add(item);
          }

          return items;
        }
      };
    }
  }
}
