/*
 * Runs a timed breathing session as a state machine over ordered phases. Each phase plays the
 * request's list of steps one after another, and the cycling phase repeats that list a set number
 * of times. start2 records the session, moves straight from COUNTDOWN into the first phase that
 * has steps, starts a whole-session deadline timer and schedules step 0. Each step runs on its own
 * ActionCountDownTimer whose onFinish picks the next step, the next repeat or the next phase, and
 * clear ends everything when the sequence or the deadline runs out, or when stop is called. Every
 * change reaches the registered listeners through notifyListeners, which runs them at once on the
 * main thread and posts them to the handler otherwise.
 */
package io.moreless.tide3.breath;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.tencent.mars.xlog.Log;
import io.moreless.tide3.breath.session.BreathStep;
import io.moreless.tide3.breath.BreathController;
import io.moreless.tide3.breath.session.BreathRequest;
import io.moreless.tide3.focus.TimerRecord;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BreathTimer {
   /**
    * Not reset by clear, so getRequest still returns the last request after the session has ended.
    */
   private BreathRequest aBreathRequest;
   /**
    * Non-null only from start2 until clear; it is the record handed to onSessionEnded.
    */
   private TimerRecord session;
   /**
    * The running step timer: replaced on each schedule2 call, nulled when a step finishes and
    * cancelled by clear.
    */
   private CountDownTimer cycleTimer;
   private CountDownTimer durationTimer;
   private final Handler anHandler;
   private BreathTimer.TimerState anState;
   /**
    * Repeat number within the current phase: 0 at the start of every phase, raised by one for each
    * extra pass through the cycling steps, and -1 while idle.
    */
   private int anIndex;
   /**
    * A LinkedList lets the same listener be added twice, in which case it is called twice per
    * event; removeListener drops one occurrence.
    */
   private final LinkedList<BreathTimer.TimerListener> anListeners;
   private final String anTag;

   /**
    * Starts idle with index -1, the same values clear restores after a session.
    */
   public BreathTimer(final Handler handler) {
      anHandler = handler;
      anState = BreathTimer.TimerState.IDLE;
      anIndex = -1;
      anListeners = new LinkedList();
      anTag = "BreathTimer";
   }

   // Bit 0 of the mask selects the main-looper handler as default
   public BreathTimer(Handler handler, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? new Handler(Looper.getMainLooper()) : handler);
   }

   @NotNull
   public final BreathTimer.TimerState getState() {
      return anState;
   }

   public final int getIndex() {
      return anIndex;
   }

   @Nullable
   public final TimerRecord getSession() {
      return session;
   }

   public final BreathRequest getRequest() {
      return aBreathRequest;
   }

   public final void addListener(@NotNull final BreathTimer.TimerListener listener) {
      anListeners.add(listener);
   }



   /**
    * Gives the phase after the given one in the fixed order IDLE, COUNTDOWN, BEGINNING, CYCLING,
    * ENDING, FINALE, IDLE. Any of BEGINNING, CYCLING and ENDING whose step list is empty is
    * skipped by recursing on it. For example, with no beginning steps and some cycling steps,
    * COUNTDOWN recurses through BEGINNING and returns CYCLING; with all three lists empty it
    * returns FINALE. The recursion is at most three calls deep.
    */
   private final BreathTimer.TimerState computeNextState(@NotNull BreathTimer.TimerState anState, BreathRequest breathRequest) {
      BreathTimer.TimerState nextState;
      switch(anState) {
      case IDLE:
         nextState = BreathTimer.TimerState.COUNTDOWN;
         break;
      case COUNTDOWN:
         if (!breathRequest.getBeginning().isEmpty()) {
            nextState = BreathTimer.TimerState.BEGINNING;
         } else {
            nextState = this.computeNextState(BreathTimer.TimerState.BEGINNING, breathRequest);
         }
         break;
      case BEGINNING:
         if (!breathRequest.getCycling().isEmpty()) {
            nextState = BreathTimer.TimerState.CYCLING;
         } else {
            nextState = this.computeNextState(BreathTimer.TimerState.CYCLING, breathRequest);
         }
         break;
      case CYCLING:
         if (!breathRequest.getEnding().isEmpty()) {
            nextState = BreathTimer.TimerState.ENDING;
         } else {
            nextState = this.computeNextState(BreathTimer.TimerState.ENDING, breathRequest);
         }
         break;
      case ENDING:
         nextState = BreathTimer.TimerState.FINALE;
         break;
      case FINALE:
         nextState = BreathTimer.TimerState.IDLE;
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      return nextState;
   }

   private final void applyState(BreathTimer.TimerState newState) {
      Log.i(anTag, "state :" + newState);
      // The old state is read before the field is overwritten so listeners receive both; the field
      // is set first so a listener called synchronously sees the new state from getState.
      BreathTimer.TimerState oldState = anState;
      anState = newState;
      notifyListeners((Function1)(new BreathTimer.StateDispatch(newState, oldState)));
   }

   /**
    * Starts the step at the given position in the current phase's list, using that step's duration
    * as the countdown length and ticking every 16 ms. Returns false and starts nothing when there
    * is no request or the phase has no step list. Listeners get onStepChanged before the timer
    * starts.
    */
   private final boolean schedule2(final int index) {
      Log.i(anTag, "schedule() called with: index = ["+index+"]");
      BreathRequest breathRequest = aBreathRequest;
      if (breathRequest!=null){
         List actions = breathRequest.getSteps(anState);
         if (null==actions)return false;
         long duration = ((BreathStep)actions.get(index)).getDuration();
         final class StepDispatch extends Lambda implements Function1{
            public final void dispatch(@NotNull BreathTimer.TimerListener listener) {
               // getIndex is read when the listener runs, so a dispatch posted from another thread
               // reports the repeat number at that later moment.
               listener.onStepChanged(BreathTimer.this.getIndex(), index);
            }

            public Object invoke(Object listener) {
               this.dispatch((BreathTimer.TimerListener)listener);
               return Unit.INSTANCE;
            }

            StepDispatch() {
               super(1);
            }
         }
         final StepDispatch stepDispatch = new StepDispatch();
         final ActionCountDownTimer timer = new ActionCountDownTimer(this, index, actions, breathRequest, duration, duration, 16L);
         notifyListeners((Function1)stepDispatch);
         timer.startTimer();
         cycleTimer =  timer;
         return true;


      }
      return false;
   }



   /**
    * How many times a phase's step list is played: once for BEGINNING and ENDING, the request's
    * loop count for CYCLING, and 0 for any other phase.
    */
   private final int getRepeatCount(BreathRequest request, BreathTimer.TimerState timerState) {
      int count;
      switch(timerState) {
      case BEGINNING:
      case ENDING:
         count = 1;
         break;
      case CYCLING:
         count = request.getLoops();
         break;
      default:
         count = 0;
      }

      return count;
   }

   /**
    * Does nothing unless idle, so a second call during a running session is ignored.
    */
   public final void start2(@NotNull BreathRequest breathRequest) {
      Log.i(anTag, "start:  [request:" + breathRequest + "] ");
      if (anState != BreathTimer.TimerState.IDLE) {
         return;
      }else{
         aBreathRequest = breathRequest;
         TimerRecord timerRecord = new TimerRecord(System.currentTimeMillis());
         timerRecord.setPausedAt(breathRequest.getDuration());

         session = timerRecord;
         anIndex = 0;
         // Two state changes are applied in a row, so listeners see IDLE to COUNTDOWN and then
         // COUNTDOWN to the first phase with steps; no timer runs for the countdown phase itself.
         this.applyState(BreathTimer.TimerState.COUNTDOWN);
         this.applyState(computeNextState(anState,breathRequest));
         BreathController.setRequest(breathRequest);
         notifyListeners((Function1)(new StartingDispatch(breathRequest)));
         // A mutable holder lets the deadline timer's callback read a start time that is only
         // assigned after that timer is started.
         final Ref.LongRef startRef = new Ref.LongRef();
         startRef.element = 0L;
         // This timer caps the whole session at the request's duration, whatever loops remain.
         // When it finishes the session ends as completed. The 1 ms interval only matters
         // for onTick, which does nothing.
         CountDownTimer durationTimer = (new CountDownTimer ( breathRequest.getDuration(), 1L ) {

            public void onTick (long millisUntilFinished) {
            }

            public void onFinish () {
               Log.i ( "spendTime", String.valueOf ( System.currentTimeMillis ( ) - startRef.element ) );
               if (anState != BreathTimer.TimerState.IDLE) {
                  clear ( true );
               }
            }

         }).start();
         this.durationTimer=durationTimer;
         startRef.element = System.currentTimeMillis ();
         // The result is not checked here; if getSteps gives null for the first phase, no step
         // timer runs and only the deadline timer ends the session.
         this.schedule2(0);
         notifyListeners((Function1)(new StartedDispatch(breathRequest)));

      }

   }

   /**
    * Ends a running session early and returns true, or returns false when already idle. The record
    * is marked through clear(false), whereas an end by the deadline or by the last step passes
    * true.
    */
   public final boolean stop(boolean pause) {
      Log.i(anTag, "stop:  [immediately:" + pause + "] ");
      if (anState == BreathTimer.TimerState.IDLE) {
         return false;
      }else{
         clear(false);
         return true;
      }

   }

   /**
    * Both timers are cancelled and dropped before the state goes to IDLE, so their pending ticks
    * and finishes stop. Listeners get the IDLE state change first, then onSessionEnded with the
    * record stamped with the flag and the stop time. The session and index are reset last.
    */
   private final void clear(final boolean pause) {
      Log.i(anTag, "clear:  [completed:" + pause + "] ");
      CountDownTimer tmp = this.durationTimer;
      if (tmp != null) {
         tmp.cancel();
      }

      this.durationTimer = (CountDownTimer)null;
      tmp = this.cycleTimer;
      if (tmp != null) {
         tmp.cancel();
      }

      this.cycleTimer = (CountDownTimer)null;
      // Held in a local because the field is nulled at the end of this method while a posted
      // dispatch may still need the record.
      final TimerRecord tempSession = this.session;
      this.applyState(BreathTimer.TimerState.IDLE);
      if (null != tempSession) {
         tempSession.setPaused ( pause);
         tempSession.setStopTime ( System.currentTimeMillis ( ) );
         final class SessionDispatch extends Lambda implements Function1 {

            public final void dispatch (@NotNull BreathTimer.TimerListener listener) {
               // getIndex is read when the listener runs: on the main thread it is the last repeat
               // number, but a dispatch posted from another thread runs after the index was reset
               // to -1.
               listener.onSessionEnded(tempSession, BreathTimer.this.getIndex());
            }

            public Object invoke(Object listener) {
               this.dispatch((BreathTimer.TimerListener)listener);
               return Unit.INSTANCE;
            }

            SessionDispatch() {
               super(1);
            }

         }
         this.notifyListeners((Function1) (new SessionDispatch()));
      }

      this.session = (TimerRecord)null;
      this.anIndex = -1;

   }

   public final void removeListener(@NotNull final BreathTimer.TimerListener listener) {
      this.anListeners.remove(listener);
   }

   /**
    * 调度到对应的线程去执行
    */
   private final void notifyListeners(@NotNull final Function1 listener) {
      // On the main thread listeners run before this method returns, in the order they were added.
      // From any other thread the whole pass is posted to the handler and runs later, so values
      // read through getters inside a dispatch can have changed by then.
      if (Looper.myLooper() == Looper.getMainLooper()) {
         Iterator iterator = anListeners.iterator();
         while (iterator.hasNext()) {
            listener.invoke ( ( iterator.next() ) );
         }
      }else{
         anHandler.post(new Runnable() {
            public final void run() {
               Iterator iterator = anListeners.iterator();
               while (iterator.hasNext()) {
                  listener.invoke ( ( iterator.next() ) );
               }
            }
         });
      }
   }

   /**
    * Times one step. Its fields are fixed for that step, and on finish it decides what runs next,
    * moving the owning timer's state and repeat number itself.
    */
   public static final class ActionCountDownTimer extends CountDownTimer {
      private long startTime = -1L;
      final BreathTimer outer;
      final int stepIndex;
      final List<BreathStep> actions;
      final BreathRequest request;
      final long stepDuration;

      public final void startTimer() {
         this.startTime = System.currentTimeMillis();
         this.start();
      }

      public void onTick(long millisUntilFinished) {
         // Progress comes from wall-clock time since startTimer rather than from
         // millisUntilFinished: for a 4000 ms step, 1000 ms in gives 0.25. It is not clamped to 1.
         final long elapsed = System.currentTimeMillis() - startTime;
         final float progress = (float) elapsed / stepDuration;
         final class ProgressDispatch extends Lambda implements Function1 {
            public final void dispatch(@NotNull BreathTimer.TimerListener listener) {
               listener.onProgress(outer.getIndex(), stepIndex, stepDuration, elapsed, progress);
            }

            public Object invoke(Object listener) {
               this.dispatch((BreathTimer.TimerListener)listener);
               return Unit.INSTANCE;
            }

            ProgressDispatch() {
               super(1);
            }

         }
         final ProgressDispatch progressDispatch = new ProgressDispatch();
         this.outer.notifyListeners((Function1)progressDispatch);
      }

      public void onFinish() {
         final class IndexDispatch extends Lambda implements Function1{
            public final void dispatch(@NotNull BreathTimer.TimerListener listener) {
               listener.onCycleChanged(outer.getIndex(), stepIndex);
            }

            public Object invoke(Object listener) {
               this.dispatch((BreathTimer.TimerListener)listener);
               return Unit.INSTANCE;
            }

            IndexDispatch() {
               super(1);
            }

         }

           // Listeners hear that the step ended before the next one is scheduled, and cycleTimer
           // is nulled so it never points at a finished timer.
           outer.notifyListeners((Function1)(new IndexDispatch()));
            outer.cycleTimer= (CountDownTimer)null;

           // Three cases, checked in order: another step remains in this list, the list must be
           // played again, or the phase is done.
           if(stepIndex < CollectionsKt.getLastIndex(this.actions)) {
              //进入到下个循环,继续通知监听者  anIndex不变,还是一开始那个
              outer.schedule2(stepIndex+1);
         } else{
             // Example: CYCLING with 3 loops and 2 steps plays steps 0 and 1 with index 0, then
             // with 1, then with 2. At index 2 the test 2 < 2 fails and the phase ends.
             if(outer.getIndex() < outer.getRepeatCount(this.request, outer.getState()) - 1) {
                // 循环次数不够，继续循环
                outer.anIndex = outer.getIndex() + 1;
                outer.schedule2(0);
             } else {
                //进入到下一个阶段
                 BreathTimer.TimerState nextState = outer.computeNextState(outer.getState(), this.request);
                 // Reaching FINALE or IDLE ends the session as completed without applying that
                 // state, and clear then sets IDLE. Any other phase restarts the index at 0 and
                 // plays its first step, ending the session if that phase has no step list.
                 switch(nextState) {
                 case IDLE:
                 case FINALE:
                    outer.clear(true);
                    break;
                 default:
                    outer.anIndex = 0;
                    outer.applyState(nextState);
                    if(!outer.schedule2(0)) {
                       outer.clear(true);
                    }

                 }
             }
          }

      }

      ActionCountDownTimer(
         BreathTimer outer,  final int stepIndex, final List<BreathStep> actions, final BreathRequest request, final long stepDuration, long
         millisInFuture, long countDownInterval) {
         super(millisInFuture, countDownInterval);
         this.outer = outer;
         this.stepIndex = stepIndex;
         this.actions = actions;
         this.request = request;
         this.stepDuration = stepDuration;
      }
   }

   /**
    * Carries the request to onStarted, sent after the first step has been scheduled.
    */
   static final class StartedDispatch extends Lambda implements Function1 {


      final BreathRequest request;

      public final void dispatch(@NotNull BreathTimer.TimerListener listener) {
         listener.onStarted(request);
      }

      public Object invoke(Object listener) {
         this.dispatch((BreathTimer.TimerListener)listener);
         return Unit.INSTANCE;
      }

      StartedDispatch(final BreathRequest request) {
         super(1);
         this.request = request;
      }
   }

   /**
    * Carries the request to onStarting, sent after the state changes and before any timer starts.
    */
   static final class StartingDispatch extends Lambda implements Function1 {


      final BreathRequest request;

      public final void dispatch(@NotNull BreathTimer.TimerListener listener) {
         listener.onStarting(request);
      }

      public Object invoke(Object listener) {
         this.dispatch((BreathTimer.TimerListener)listener);
         return Unit.INSTANCE;
      }

      StartingDispatch(final BreathRequest request) {
         super(1);
         this.request = request;
      }
   }

   /**
    * Carries one transition to onStateChanged; applyState creates one for every state change.
    */
   private static final class StateDispatch extends Lambda implements Function1 {

      final BreathTimer.TimerState newState;
      final BreathTimer.TimerState oldState;

      public final void dispatch(TimerListener listener) {
         ( (TimerListener) ( ( listener ) ) ).onStateChanged ( this.newState, this.oldState );
      }

      public Object invoke(Object listener) {
         this.dispatch ( (TimerListener) ( ( listener ) ) );
         return Unit.INSTANCE;
      }

      StateDispatch(TimerState newState, TimerState oldState) {
         super(1);
         this.newState = newState;
         this.oldState = oldState;
      }
   }

   /**
    * Phases in the order computeNextState walks them; only BEGINNING, CYCLING and ENDING have
    * steps timed here.
    */
   public static enum TimerState {
      IDLE,
      COUNTDOWN,
      BEGINNING,
      CYCLING,
      ENDING,
      FINALE;
   }

   /**
    * In these callbacks, index is the repeat number and stepIndex the position in the phase's step
    * list. onStarting, onStarted and onSessionEnded do nothing unless overridden.
    */
   public interface TimerListener {
      void onStateChanged(@NotNull BreathTimer.TimerState newState, @NotNull BreathTimer.TimerState preState);

      default void onStarting(@NotNull BreathRequest request) { ListenerDefaults.onStartingDefault(this, request); }

      default void onStarted(@NotNull BreathRequest request) { ListenerDefaults.onStartedDefault(this, request); }

      void onCycleChanged(int index, int stepIndex);

      void onStepChanged(int index, int stepIndex);

      void onProgress( int cycleIndex, int stepIndex, long stepDuration, long elapsed, float progress);

      default void onSessionEnded(@NotNull TimerRecord timerRecord, int index) { ListenerDefaults.onSessionEndedDefault(this, timerRecord, index); }

      /**
       * Empty bodies behind the interface's default methods.
       */
      public static final class ListenerDefaults {
         public static void onStartingDefault(@NotNull BreathTimer.TimerListener $this, BreathRequest request) {
         }

         public static void onStartedDefault(@NotNull BreathTimer.TimerListener $this, BreathRequest request) {
         }

         public static void onSessionEndedDefault(@NotNull BreathTimer.TimerListener $this, TimerRecord record, int index) {
         }
      }
   }
}
