/*
 * Page that offers to resume an interrupted focus session. The constructor marks a movement on the
 * shared flip recorder. attachView binds the progress ring, both action buttons and the exclude
 * label while a fragment with a context is attached. Focus resumes either through the primary
 * button or when onFlipChanged reports true. The primary button goes through ResumeClickListener,
 * which may show the flip guide instead of resuming, and the secondary button stops the session
 * through the controller's flip strategy. Text supplied through setStatusText is kept in hint and
 * returned as the status subtext.
 */
package io.moreless.tide3.focus.focusscreen;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import io.moreless.tide2.R;
import io.moreless.tide2.R;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.preferences.AppPreferences.FocusPrefs;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.base.module.ModuleStatus;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusFragment;
import io.moreless.tide3.focus.FocusSessionController;

import java.util.List;

import prefs.delegate.CacheStore;
import kotlin.collections.CollectionsKt;

public final class FlipHintPage extends FocusPageBase implements ModuleStatus {
   private final FocusSessionController focusController;
   private String hint;
   private int stateCode;

   /**
    * When the controller has a flip recorder, this records a movement for the current elapsed
    * minute. That marks the moment this page is built in the session log that MovementRecorder
    * produces.
    */
   public FlipHintPage(FocusSessionController focusController, FocusController controller) {
      super(controller, focusController);
      this.focusController = focusController;
      this.hint = "";
      FocusRunningState.MovementRecorder recorder = controller.getFlipState();
      if (recorder != null) {
         recorder.recordMovement();
      }

   }

   /**
    * Static bridge that lets ResumeClickListener reach the private resumeFocus.
    */
   public static final void onResumeClicked(FlipHintPage $this) {
      $this.resumeFocus();
   }

   /**
    * Hands the session back to the controller's running focus state. The primary button and a flip
    * back both resume through this one path.
    */
   private final void resumeFocus() {
      this.getController().startFocusState(this.focusController);
   }

   @Override
   public void setStatusText(String value) {
      this.hint = value;
   }

   @Override
   public int getStatusTextRes() {
      return this.stateCode;
   }

   @Override
   public String getStatusSubtext() {
      return this.hint;
   }

   /**
    * Builds new lists with Kotlin plus, so the base list is left unchanged.
    */
   @Override
   public List<View> getExcludedViews(BaseModuleFragment fragment) {
      List excluded = super.getExcludedViews(fragment);
      // Example: if the base list holds three views, the result holds seven, in this order: the
      // three base views, then the primary and second buttons, then the running-hint icon and tag
      // name.
      List withButtons = CollectionsKt.plus(excluded, CollectionsKt.listOf(new TideButton[]{(TideButton)fragment.findCachedView(R.id.tb_primary), (TideButton)fragment.findCachedView(R.id.tb_second)}));
      return CollectionsKt.plus(withButtons, CollectionsKt.listOf(new View[]{(AppCompatImageView)fragment.findCachedView(R.id.iv_tag_icon_running_hint), (TideTextView)fragment.findCachedView(R.id.tv_tag_name_running_hint)}));
   }

   @Override
   public void attachView() {
      super.attachView();
      final FocusFragment fragment = this.getFocusView();
      // Nothing is bound without an attached fragment, so the ring and buttons keep their
      // previous state.
      if (fragment != null && fragment.getContext() != null) {
         ((ProgressIndicator)fragment.findCachedView(R.id.focusTimerRing)).setProgress((int)(this.focusController.getProgress() * (float)((ProgressIndicator)fragment.findCachedView(R.id.focusTimerRing)).getMax()));
         ((TideButton)fragment.findCachedView(R.id.tb_primary)).setOnClickListener(new ResumeClickListener(fragment, this));
         ((TideButton)fragment.findCachedView(R.id.tb_second)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               // The secondary button stops the session through a flip strategy built for this
               // session instead of resuming it.
               FlipHintPage.this.getController().createFlipStrategy(FlipHintPage.this.getFocusController()).stop();
            }
         });
         // The exclude label shows the flip-to-focus resume hint only when that preference is on.
         // Otherwise it is set to empty text, so the label never keeps text from an earlier bind.
         TextView exclude = (TextView)fragment.findCachedView(R.id.tv_exclude);
         FocusPrefs prefs = FocusPrefs.INSTANCE;
         boolean flipToFocus = CacheStore.read(fragment.getPreferences(), prefs.getFlipToFocus()).booleanValue();
         String text;
         if (flipToFocus) {
            text = fragment.getString(R.string.label_flip_to_focus_resume_hint);
         } else {
            text = "";
         }

         exclude.setText(text);
      }

   }

   /**
    * A true value resumes focus at once. A false value only reaches the base handling.
    */
   @Override
   public void onFlipChanged(boolean value) {
      super.onFlipChanged(value);
      if (value) {
         this.resumeFocus();
      }

   }

   /**
    * Read by the secondary-button listener to build the flip strategy for this session.
    */
   public final FocusSessionController getFocusController() {
      return this.focusController;
   }
}
