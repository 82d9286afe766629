/*
 * Shows a frameless one-button alert whose texts and icon travel in the arguments Bundle.
 * Companion.newInstance writes them, onViewCreated reads them back into the data binding, and the
 * confirm button dismisses the dialog before running the stored OK action. The OK action lives
 * only in a field and is read at click time. Message gravity must be set before the view is
 * created, because onViewCreated applies it once. Looked-up views are cached in viewCache and
 * dropped in onDestroyView.
 */
package io.moreless.tide2.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.base.BaseActivity;
import io.moreless.tide2.binding.EmojiAlertDialogBinding;
import io.moreless.tide2.preferences.BundleArgsKt;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EmojiAlertDialogFragment
extends BaseActivity {
   public static final EmojiAlertDialogFragment.Companion Companion = new EmojiAlertDialogFragment.Companion((DefaultConstructorMarker)null);
   private EmojiAlertDialogBinding binding;
   private int gravity;
   private Function0<Unit> okAction;
   private HashMap viewCache;

   public EmojiAlertDialogFragment() {
      // Paired with a no-frame theme.
      this.setStyle(STYLE_NO_FRAME, R.style.Theme_Tide_Dialog_NoFrame);
      this.okAction = NoOpAction.INSTANCE;
      // Applied to the message view.
      this.gravity = Gravity.CENTER_HORIZONTAL;
   }

   /**
    * Static accessor that lets the anonymous click listener read the private field at click time,
    * so the OK action invoked is the latest value set with setOkAction.
    */
   public static final Function0 access$getOkAction$p(EmojiAlertDialogFragment fragment) {
      return fragment.okAction;
   }

   @Override
   public void clearCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   /**
    * Returns the view from the cache, or finds it under the fragment's root view and stores it.
    * With no root yet it returns null and caches nothing.
    */
   public View getCachedView(int viewId) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(viewId);
      View result = cached;
      if(cached == null) {
         View root = this.getView();
         if(root == null) {
            result = null;
         } else {
            result = root.findViewById(viewId);
            this.viewCache.put(viewId, result);
         }
      }

      return result;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.dialog_emoji_alert, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing after teardown keeps the cache from handing out views of the destroyed hierarchy
      // on the next onViewCreated.
      this.clearCache();
   }

   /**
    * Sets the same field as setGravity2. The value is read only in onViewCreated, so a later call
    * does not change a view already shown.
    */
   public final void setMessageGravity(int gravity) {
      this.gravity = gravity;
   }

   /**
    * Runs after onCreateView has inflated the layout. It binds the views, fills them from the
    * arguments, wires the button, and makes the message view scroll with the stored gravity.
    */
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.binding = EmojiAlertDialogBinding.bind(view);
      Bundle arguments = this.getArguments();
      // Intrinsics.checkNotNull throws if the fragment was created without arguments, so instances
      // must come from Companion.newInstance.
      Intrinsics.checkNotNull(arguments);
      this.binding.setButtonText(BundleArgsKt.getDialogTitleText(arguments));
      arguments = this.getArguments();
      Intrinsics.checkNotNull(arguments);
      this.binding.setMessage(BundleArgsKt.getDialogMessageText(arguments));
      arguments = this.getArguments();
      Intrinsics.checkNotNull(arguments);
      this.binding.setTitle(BundleArgsKt.getDialogAction(arguments));
      arguments = this.getArguments();
      Intrinsics.checkNotNull(arguments);
      this.binding.setIconRes(BundleArgsKt.getDialogIconRes(arguments));
      this.binding.confirmButton.setOnClickListener(new OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            // Dismissal is requested before the action is invoked.
            EmojiAlertDialogFragment.this.dismiss();
            EmojiAlertDialogFragment.access$getOkAction$p(EmojiAlertDialogFragment.this).invoke();
         }
      });
      ((TextView)this.getCachedView(io.moreless.tide2.R.id.messageView)).setMovementMethod(new ScrollingMovementMethod());
      ((TextView)this.getCachedView(io.moreless.tide2.R.id.messageView)).setGravity(this.gravity);
   }

   public final void setGravity2(int gravity) {
      this.gravity = gravity;
   }

   /**
    * Kept only in this field, not in the Bundle, so a fresh instance starts again with NoOpAction.
    */
   public final void setOkAction(Function0<Unit> okAction) {
      this.okAction = okAction;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Bit 16 marks actionText as omitted, and it is then replaced by the OK string from the
       * application context rather than the passed context. For example, mask 16 ignores whatever
       * actionText was given.
       */
      public static EmojiAlertDialogFragment newInstance$default(EmojiAlertDialogFragment.Companion companion, Context context, String title, String message, int iconRes, String actionText, int mask, Object unused) {
         if((mask & 16) != 0) {
            actionText = TideApplication.Companion.getAppContext().getString(R.string.action_ok);
         }

         return companion.newInstance(context, title, message, iconRes, actionText);
      }

      public final EmojiAlertDialogFragment newInstance(Context context, String title, String message, int iconRes, String actionText) {
         EmojiAlertDialogFragment fragment = new EmojiAlertDialogFragment();
         Bundle arguments = new Bundle();
         BundleArgsKt.setDialogTitleText(arguments, title);
         BundleArgsKt.setDialogMessageText(arguments, message);
         BundleArgsKt.setDialogIconRes(arguments, iconRes);
         BundleArgsKt.setDialogAction(arguments, actionText);
         Unit unit = Unit.INSTANCE;
         fragment.setArguments(arguments);
         return fragment;
      }
   }
}
