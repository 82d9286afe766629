package io.moreless.tide2.model

import app.sleep.timer.SleepTimerRecord
import java.util.Date
import java.util.UUID

/**
 * The stored record of a finished sleep or nap session: the timer's stamps as dates (a stamp never
 * set stays at or before the epoch, which the record treats as missing), recorded now, under a new
 * local id.
 */
fun SleepTimerRecord.toSleepRecord(): SleepRecord = SleepRecord(
    id = UUID.randomUUID().toString(),
    type = type,
    startTime = Date(startTime),
    lieDownTime = Date(lieDownTime),
    getupTime = Date(getupTime),
    sleepTime = Date(sleepTime),
    wakeTime = Date(wakeTime),
    alarmTime = Date(alarmTime),
    endTime = Date(endTime),
    recordedTime = Date()
)
