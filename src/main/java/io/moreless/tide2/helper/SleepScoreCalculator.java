/*
 * Validates and scores sleep records. computeDurations fills phase durations from the record's
 * timestamps; calculateScore dispatches on the record type to scoreSleep or scoreNap, which write
 * each component score and a total clamped to 0..100 onto the record. Both scorers read
 * sleepDuration, so computeDurations should run first. The validity checks compare end minus start
 * against thresholds that depend on the market channel.
 */
package io.moreless.tide2.helper;

import android.content.Context;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.util.DateHelper;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.SleepRecordEvent;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.model.time.TimeOfDay;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class SleepScoreCalculator {
	
	private static final Duration minSleepDuration = new Duration(4, TimeUnit.HOURS);
	private static final Duration shortDuration = new Duration(5, TimeUnit.MINUTES);
	private static final Duration tinyDuration = new Duration(5, TimeUnit.SECONDS);

	
	public static final boolean isValidSleep(SleepRecord record, Context context) {
		if (MarketChannel.INSTANCE.checkSecondary(context)) {
			return true;
		}
		// Strictly more than four hours; exactly four hours is not valid.
		return (getRecordDuration(record).compareTo(minSleepDuration) > 0);
	}
	
	public static final void computeDurations(SleepRecord record) {
		// The first of sleep, wake, alarm and end times that firstValidDate accepts is the later
		// anchor for bed-rest and sleep-sound durations, measured back to lie-down and start
		// times.
		Date firstValidDate = DateHelper.firstValidDate(
				record.getSleepTime(),
				record.getWakeTime(),
				record.getAlarmTime(),
				record.getEndTime()
		);
		record.setBedRestDuration(DateHelper.between(firstValidDate, record.getLieDownTime()));
		record.setSleepSoundDuration(DateHelper.between(firstValidDate, record.getStartTime()));
		record.setSleepDuration(DateHelper.between(record.getEndTime(), record.getStartTime()));
		
		// Get-up duration runs from the first usable of wake, alarm or start time to the first
		// usable of get-up or end time.
		record.setGetUpDuration(DateHelper.between(
				DateHelper.firstValidDate(record.getGetupTime(), record.getEndTime()),
				DateHelper.firstValidDate(record.getWakeTime(), record.getAlarmTime(), record.getStartTime())
		));
	}
	
	private static final void scoreNap(SleepRecord record, List<SleepRecordEvent> events) {
		// roundToInt(random * 10) yields 0..10, so the base score falls between 50 and 60.
		record.setBaseScore(MathKt.roundToInt(Math.random() * 10) + 50f);
		long durationMins = record.getSleepDuration().convert(TimeUnit.MINUTES);
		// Naps over 15 and up to 45 minutes get 25, others 10; the next line adds -5..+5 jitter,
		// giving 20..30 or 5..15.
		record.setSleepDurationScore(durationMins > 15 && durationMins <= 45 ? 25f : 10f);
		record.setSleepDurationScore(record.getSleepDurationScore() - 5f + MathKt.roundToInt(Math.random() * 10));
		
		// Time of day is not scored for naps.
		record.setSleepTimeScore(0f);
		
		int snoozeCount = 0;
		for (SleepRecordEvent sleepRecordEvent : events) {
			if (sleepRecordEvent.check("snooze") && ++snoozeCount < 0) {
				CollectionsKt.throwCountOverflow();
			}
		}
		
		// Fewer than two snoozes cost 2 points; two or more cost 10.
		record.setSnoozeCountScore(snoozeCount < 2 ? -2 : -10);
		
		int count = 0;
		for (SleepRecordEvent sleepRecordEvent : events) {
			if (sleepRecordEvent.check("motion", "flip") && ++count < 0) {
				CollectionsKt.throwCountOverflow();
			}
		}
		
		// Each "motion" or "flip" event costs half a point, e.g. 12 events give -6.
		record.setMotionCountScore(-0.5f * count);
		
		record.setTotalScore(RangesKt.coerceIn(record.getBaseScore() + record.getSleepDurationScore() + record.getSleepTimeScore()
						+ record.getSnoozeCountScore() + record.getMotionCountScore(), 0f, 100f));
		
	}
	
	private static final void scoreSleep(SleepRecord record, List<SleepRecordEvent> events) {
		
		record.setBaseScore(MathKt.roundToInt(Math.random() * 10) + 50f);
		
		// Scales up to 35 points by sleep against eight hours, e.g. six hours give 26.25; longer
		// sleep is capped at 35.
		record.setSleepDurationScore(
				RangesKt.coerceIn(
						(record.getSleepDuration().getTimeMillis() * 35f) / TimeUnit.HOURS.toMillis(8),
						0f,
						35f
				)
		);
		
		// The start time is shifted back 12 hours before its hour is read, so the 11:00 ideal and
		// the hour thresholds below apply to the shifted value.
		final TimeOfDay sleepTimeOfDay = new TimeOfDay(record.getStartTime().getTime() - TimeUnit.HOURS.toMillis(12));
		final TimeOfDay ideal = new TimeOfDay(11, 0, 0);
		
		final float x;
		// Shifted hours before 11 score 10, after 13 score -15; hours 11 to 13 score seconds past
		// 11:00 divided by 1800, e.g. shifted 12:00 gives 3600 / 1800 = 2.
		if (sleepTimeOfDay.getHour() >= 11) {
			if (sleepTimeOfDay.getHour() > 13) {
				x = -15;
			} else {
				float min = (float) (sleepTimeOfDay.getSecondOfDay() - ideal.getSecondOfDay()) / 60 / 30;
				x = min;
			}
		} else {
			x = 10;
		}
		
		record.setSleepTimeScore(x);
		
		int snoozeCount = 0;
		for (SleepRecordEvent sleepRecordEvent : events) {
			if (sleepRecordEvent.check("snooze") && ++snoozeCount < 0) {
				CollectionsKt.throwCountOverflow();
			}
		}
		
		record.setSnoozeCountScore(snoozeCount < 2 ? -2 : -10);
		
		int count = 0;
		for (SleepRecordEvent sleepRecordEvent : events) {
			if (sleepRecordEvent.check("motion", "flip") && ++count < 0) {
				CollectionsKt.throwCountOverflow();
			}
		}
		
		record.setMotionCountScore(-0.5f * count);
		
		record.setTotalScore(RangesKt.coerceIn(record.getBaseScore() + record.getSleepDurationScore() + record.getSleepTimeScore()
				+ record.getSnoozeCountScore() + record.getMotionCountScore(), 0f, 100f));
	}
	
	public static final boolean isComplete(SleepRecord record) {
		return DateHelper.isAfterEpoch(record.getStartTime()) && DateHelper.isAfterEpoch(record.getEndTime());
	}
	
	public static final boolean isValidSession(SleepRecord record, Context context) {
		// Primary-channel builds accept any record longer than five seconds; others need at least
		// four hours for sleep records or five minutes otherwise, inclusive.
		if (io.moreless.tide2.download.MarketChannel.INSTANCE.checkPrimary(context)) {
			return (getRecordDuration(record).compareTo(tinyDuration) > 0);
		}
		Duration lower = record.isSleep() ? minSleepDuration : shortDuration;
		return getRecordDuration(record).compareTo(lower) >= 0;
	}
	
	/**
	 * Types other than "sleep" and "nap" leave every score untouched and return whatever total the
	 * record already holds.
	 */
	public static final float calculateScore(final SleepRecord sleepRecord, List<SleepRecordEvent> records) {
		switch (sleepRecord.getType()) {
			case "sleep":
				scoreSleep(sleepRecord, records);
				break;
			case "nap":
				scoreNap(sleepRecord, records);
				break;
			default:
				break;
		}
		return sleepRecord.getTotalScore();
	}
	
	public static boolean isValidSession$default(SleepRecord sleepRecord, Context context, int i, Object obj) {
		// Bit 0 of the mask marks the context as omitted, in which case the application context is
		// used.
		if ((i & 1) != 0) {
			context = TideApplication.Companion.getAppContext();
		}
		return isValidSession(sleepRecord, context);
	}
	
	/**
	 * Elapsed time from start to end, with the later date first as computeDurations also passes
	 * it.
	 */
	public static final Duration getRecordDuration(SleepRecord record) {
		return DateHelper.between(record.getEndTime(), record.getStartTime());
	}
}
