/*
 * Builds a FocusRecord from a finished focus timer run and scores it. create derives the finish
 * type and both durations from the TimerRecord and FocusConfig, constructs the record with zeroed
 * scores, then hands it to applyScore, which reads the finish type, mode and durations back from
 * the record. applyScore uses movementRatio when a SessionLog with movements is supplied.
 * Afterwards create copies the scenes and the pause intervals onto the record.
 */
package io.moreless.tide2.helper;

import android.util.SparseIntArray;

import com.tencent.mars.xlog.Log;

import io.moreless.tide2.util.DurationFormatKt;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.FocusTag;
import io.moreless.tide2.model.SessionLog;
import io.moreless.tide2.model.time.Duration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.sleep.timer.FocusConfig;
import io.moreless.tide3.focus.TimerRecord;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class FocusRecordFactory {
	private static final String logTag = "TimerRecordExtensions";
	private static final void applyScore(FocusRecord record, SessionLog sessionLog) {
		record.setBaseScore(20f);

		// Positive score is 0 for a "giveup" finish, 15 for "immersive" mode and 10 otherwise; the
		// base score is always 20.
		record.setPositiveScore(Intrinsics.areEqual(record.getFinishType(), "giveup") ? 0f :
				Intrinsics.areEqual(record.getMode(), "immersive") ? 15f : 10f);

		// A null sessionLog or null movements leaves movementRatio null, which the branches below
		// treat as 0, so no movement data yields the largest negative component.
		SparseIntArray movements = sessionLog != null ? sessionLog.getMovements() : null;
		Float movementRatio = null;
		if (movements != null) {
			movementRatio = movementRatio(movements, record.getActualDuration());
		}
		Log.i(logTag, ("calculateFocusScore() called with: duration = [" + record.getActualDuration()) + "] sessionLog = [" + movementRatio + "] finish type = " + record.getFinishType());
		if (Intrinsics.areEqual(record.getFinishType(), "giveup")) {
			// Completion is actual minutes over requested minutes, with the divisor floored at 1
			// to avoid division by zero, clamped to 0..1; e.g. 30 of 60 minutes gives 0.5.
			float completion = RangesKt.coerceIn(
					((float) DurationFormatKt.convertDuration(TimeUnit.MINUTES, record.getActualDuration())) / RangesKt.coerceAtLeast(DurationFormatKt.convertDuration(TimeUnit.MINUTES, record.getRequestedDuration()), 1L),
					0f,
					1f
			);
			// At half completion or more the component scales with both stillness and completion,
			// e.g. completion 0.8 and ratio 0.25 give 0.75 * 70 * 0.8 = 42; below half it is a
			// flat 35.
			if (completion >= 0.5f) {
				record.setNegativeScore((1 - (movementRatio != null ? movementRatio : 0f)) * 70 * completion);
			} else {
				record.setNegativeScore(35f);
			}
		} else {
			// Any other finish type uses stillness alone, e.g. ratio 0.2 gives 70 * 0.8 = 56.
			record.setNegativeScore(70 * (1 - (movementRatio != null ? movementRatio.floatValue() : 0f)));
		}

		// The three parts are summed and clamped to 0..100, e.g. immersive finish with no
		// movement: 15 + 20 + 70 = 105, stored as 100.
		record.setScore(RangesKt.coerceIn(record.getPositiveScore() + record.getBaseScore() + record.getNegativeScore(), 0f, 100f));
	}

	public static final FocusRecord create(TimerRecord timerRecord, FocusConfig timerConfig, FocusTag focusTag, SessionLog log) {
		// "finish" when the config is infinite or the timer record reports paused, otherwise
		// "giveup".
		String finishType = timerConfig.isInfinite() || timerRecord.isPaused() ? "finish" : "giveup";

		long stopTime = timerRecord.getStoppedElapsed();

		Duration actualDuration = new Duration(stopTime);

		// Infinite runs reuse the actual duration as the requested one, so completion is not
		// measured against a separate target for them; otherwise the requested duration comes from
		// getPausedAt.
		Duration requestedDuration = timerConfig.isInfinite() ? actualDuration
				: ((Duration) new Duration(timerRecord.getPausedAt()));
		// remoteId, the scores, scenes, interruptions, createdAt/updatedAt and debug take the
		// constructor's defaults.
		FocusRecord sleepRecord = new FocusRecord(
				UUID.randomUUID().toString(),
				null,
				new Date(timerRecord.getStartTime()),
				new Date(timerRecord.getStopTime()),
				new Date(),
				requestedDuration,
				actualDuration,
				SettingsReader.getModeName(timerConfig),
				finishType,
				0f,
				0f,
				0f,
				0f,
				null,
				null,
				-1L,
				-1L,
				timerConfig.isInfinite(),
				false,
				focusTag);
		// Must follow construction, because applyScore reads the finish type, mode and durations
		// from the record.
		applyScore(sleepRecord, log);
		sleepRecord.setUsedScenes(log != null ? log.getScenes() : null);
		List<TimerRecord.PauseRecord> pauseRecords = timerRecord.getPauseRecords();
		Iterable pauseIterable = pauseRecords;
		// Each PauseRecord becomes an Interruption with the same start and end, kept in the same
		// order; the list is presized to the source size, or 10 if that is unknown.
		Collection interruptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(pauseRecords, 10));
		Iterator iterator = pauseIterable.iterator();
		while (iterator.hasNext()) {
			TimerRecord.PauseRecord pauseRecord = (TimerRecord.PauseRecord) iterator.next();
			interruptions.add(new FocusRecord.Interruption(
					pauseRecord.getStartTime(),
					pauseRecord.getEndTime()
			));
		}
		sleepRecord.setInterruptions((List) interruptions);
		return sleepRecord;
	}

	/**
	 * Counts movement entries with a positive value and divides by the duration in minutes
	 * (floored at 1), clamped to 0..1; e.g. 6 such entries over 30 minutes give 0.2.
	 * throwCountOverflow fires if the count wraps negative.
	 */
	private static final float movementRatio(SparseIntArray movements, Duration duration) {
		long maxMovementCount = RangesKt.coerceAtLeast(DurationFormatKt.convertDuration(TimeUnit.MINUTES, duration), 1L);
		int movementMins = 0;
		IntRange indices = RangesKt.until(0, movements.size());
		if (!indices.isEmpty()) {
			Iterator iterator = indices.iterator();
			while (iterator.hasNext()) {
				int index = ((IntIterator) iterator).nextInt();
				if (movements.valueAt(index) > 0 && ++movementMins < 0) {
					CollectionsKt.throwCountOverflow();
				}
			}
		}

		Log.i(logTag, ("movementRatio() called with: duration = [" + duration) + "] size = [" + movements.size() + "  movementMins = " + movementMins + " ");
		return RangesKt.coerceIn(movementMins / ((float) maxMovementCount), 0f, 1f);
	}
}
