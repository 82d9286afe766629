/*
 * Click handler for the primary button on the flip hint page. When flip-to-focus is configured it
 * only shows the flip guide. Otherwise it resumes focus through the page and starts the button
 * animator.
 */
package io.moreless.tide3.focus.focusscreen;

import android.view.View;

import io.moreless.tide3.focus.FocusFragment;

final class ResumeClickListener implements View.OnClickListener {
   final FocusFragment $fragment;
   final FlipHintPage this$0;

   @Override
   public final void onClick(View it) {
      if (this.$fragment.getController().getConfig().isFlipToFocus()) {
         this.$fragment.showFlipGuide();
      } else {
         FlipHintPage.onResumeClicked(this.this$0);
         this.$fragment.createButtonAnimator(false).start();
      }
   }

   ResumeClickListener(FocusFragment fragment, FlipHintPage page) {
      this.$fragment = fragment;
      this.this$0 = page;
   }
}
