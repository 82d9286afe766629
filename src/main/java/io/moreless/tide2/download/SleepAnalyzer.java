/*
 * Turns timed motion readings into sleep stage records, and saves the raw readings as JSON in the
 * app cache. parseSensorEventList2 cuts the readings into runs wherever two readings are more than
 * sixty seconds apart. parseTask2 then scores each run: values are clamped, standardised and
 * marked as movement, averaged per minute, averaged again over five samples into Epochs, and
 * paired into records. A static pool of awake minutes, randomOffset, is shared by every call and
 * may turn the first minutes of a record awake. Same-stage neighbours are then merged, and
 * splitDeepSleepStage2 cuts deep records into random deep and light parts. Calls change the
 * SensorEvent2 objects they are given.
 */
package io.moreless.tide2.download;

import com.google.gson.Gson;
import com.tencent.mars.xlog.Log;
import io.moreless.tide2.model.SleepStageRecord;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class SleepAnalyzer {
   private static final String TAG = "SleepDataComputor";
   /**
    * The one shared parser; parseSensorEventList2 routes every task through it, so the offset
    * state it reads is global.
    */
   public static final SleepAnalyzer.SleepStageParser PARSER = new SleepAnalyzer.SleepStageParser(null);

   /** The sleep stages of a record from its sensor samples, as PARSER reads them. */
   public static List<SleepStageRecord> analyze(List<SleepAnalyzer.SensorEvent2> events, String recordId) {
      return PARSER.parseSensorEventList2(events, recordId);
   }
   // Minutes of extra awake time put in front of the next record that is not awake.
   private static long randomOffset = (long)(Math.random() * (double)15);

   /**
    * Up to five consecutive per-minute samples with one sleep stage; mins and endMins are the
    * minute numbers (time divided by 60) of its first and last sample, both included.
    */
   public static final class Epoch {
      private final long endMins;
      private final long mins;
      private int stage;

      public Epoch(long mins, long endMins, int stage) {
         this.mins = mins;
         this.endMins = endMins;
         this.stage = stage;
      }

      public final long getEndMins() {
         return this.endMins;
      }

      public final long getMins() {
         return this.mins;
      }

      public final int getStage() {
         return this.stage;
      }

      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof SleepAnalyzer.Epoch) {
               SleepAnalyzer.Epoch epoch = (SleepAnalyzer.Epoch)other;
               if (this.mins == epoch.mins && this.endMins == epoch.endMins && this.stage == epoch.stage) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }

      public int hashCode() {
         long value = this.mins;
         int minsHash = Long.hashCode(value);
         value = this.endMins;
         int endMinsHash = Long.hashCode(value);
         return (minsHash * 31 + endMinsHash) * 31 + this.stage;
      }

      public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("Epoch(mins=");
         builder.append(this.mins);
         builder.append(", endMins=");
         builder.append(this.endMins);
         builder.append(", stage=");
         builder.append(this.stage);
         builder.append(")");
         return builder.toString();
      }
   }

   /**
    * One motion reading: time is in Unix seconds, since the parser divides it by 60 for minutes
    * and turns minutes back into milliseconds for dates, and stage stays 0 until parseTask2 marks
    * it 1 or 15.
    */
   public static final class SensorEvent2 {
      private int stage;
      private final long time;
      private double value;

      public SensorEvent2(double value, long time) {
         this.value = value;
         this.time = time;
      }

      public final double getValue() {
         return this.value;
      }

      public final int getStage() {
         return this.stage;
      }

      /**
       * Returns the same time as getTime; the parser reads time through this accessor.
       */
      public final long getTime$app_channelRelease() {
         return this.time;
      }

      public final long getTime() {
         return this.time;
      }

      // The normalized score is not kept.
      public final void setNormalized(double normalized) {
      }

      public final void setStage(int stage) {
         this.stage = stage;
      }

      public final void setValue(double value) {
         this.value = value;
      }
   }

   /**
    * One minute of a task: mins is the minute number, and value is the mean event stage in that
    * minute times 60.
    */
   public static final class Sample {
      private long mins;
      private double value;

      public Sample(long mins, double value) {
         this.mins = mins;
         this.value = value;
      }

      public final long getMins() {
         return this.mins;
      }

      public final double getValue() {
         return this.value;
      }

      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof SleepAnalyzer.Sample) {
               SleepAnalyzer.Sample sample = (SleepAnalyzer.Sample)other;
               if (this.mins == sample.mins && Double.compare(this.value, sample.value) == 0) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }

      public int hashCode() {
         long value = this.mins;
         int minsHash = Long.hashCode(value);
         int valueHash = Double.hashCode(this.value);
         return minsHash * 31 + valueHash;
      }

      public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("Sample(mins=");
         builder.append(this.mins);
         builder.append(", value=");
         builder.append(this.value);
         builder.append(")");
         return builder.toString();
      }
   }

   /**
    * Collects a run of events in arrival order; parseSensorEventList2 starts a new task whenever
    * isGapExceeded reports the next event as too late.
    */
   public static final class SensorTask {
      private final ArrayList<SleepAnalyzer.SensorEvent2> events = new ArrayList<>();

      public final void addEvent(SleepAnalyzer.SensorEvent2 event) {
         this.events.add(event);
      }

      public final ArrayList<SleepAnalyzer.SensorEvent2> getEvents() {
         return this.events;
      }

      // True when the event comes more than a minute after the last one of this task.
      public final boolean isGapExceeded(SleepAnalyzer.SensorEvent2 event) {
         // An empty task never reports a gap. Example: with the last event at 1000 s, an event at
         // 1061 s is a gap (1000 < 1001), but one at 1060 s is not.
         return !this.events.isEmpty() && CollectionsKt.last(this.events).getTime$app_channelRelease() < event.getTime$app_channelRelease() - 60L;
      }
   }

   public static final class SleepStageParser {
      private SleepStageParser() {
      }

      public SleepStageParser(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Writes each event's time and raw value to log_file in the cache directory, as one JSON
       * object wrapped by UploadEvents.
       */
      private final void saveEvents(List<SleepAnalyzer.SensorEvent2> events) {
         ArrayList<SleepAnalyzer.UploadEvent> uploadEvents = new ArrayList<>();

         for (SleepAnalyzer.SensorEvent2 event : events) {
            uploadEvents.add(new SleepAnalyzer.UploadEvent(event.getTime$app_channelRelease(), event.getValue()));
         }

         String json = (new Gson()).toJson(new SleepAnalyzer.UploadEvents(uploadEvents));
         File file = new File(ApplicationHolder.getApplication().getCacheDir(), "log_file");
         // The earlier file is deleted first, so the file holds only this call's events.
         if (file.exists()) {
            file.delete();
         }

         FileUtils.writeText(json, file);
      }

      /**
       * randomOffset is static, so every parser and every later call sees the same value; once a
       * record uses it up, it stays 0 until setRandomOffset sets it again.
       */
      public final long getRandomOffset() {
         return SleepAnalyzer.randomOffset;
      }

      public final String getTag() {
         return SleepAnalyzer.TAG;
      }

      public final void setRandomOffset(long offset) {
         SleepAnalyzer.randomOffset = offset;
      }

      /**
       * Splits the events into gap-free tasks and joins each task's records in task order; the gap
       * test compares each event only with the last event of the current task.
       */
      public final List<SleepStageRecord> parseSensorEventList2(List<SleepAnalyzer.SensorEvent2> events, String recordId) {
         Log.d(this.getTag(), "parseSensorEventList() called with: events = [" + events + "], recordId = [" + recordId + ']');
         // Saving runs before parsing, so the file gets the unclamped values that parseTask2 later
         // overwrites in place.
         this.saveEvents(events);
         ArrayList<SleepStageRecord> records = new ArrayList<>();
         SleepAnalyzer.SensorTask task = new SleepAnalyzer.SensorTask();
         ArrayList<SleepAnalyzer.SensorTask> tasks = new ArrayList<>();
         // The first task is added up front, so an empty event list still gives one empty task,
         // for which parseTask2 returns an empty list.
         tasks.add(task);
         Iterator<SleepAnalyzer.SensorEvent2> eventIterator = events.iterator();

         while(eventIterator.hasNext()) {
            SleepAnalyzer.SensorEvent2 event = eventIterator.next();
            // Example: events at 0, 30 and 200 seconds give the tasks [0, 30] and [200], since 30
            // < 200 - 60.
            if (task.isGapExceeded(event)) {
               task = new SleepAnalyzer.SensorTask();
               tasks.add(task);
            }

            task.addEvent(event);
         }

         Iterator<SleepAnalyzer.SensorTask> taskIterator = tasks.iterator();

         while(taskIterator.hasNext()) {
            task = taskIterator.next();
            records.addAll(SleepAnalyzer.PARSER.parseTask2(task, recordId));
         }

         return records;
      }

      /**
       * Scores one task into records with stage 0 awake, 1 light and 2 deep; it overwrites each
       * event's value and stage, reads and writes the shared randomOffset, and returns the merged
       * list with deep records split.
       */
      public final List<SleepStageRecord> parseTask2(SleepAnalyzer.SensorTask task, String recordId) {
         Log.d(this.getTag(), "parseTask() called with: task = [" + task + "], recordId = [" + recordId + ']');
         ArrayList<SleepAnalyzer.SensorEvent2> events = task.getEvents();
         Iterator<SleepAnalyzer.SensorEvent2> eventIterator = events.iterator();

         while(eventIterator.hasNext()) {
            SleepAnalyzer.SensorEvent2 event = eventIterator.next();
            // Values above 0.9 are cut to 0.9 in the events themselves, before the mean and
            // deviation are taken.
            if (event.getValue() > 0.9D) {
               event.setValue(0.9D);
            }
         }

         eventIterator = events.iterator();

         double mean;
         for(mean = 0.0D; eventIterator.hasNext(); mean += eventIterator.next().getValue()) {
            ;
         }

         mean /= (double)events.size();
         eventIterator = events.iterator();

         double deviation = 0.0D;
         while(eventIterator.hasNext()) {
            double difference = eventIterator.next().getValue() - mean;
            deviation += difference * difference;
         }

         // Population standard deviation: the squared distances are divided by the count, not by
         // the count minus one.
         deviation = Math.sqrt(deviation / (double)events.size());

         // Events far from the mean, in standard deviations, count as movement.
         for (SleepAnalyzer.SensorEvent2 event : events) {
            // Example: with mean 0.5 and deviation 0.2, value 0.8 scores 1.5 and gets stage 15,
            // and value 0.7 scores 1.0 and gets stage 1; value 0.2 scores -1.5 and, because the
            // absolute score is tested, also gets 15.
            double score = (event.getValue() - mean) / deviation;
            event.setNormalized(score);
            if (Math.abs(score) > 1.31D) {
               event.setStage(15);
            } else if (Math.abs(score) > 0.9D) {
               event.setStage(1);
            }
         }

         ArrayList<SleepAnalyzer.Epoch> epochs = new ArrayList<>();
         // LinkedHashMap keeps the minutes in the order their first event appears, so the samples
         // follow event order.
         Map<Long, List<SleepAnalyzer.SensorEvent2>> eventsByMinute = new LinkedHashMap<>();

         for (SleepAnalyzer.SensorEvent2 event : events) {
            // Integer division floors seconds to a minute number: 3540 s and 3599 s both fall in
            // minute 59.
            Long minute = event.getTime$app_channelRelease() / (long)60;
            List<SleepAnalyzer.SensorEvent2> group = eventsByMinute.get(minute);
            if (group == null) {
               group = new ArrayList<>();
               eventsByMinute.put(minute, group);
            }

            group.add(event);
         }

         Collection<SleepAnalyzer.Sample> samples = new ArrayList<>(eventsByMinute.size());

         for (Map.Entry<Long, List<SleepAnalyzer.SensorEvent2>> entry : eventsByMinute.entrySet()) {
            long minute = entry.getKey();
            List<SleepAnalyzer.SensorEvent2> group = entry.getValue();
            int stageSum = 0;

            for (SleepAnalyzer.SensorEvent2 event : group) {
               stageSum += event.getStage();
            }

            // Example: a minute with four events, one at stage 15 and three at 0, gets 15 / 4 * 60
            // = 225; a minute whose events are all at stage 1 gets 60.
            samples.add(new SleepAnalyzer.Sample(minute, (double)stageSum / (double)group.size() * (double)60));
         }

         Map<Integer, List<IndexedValue<SleepAnalyzer.Sample>>> samplesByEpoch = new LinkedHashMap<>();

         for (IndexedValue<SleepAnalyzer.Sample> indexed : CollectionsKt.withIndex(samples)) {
            // Samples are grouped five at a time by position, not by clock time, so an epoch can
            // span more than five minutes when minutes are missing, and the last epoch can hold
            // fewer than five samples.
            Integer epochIndex = indexed.getIndex() / 5;
            List<IndexedValue<SleepAnalyzer.Sample>> group = samplesByEpoch.get(epochIndex);
            if (group == null) {
               group = new ArrayList<>();
               samplesByEpoch.put(epochIndex, group);
            }

            group.add(indexed);
         }

         // The average movement of five minutes gives the stage: 0 awake, 1 light, 2 deep.
         for (Map.Entry<Integer, List<IndexedValue<SleepAnalyzer.Sample>>> entry : samplesByEpoch.entrySet()) {
            List<IndexedValue<SleepAnalyzer.Sample>> group = entry.getValue();
            double total = 0.0D;

            for (IndexedValue<SleepAnalyzer.Sample> indexed : group) {
               total += indexed.getValue().getValue();
            }

            double average = total / (double)group.size();
            int stage = 2;
            // Example: samples 225, 0, 0, 0, 0 average 45, which is above 3 and not above 60, so
            // the epoch is light; an average of 3 or less is deep.
            if (average > (double)60) {
               stage = 0;
            } else if (average > (double)3) {
               stage = 1;
            } else {
               // A would-be deep epoch right after an awake one becomes light; the check reads the
               // previous epoch's final stage, so only the first epoch after awake is raised this
               // way.
               SleepAnalyzer.Epoch previous = CollectionsKt.lastOrNull(epochs);
               if (previous != null && previous.getStage() == 0) {
                  Log.d(SleepAnalyzer.PARSER.getTag(), "epoch down level ");
                  stage = 1;
               }
            }

            SleepAnalyzer.Epoch epoch = new SleepAnalyzer.Epoch(CollectionsKt.first(group).getValue().getMins(), CollectionsKt.last(group).getValue().getMins(), stage);
            epochs.add(epoch);
            Log.d(SleepAnalyzer.PARSER.getTag(), "make epoch: " + epoch);
         }

         ArrayList<SleepStageRecord> records = new ArrayList<>();
         Map<Integer, List<IndexedValue<SleepAnalyzer.Epoch>>> epochsByPair = new LinkedHashMap<>();

         for (IndexedValue<SleepAnalyzer.Epoch> indexed : CollectionsKt.withIndex(epochs)) {
            // Epochs are paired by position, 0 with 1, 2 with 3 and so on; with an odd count the
            // last epoch stands alone.
            Integer pairIndex = indexed.getIndex() / 2;
            List<IndexedValue<SleepAnalyzer.Epoch>> group = epochsByPair.get(pairIndex);
            if (group == null) {
               group = new ArrayList<>();
               epochsByPair.put(pairIndex, group);
            }

            group.add(indexed);
         }

         Collection<Unit> mapped = new ArrayList<>(epochsByPair.size());

         for (Map.Entry<Integer, List<IndexedValue<SleepAnalyzer.Epoch>>> entry : epochsByPair.entrySet()) {
            List<IndexedValue<SleepAnalyzer.Epoch>> group = entry.getValue();
            Iterator<IndexedValue<SleepAnalyzer.Epoch>> groupIterator = group.iterator();
            IndexedValue<SleepAnalyzer.Epoch> lowest;
            if (!groupIterator.hasNext()) {
               lowest = null;
            } else {
               lowest = groupIterator.next();
               if (groupIterator.hasNext()) {
                  int lowestStage = lowest.getValue().getStage();

                  // Keeps the smallest stage of the pair, so awake wins over light and light over
                  // deep; on a tie the first epoch stays, since only a strictly smaller stage
                  // replaces it.
                  do {
                     IndexedValue<SleepAnalyzer.Epoch> next = groupIterator.next();
                     int nextStage = next.getValue().getStage();
                     if (lowestStage > nextStage) {
                        lowest = next;
                        lowestStage = nextStage;
                     }
                  } while(groupIterator.hasNext());
               }
            }

            int stage;
            if (lowest != null) {
               stage = lowest.getValue().getStage();
            } else {
               stage = CollectionsKt.first(group).getValue().getStage();
            }

            // The minute number times 60 000 gives the Date in milliseconds.
            Date startTime = new Date(CollectionsKt.first(group).getValue().getMins() * (long)60 * (long)1000);
            // Inclusive span: epochs 100-104 and 105-109 give 109 - 100 + 1 = 10 minutes.
            long minutes = CollectionsKt.last(group).getValue().getEndMins() - CollectionsKt.first(group).getValue().getMins() + 1L;
            SleepStageRecord record;
            // Pending awake minutes are taken from the start of the next record that is not awake.
            if (stage != 0 && SleepAnalyzer.PARSER.getRandomOffset() > 0L) {
               // Example with randomOffset 12 and two 10-minute light pairs: the first pair
               // becomes 10 awake minutes and leaves 2 pending; the second becomes 2 awake minutes
               // plus 8 light minutes starting 2 minutes later, and the offset drops to 0. Awake
               // pairs leave the offset alone.
               if (minutes >= SleepAnalyzer.PARSER.getRandomOffset()) {
                  Log.d(SleepAnalyzer.PARSER.getTag(), "make record with additional awakeTime : " + SleepAnalyzer.PARSER.getRandomOffset());
                  // The awake part starts at the pair's start and lasts exactly the pending
                  // minutes.
                  record = new SleepStageRecord(0L, recordId, startTime, new Duration(SleepAnalyzer.PARSER.getRandomOffset() * (long)60 * (long)1000), 0);
                  records.add(record);
                  Log.d(SleepAnalyzer.PARSER.getTag(), "make record: " + record);
                  minutes -= SleepAnalyzer.PARSER.getRandomOffset();
                  Duration duration = new Duration(minutes * (long)60 * (long)1000);
                  Date shiftedStart = new Date((CollectionsKt.first(group).getValue().getMins() + SleepAnalyzer.PARSER.getRandomOffset()) * (long)60 * (long)1000);
                  record = new SleepStageRecord(0L, recordId, shiftedStart, duration, stage);
                  records.add(record);
                  Log.d(SleepAnalyzer.PARSER.getTag(), "make record: " + record);
                  // Once spent, the pending awake time is 0 for every later task and call.
                  SleepAnalyzer.PARSER.setRandomOffset(0L);
               } else {
                  record = new SleepStageRecord(0L, recordId, startTime, new Duration(minutes * (long)60 * (long)1000), 0);
                  records.add(record);
                  // The whole pair became awake, so its minutes come off the pending time.
                  SleepAnalyzer.PARSER.setRandomOffset(SleepAnalyzer.PARSER.getRandomOffset() - minutes);
                  Log.d(SleepAnalyzer.PARSER.getTag(), "make record: " + record);
               }
            } else {
               record = new SleepStageRecord(0L, recordId, startTime, new Duration(minutes * (long)60 * (long)1000), stage);
               records.add(record);
               Log.d(SleepAnalyzer.PARSER.getTag(), "make record: " + record);
            }

            mapped.add(Unit.INSTANCE);
         }

         // With no records there is nothing to merge or split, and the empty list is returned as
         // is.
         if (records.isEmpty()) {
            return records;
         } else {
            ArrayList<SleepStageRecord> result = new ArrayList<>();
            ArrayList<SleepStageRecord> merged = new ArrayList<>();

            // Adjacent records with equal stages fold into the earlier one, which keeps its start
            // and gains the later one's duration. Example: awake 10, awake 2, light 8 becomes
            // awake 12, light 8.
            for (SleepStageRecord record : records) {
               SleepStageRecord last = CollectionsKt.lastOrNull(merged);
               if (last == null) {
                  merged.add(record);
                  continue;
               }

               if (last.getStage() != record.getStage()) {
                  merged.add(record);
               } else {
                  long lastMillis = last.getDuration().getTimeMillis();
                  // The record object in merged is the same one held in records, so the stages log
                  // below also shows the longer duration.
                  last.setDuration(new Duration(lastMillis + record.getDuration().getTimeMillis()));
               }
            }

            for (SleepStageRecord record : merged) {
               // Only deep records are split; the others pass through in order.
               if (record.getStage() == 2) {
                  result.addAll(SleepAnalyzer.PARSER.splitDeepSleepStage2(record));
               } else {
                  result.add(record);
               }
            }

            Log.d(this.getTag(), "parseTask() called with: stages : " + records);
            Log.d(this.getTag(), "parseTask() called with: stagemerged : " + merged);
            Log.d(this.getTag(), "parseTask() called with: result: " + result);
            return result;
         }
      }

      // Breaks a deep sleep record into deep parts of random length with light parts between them.
      public final List<SleepStageRecord> splitDeepSleepStage2(SleepStageRecord stage) {
         // Deep and light parts alternate from the record's start, deep first, each starting where
         // the previous one ends; deep parts keep the record's stage, and light parts get stage 1.
         Log.d(this.getTag(), "splitDeepSleepStage() called with: stage = [" + stage + ']');
         ArrayList<SleepStageRecord> parts = new ArrayList<>();
         // The start time in milliseconds, kept as a double and moved forward by each part's
         // length.
         double start = (double)stage.getStartTime().getTime();

         long remaining;
         long lightMinutes;
         for(long minutes = stage.getDuration().convert(TimeUnit.MINUTES); minutes > (long)0; minutes = remaining - lightMinutes) {
            // A record shorter than five minutes comes back unsplit, as a one-element list.
            if (minutes < (long)5) {
               return CollectionsKt.listOf(new SleepStageRecord[]{stage});
            }

            // Deep length, truncated to whole minutes: 20 to 34 when at least 60 minutes remain,
            // 10 to 24 from 30 minutes, otherwise 5 to 14; it is then capped at what remains.
            long deepMinutes = (long)(minutes >= (long)60 ? Math.random() * (double)15 + (double)20
                    : (minutes >= (long)30 ? Math.random() * (double)15 + (double)10 : Math.random() * (double)10 + (double)5));
            if (deepMinutes > minutes) {
               deepMinutes = minutes;
            }

            SleepStageRecord deepPart = new SleepStageRecord(0L, stage.getRecordId(), new Date((long)start), new Duration(deepMinutes * (long)60 * (long)1000), stage.getStage());
            parts.add(deepPart);
            Log.d(this.getTag(), "splitDeepSleepStage: " + deepPart);
            double lightStart = start + deepMinutes * (long)1000 * (long)60;
            remaining = minutes - deepMinutes;
            // No light part follows a deep part that used up the remaining minutes.
            if (remaining <= (long)0) {
               return parts;
            }

            // Light length is 20 to 59 minutes plus the deep part's length, capped at what
            // remains. Example: 90 minutes with 25 deep leaves 65; a 50-minute light part then
            // leaves 15, whose deep part is 5 to 14 minutes.
            lightMinutes = (long)(Math.random() * (double)40 + (double)20 + (double)deepMinutes);
            if (lightMinutes > remaining) {
               lightMinutes = remaining;
            }

            SleepStageRecord lightPart = new SleepStageRecord(0L, stage.getRecordId(), new Date((long)lightStart), new Duration(lightMinutes * (long)60 * (long)1000), 1);
            parts.add(lightPart);
            Log.d(this.getTag(), "splitDeepSleepStage: " + lightPart);
            start = lightStart + (long)1000 * lightMinutes * (long)60;
         }

         return parts;
      }
   }

   /**
    * One reading as written to log_file; Gson names its JSON fields after the fields time and
    * acceleration, and acceleration carries the event's value.
    */
   public static final class UploadEvent {
      private final double acceleration;
      private final long time;

      public UploadEvent(long time, double acceleration) {
         this.time = time;
         this.acceleration = acceleration;
      }

      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof SleepAnalyzer.UploadEvent) {
               SleepAnalyzer.UploadEvent event = (SleepAnalyzer.UploadEvent)other;
               if (this.time == event.time && Double.compare(this.acceleration, event.acceleration) == 0) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }

      public int hashCode() {
         long value = this.time;
         int timeHash = Long.hashCode(value);
         int accelerationHash = Double.hashCode(this.acceleration);
         return timeHash * 31 + accelerationHash;
      }

      public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("UploadEventList(time=");
         builder.append(this.time);
         builder.append(", acceleration=");
         builder.append(this.acceleration);
         builder.append(")");
         return builder.toString();
      }
   }

   /**
    * Wraps the readings so that Gson writes them as one object holding an events array.
    */
   public static final class UploadEvents {
      private final List<SleepAnalyzer.UploadEvent> events;

      public UploadEvents(List<SleepAnalyzer.UploadEvent> events) {
         this.events = events;
      }

      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof SleepAnalyzer.UploadEvents) {
               SleepAnalyzer.UploadEvents uploadEvents = (SleepAnalyzer.UploadEvents)other;
               if (Intrinsics.areEqual(this.events, uploadEvents.events)) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }

      public int hashCode() {
         List<SleepAnalyzer.UploadEvent> list = this.events;
         int hash;
         if (list != null) {
            hash = list.hashCode();
         } else {
            hash = 0;
         }

         return hash;
      }

      public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("UploadEvents(events=");
         builder.append(this.events);
         builder.append(")");
         return builder.toString();
      }
   }
}
