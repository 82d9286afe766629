/*
 * Drives the focus screen while a session is running. The constructor wires up the session
 * listener, a 16 ms ticker, scene sound, the flip movement recorder, the end alarm and a
 * preference listener, and destroy undoes those registrations. Each tick refreshes the
 * remaining-time text, the ring, the module progress and the posted events. Pausing, by button or
 * by a flip reported as false, hands the session to the rest state, and a stop not made by the
 * user finishes it through the flip strategy. Immersive mode swaps the pause button for hold and
 * launcher controls owned by ImmersiveFocusController, and it can be toggled live through the
 * preference.
 */
package io.moreless.tide3.focus.focusscreen;

import android.content.SharedPreferences;
import android.util.SparseIntArray;
import android.view.View;

import com.tencent.mars.xlog.Log;

import io.moreless.tide2.R;
import io.moreless.tide2.announcement.dialog.AlertDialogFragment;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.download.SenseyHolder;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.SessionLog;
import io.moreless.tide2.preferences.AppPreferences.FocusPrefs;
import io.moreless.tide2.util.DurationFormatKt;
import io.moreless.tide2.util.FragmentNavKt;
import io.moreless.tide2.util.SparseArrayKt;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.base.module.ModuleEvent;
import io.moreless.tide3.base.module.ModuleStatus;
import io.moreless.tide3.focus.DurationTimerPolicy;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusFragment;
import io.moreless.tide3.focus.FocusProgress;
import io.moreless.tide3.focus.FocusService;
import io.moreless.tide3.focus.FocusSessionController;
import io.moreless.tide3.focus.FocusSessionController.FocusSessionListener;
import io.moreless.tide3.focus.FocusSessionController.SessionState;
import io.moreless.tide3.focus.TimerRecord;
import io.moreless.tide3.scene.ScenePlayer;
import io.moreless.tide3.scene.SceneRepositoryProvider;
import io.moreless.tide3.sleepstory.SleepStoryController;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import prefs.delegate.CacheStore;

public class FocusRunningState extends FocusPageBase implements FocusSessionController.FocusSessionListener, ModuleStatus, SharedPreferences.OnSharedPreferenceChangeListener {
   /**
    * Null unless immersive mode is on. It is created in the constructor or by the preference
    * listener, stopped on destroy, and stopped and cleared when the preference turns immersive
    * mode off.
    */
   private ImmersiveFocusController immersiveHelper;
   private final FocusSessionController focusController;
   private final String logTag;
   /**
    * Final and set to true in the constructor, so isStarted always reports true for this page.
    */
   private final boolean immersive;
   private final ScenePlayer soundPlayer;
   private int titleRes;
   /**
    * Remaining-time text. It is refreshed on every tick and returned as the status subtext.
    */
   private String timeText;

   public FocusRunningState(FocusSessionController focusController, FocusController controller) {
      super(controller, focusController);
      this.focusController = focusController;
      this.immersive = true;
      this.titleRes = R.string.stat_title_focus_ongoing;
      this.timeText = "";
      this.soundPlayer = SceneRepositoryProvider.instance.getPlayer(ApplicationHolder.getApplication());
      this.logTag = "StateFocusRuning";
      focusController.addListener(this);
      // Entering this state means the session runs, so a paused session is resumed before the
      // ticker starts.
      if (focusController.getState() == SessionState.PAUSED) {
         focusController.resume();
      }

      // Ticks every 16 ms, about 62 times a second. Each tick drives the text, ring and event
      // updates in onTick.
      focusController.startTicker(16L, TimeUnit.MILLISECONDS);
      // Scene sound resumes only when sound is enabled in the config and no sleep story is
      // playing.
      if (controller.getConfig().isSoundEnabled() && !SleepStoryController.INSTANCE.isPlayingStory()) {
         Log.i(this.logTag, "play when focus start ");
         this.soundPlayer.resume();
      }

      this.setStatusText(DurationFormatKt.formatRemaining(focusController));
      FocusController shared = FocusController.INSTANCE;
      // The shared flip recorder receives movement callbacks from here until destroy removes it,
      // so it only hears movements while this state is alive.
      MovementRecorder recorder = shared.getFlipState();
      if (recorder != null) {
         SenseyHolder.INSTANCE.get(ApplicationHolder.getApplication()).addListener(recorder);
      }

      // A pending record left on the shared controller is inserted and then cleared. A later
      // construction of this state therefore cannot insert it a second time.
      FocusRecord record = shared.getCurrentRecord();
      if (record != null) {
         this.getController().insertRecordAsync(false, record);
      }

      shared.setCurrentRecord((FocusRecord)null);
      // The end alarm is registered only for a finite policy with a positive end time. An infinite
      // or unset timer gets no alarm. destroy cancels the alarm in every case.
      DurationTimerPolicy policy = focusController.getTimerPolicy();
      if (policy != null && !policy.isInfinite() && policy.getEndTime() > 0L) {
         FocusService.registerAlarm(policy.getEndTime());
      }

      if (shared.getConfig().isImmersiveMode()) {
         this.immersiveHelper = new ImmersiveFocusController(focusController);
      }

      // Paired with the unregister call in destroy. Without that call this state would keep
      // receiving preference changes after it is gone.
      SharedPreferencesHolder.INSTANCE.getInstance().registerOnSharedPreferenceChangeListener(this);
   }

   public static final void onPauseClicked(FocusRunningState $this) {
      $this.pauseFocus();
   }

   /**
    * The session is paused before the module switches to rest. Both the pause button and
    * onFlipChanged(false) arrive here.
    */
   private final void pauseFocus() {
      this.focusController.pause();
      this.getFocusModule().switchToRest(this.focusController);
   }

   /**
    * The remaining-time text is formatted once and reused for the status text, the progress event
    * and the timer label. ModuleEvent(10) is posted on every tick. A FocusProgress is built and
    * posted only when something subscribes to it.
    */
   @Override
   public void onTick(long elapsed, TimerRecord record) {
      FocusSessionListener.DefaultImpls.onTick(this, elapsed, record);
      String text = DurationFormatKt.formatRemaining(this.focusController);
      this.setStatusText(text);
      EventBus.getDefault().post(new ModuleEvent(10));
      float progress = this.focusController.getProgress();
      if (EventBus.getDefault().hasSubscriberForEvent(FocusProgress.class)) {
         EventBus.getDefault().post(new FocusProgress(progress, text));
      }

      FocusFragment fragment = this.getFocusView();
      // The ring value is the ring max times the progress fraction, truncated by the int cast.
      // With a max of 1000, progress 0.25 gives 250 and progress 0.2499 gives 249.
      if (fragment != null) {
         ((ProgressIndicator)fragment.findCachedView(R.id.focusTimerRing)).setProgress((int)((float)((ProgressIndicator)fragment.findCachedView(R.id.focusTimerRing)).getMax() * progress));
         ((TideTextView)fragment.findCachedView(R.id.timerLabel)).setText(text);
      }

      // The module gets the raw fraction, not the truncated ring value.
      this.getFocusModule().setProgress(progress);
   }

   @Override
   public void setStatusText(String text) {
      this.timeText = text;
   }

   @Override
   public int getStatusTextRes() {
      return this.titleRes;
   }

   @Override
   public String getStatusSubtext() {
      return this.timeText;
   }

   /**
    * Only the listener interface's default behaviour runs for state changes. The resume, pause and
    * start callbacks below do the same and add nothing for this page.
    */
   @Override
   public void onStateChanged(SessionState from, SessionState to) {
      FocusSessionListener.DefaultImpls.onStateChanged(this, from, to);
   }

   /**
    * Adds the running-hint icon and tag name. It then adds the helper's hold and launcher views,
    * or the pause button alone when there is no helper or the helper returns null.
    */
   @Override
   public List<View> getExcludedViews(BaseModuleFragment fragment) {
      List excluded = CollectionsKt.plus(super.getExcludedViews(fragment), CollectionsKt.listOf(new View[]{fragment.findCachedView(R.id.iv_tag_icon_running_hint), fragment.findCachedView(R.id.tv_tag_name_running_hint)}));
      ImmersiveFocusController helper = this.immersiveHelper;
      List extra;
      if (helper == null || (extra = helper.getHoldAndLauncherViews(fragment)) == null) {
         extra = CollectionsKt.listOf((TideButton)fragment.findCachedView(R.id.tb_pause));
      }

      return CollectionsKt.plus(excluded, extra);
   }

   @Override
   public void attachView() {
      // The hold listener is attached on every attach and detached again in detachView.
      super.attachView();
      ImmersiveFocusController helper = this.immersiveHelper;
      if (helper != null) {
         helper.attachHoldListener();
      }

      FocusFragment fragment = this.getFocusView();
      if (fragment != null) {
         fragment.findCachedView(R.id.tb_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               FocusRunningState.onPauseClicked(FocusRunningState.this);
            }
         });
         // A stored guide dialog is handed to subscribe and then cleared from the fragment, so a
         // later attach does not hand it over a second time.
         AlertDialogFragment guide = fragment.getGuideInfo();
         if (guide != null) {
            FragmentNavKt.subscribe(guide);
         }

         fragment.setGuideInfo((AlertDialogFragment)null);
      }
   }

   @Override
   public void onFlipChanged(boolean value) {
      // A false flip pauses the session and moves it to rest. A true flip only reaches the base
      // handling.
      super.onFlipChanged(value);
      Log.i(this.logTag, "changeFlip() called with: flip = [" + value + ']');
      if (!value) {
         this.pauseFocus();
      }

   }

   @Override
   public void onSessionStopped(boolean fromUser, TimerRecord record) {
      // Only a stop not made by the user finishes the session here. A user stop is only logged.
      FocusSessionListener.DefaultImpls.onSessionStopped(this, fromUser, record);
      Log.i(this.logTag, "onEnd() called with: fromUser = [" + fromUser + "], record = [" + record + ']');
      if (!fromUser) {
         this.finishSession();
      }

   }

   @Override
   public void destroy() {
      // The helper is stopped but not cleared. The recorder is looked up again from the shared
      // controller, so removal matches only if it is the same recorder registered in the
      // constructor.
      super.destroy();
      ImmersiveFocusController helper = this.immersiveHelper;
      if (helper != null) {
         helper.stop();
      }

      this.focusController.removeListener(this);
      MovementRecorder recorder = FocusController.INSTANCE.getFlipState();
      if (recorder != null) {
         SenseyHolder.INSTANCE.get(ApplicationHolder.getApplication()).removeListener(recorder);
      }

      FocusService.cancelAlarm();
      SharedPreferencesHolder.INSTANCE.getInstance().unregisterOnSharedPreferenceChangeListener(this);
   }

   @Override
   public void detachView() {
      super.detachView();
      ImmersiveFocusController helper = this.immersiveHelper;
      if (helper != null) {
         helper.detachHoldListener();
      }

   }

   @Override
   public void onSessionResumed(TimerRecord record) {
      FocusSessionListener.DefaultImpls.onSessionResumed(this, record);
   }

   @Override
   public void onSessionPaused(TimerRecord record) {
      FocusSessionListener.DefaultImpls.onSessionPaused(this, record);
   }

   /**
    * Ends the session through a flip strategy built by the module for this session.
    * onSessionStopped calls it for stops not made by the user.
    */
   public final void finishSession() {
      this.getFocusModule().createFlipStrategy(this.focusController).finish();
   }

   @Override
   public void onSessionStarted(boolean fromUser, TimerRecord record) {
      FocusSessionListener.DefaultImpls.onSessionStarted(this, fromUser, record);
   }

   @Override
   public boolean isStarted() {
      return this.immersive;
   }

   // Switches between the pause button and the immersive controls when the immersive preference changes.
   @Override
   public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
      FocusPrefs prefs = FocusPrefs.INSTANCE;
      // Keys other than the immersive key are ignored. The new value is read back from the shared
      // preferences instance, not from the one passed in, and copied into the controller config.
      if (kotlin.jvm.internal.Intrinsics.areEqual(prefs.getImmersiveMode().getKey(), key)) {
         boolean enable = CacheStore.read(SharedPreferencesHolder.INSTANCE.getInstance(), prefs.getImmersiveMode()).booleanValue();
         Log.i(this.logTag, "onSharedPreferenceChanged with immersive:  [enable:" + enable + "] ");
         this.getController().getConfig().setImmersiveMode(enable);
         FocusFragment fragment;
         View view;
         if (enable) {
            // Already immersive: returning early keeps a second helper, and a second hold
            // listener, from being created.
            if (this.immersiveHelper != null) {
               return;
            }

            ImmersiveFocusController helper = new ImmersiveFocusController(this.focusController);
            helper.attachHoldListener();
            Unit unit = Unit.INSTANCE;
            this.immersiveHelper = helper;
            // Each view change looks the fragment up again and is skipped when the fragment or the
            // cached view is missing. Toggling while detached therefore changes only the helper
            // and the config.
            if ((fragment = this.getFocusView()) != null && (view = fragment.findCachedView(R.id.tb_pause)) != null) {
               view.setVisibility(View.GONE);
            }

            if ((fragment = this.getFocusView()) != null && (view = fragment.findCachedView(R.id.tb_hold)) != null) {
               view.setVisibility(View.VISIBLE);
            }

            if ((fragment = this.getFocusView()) != null && (view = fragment.findCachedView(R.id.tb_hold)) != null) {
               view.setAlpha(1.0F);
            }

            if ((fragment = this.getFocusView()) != null && (view = fragment.findCachedView(R.id.focusImmersiveLauncher)) != null) {
               view.setVisibility(View.VISIBLE);
            }

            if ((fragment = this.getFocusView()) != null && (view = fragment.findCachedView(R.id.focusImmersiveLauncher)) != null) {
               view.setAlpha(1.0F);
            }
         } else {
            // Turning immersive mode off detaches the hold listener, stops the helper and drops
            // it. It then hides the hold button and launcher and shows the pause button at full
            // opacity.
            ImmersiveFocusController helper = this.immersiveHelper;
            if (helper != null) {
               helper.detachHoldListener();
            }

            ImmersiveFocusController current = this.immersiveHelper;
            if (current != null) {
               current.stop();
            }

            this.immersiveHelper = null;
            if ((fragment = this.getFocusView()) != null && (view = fragment.findCachedView(R.id.tb_hold)) != null) {
               view.setVisibility(View.GONE);
            }

            if ((fragment = this.getFocusView()) != null && (view = fragment.findCachedView(R.id.tb_pause)) != null) {
               view.setVisibility(View.VISIBLE);
            }

            if ((fragment = this.getFocusView()) != null && (view = fragment.findCachedView(R.id.tb_pause)) != null) {
               view.setAlpha(1.0F);
            }

            if ((fragment = this.getFocusView()) != null && (view = fragment.findCachedView(R.id.focusImmersiveLauncher)) != null) {
               view.setVisibility(View.GONE);
            }
         }
      }

   }

   /**
    * Marks the elapsed minutes in which movement was seen. buildSessionLog ends the last used
    * scene and wraps the minute map and the scene list in a SessionLog.
    */
   public static final class MovementRecorder implements com.github.nisrulz.sensey.MovementDetector.MovementListener {
      private final long idleLimitMillis;
      private final List<FocusRecord.UsedScene> usedScenes;
      private final SparseIntArray minuteCounts;
      private final TimerRecord focusState;
      private final long startMillis;

      public MovementRecorder(TimerRecord focusState) {
         this.focusState = focusState;
         // Ten seconds, which is 10000 ms.
         this.idleLimitMillis = TimeUnit.SECONDS.toMillis(10L);
         this.minuteCounts = new SparseIntArray();
         this.usedScenes = new ArrayList<>();
         this.startMillis = System.currentTimeMillis();
      }

      private final void closeLastScene() {
         FocusRecord.UsedScene scene = CollectionsKt.lastOrNull(this.usedScenes);
         if (scene != null) {
            scene.setEnd(System.currentTimeMillis());
         }
      }

      // Movements within the first seconds after creation are ignored.
      @Override
      public void onMovement() {
         // Only a gap above 10000 ms since creation passes. A movement 9 s after creation is
         // dropped, and one at 11 s is recorded.
         if (System.currentTimeMillis() - this.startMillis > this.idleLimitMillis) {
            this.recordMovement();
         }
      }

      public final void recordMovement() {
         // The key is the number of whole elapsed minutes, truncated, so 150000 ms elapsed gives
         // minute 2. SparseIntArray.get returns 0 for a missing key, so a minute is stored with
         // value 1 only the first time. Later movements in the same minute leave the map
         // unchanged.
         int key = (int)TimeUnit.MILLISECONDS.toMinutes(this.focusState.getElapsedNow());
         if (this.minuteCounts.get(key) <= 0) {
            Log.i("TimerRecordExtensions", "onMovement() record at  " + key);
            SparseArrayKt.putSparseValue(this.minuteCounts, key, 1);
         }
      }

      /**
       * Stamps the current time as the end of the last scene. Each further call moves that end
       * time again.
       */
      public final SessionLog buildSessionLog() {
         this.closeLastScene();
         Log.i("TimerRecordExtensions", "finish() called " + this.minuteCounts);
         return new SessionLog(this.minuteCounts, this.usedScenes);
      }

      /**
       * Stationary callbacks are ignored; only movement is recorded.
       */
      @Override
      public void onStationary() {
      }
   }
}
