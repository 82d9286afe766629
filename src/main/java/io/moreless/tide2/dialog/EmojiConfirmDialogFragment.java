/*
 * Shows a frameless two-button confirmation whose texts and emoji icon are passed through the
 * arguments Bundle. Companion.newInstance writes the title, message, icon and both button texts,
 * and onViewCreated reads them back into the data binding. Each button dismisses the dialog and
 * then runs one of two stored actions. These default to OkAction and CancelAction and can be
 * swapped with the setters at any time before a click. The actions live only in fields, so they
 * are not rebuilt from the Bundle.
 */
package io.moreless.tide2.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.base.BaseActivity;
import io.moreless.tide2.binding.EmojiConfirmDialogBinding;
import io.moreless.tide2.preferences.BundleArgsKt;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EmojiConfirmDialogFragment
extends BaseActivity {
   public static final EmojiConfirmDialogFragment.Companion Companion = new EmojiConfirmDialogFragment.Companion((DefaultConstructorMarker)null);
   private EmojiConfirmDialogBinding binding;
   private Function0<Unit> cancelAction;
   private Function0<Unit> okAction;
   private HashMap viewCache;

   public EmojiConfirmDialogFragment() {
      // Paired with a no-frame theme.
      this.setStyle(STYLE_NO_FRAME, R.style.Theme_Tide_Dialog_NoFrame);
      this.okAction = OkAction.INSTANCE;
      this.cancelAction = CancelAction.INSTANCE;
   }

   /**
    * Static accessors let the anonymous listeners read the private fields when a button is
    * clicked, so setters called after onViewCreated still take effect.
    */
   public static final Function0 access$getCancelAction$p(EmojiConfirmDialogFragment fragment) {
      return fragment.cancelAction;
   }

   public static final Function0 access$getOkAction$p(EmojiConfirmDialogFragment fragment) {
      return fragment.okAction;
   }

   @Override
   public void clearCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.dialog_emoji_confirm, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearCache();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.binding = EmojiConfirmDialogBinding.bind(view);
      Bundle arguments = this.getArguments();
      // checkNotNull throws when no arguments were set, so instances must come from
      // Companion.newInstance. The arguments are fetched afresh for each key.
      Intrinsics.checkNotNull(arguments);
      this.binding.setNegativeText(BundleArgsKt.getDialogTitleText(arguments));
      arguments = this.getArguments();
      Intrinsics.checkNotNull(arguments);
      this.binding.setPositiveText(BundleArgsKt.getDialogMessageText(arguments));
      arguments = this.getArguments();
      Intrinsics.checkNotNull(arguments);
      // The icon is stored as a resource id and handed to the binding as the emoji resource.
      this.binding.setEmojiRes(BundleArgsKt.getDialogIconRes(arguments));
      arguments = this.getArguments();
      Intrinsics.checkNotNull(arguments);
      this.binding.setTitle(BundleArgsKt.getDialogActionCancelText(arguments));
      arguments = this.getArguments();
      Intrinsics.checkNotNull(arguments);
      this.binding.setMessage(BundleArgsKt.getDialogActionConfirm(arguments));
      this.binding.negativeButton.setOnClickListener(new OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            // In both listeners, dismissal is requested before the stored action is invoked.
            EmojiConfirmDialogFragment.this.dismiss();
            EmojiConfirmDialogFragment.access$getOkAction$p(EmojiConfirmDialogFragment.this).invoke();
         }
      });
      this.binding.positiveButton.setOnClickListener(new OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            EmojiConfirmDialogFragment.this.dismiss();
            EmojiConfirmDialogFragment.access$getCancelAction$p(EmojiConfirmDialogFragment.this).invoke();
         }
      });
   }

   /** The companion's newInstance with the default OK / Cancel texts, as Kotlin callers use it. */
   public static EmojiConfirmDialogFragment newInstance(Context context, String title, String message, int iconRes) {
      // Mask 48 is 16 plus 32, so both null text arguments are discarded and replaced by the
      // app-context strings.
      return Companion.newInstance$default(Companion, context, title, message, iconRes, null, null, 48, null);
   }

   /**
    * Any Function0 works here. It replaces the CancelAction default for this instance only and is
    * invoked right after a dismiss.
    */
   public final void setCancelAction(Function0<Unit> cancelAction) {
      this.cancelAction = cancelAction;
   }

   /**
    * Replaces the OkAction default. Like the cancel action it is a plain field, so it is not kept
    * in the Bundle.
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
       * Bits 16 and 32 flag confirmText and cancelText as omitted. Each omitted text is then
       * loaded from the application context obtained through TideApplication, rather than from the
       * context argument.
       */
      public static EmojiConfirmDialogFragment newInstance$default(EmojiConfirmDialogFragment.Companion companion, Context context, String title, String message, int iconRes, String confirmText, String cancelText, int mask, Object unused) {
         if((mask & 16) != 0) {
            confirmText = TideApplication.Companion.getAppContext().getString(R.string.action_ok);
         }

         if((mask & 32) != 0) {
            cancelText = TideApplication.Companion.getAppContext().getString(R.string.action_cancel);
         }

         return companion.newInstance(context, title, message, iconRes, confirmText, cancelText);
      }

      public final EmojiConfirmDialogFragment newInstance(Context context, String title, String message, int iconRes, String confirmText, String cancelText) {
         // Everything the view shows is stored in the Bundle set here, which onViewCreated later
         // reads.
         EmojiConfirmDialogFragment fragment = new EmojiConfirmDialogFragment();
         Bundle arguments = new Bundle();
         BundleArgsKt.setDialogTitleText(arguments, title);
         BundleArgsKt.setDialogMessageText(arguments, message);
         BundleArgsKt.setDialogIconRes(arguments, iconRes);
         BundleArgsKt.setDialogActionConfirmText(arguments, confirmText);
         BundleArgsKt.setDialogActionCancelText(arguments, cancelText);
         Unit unit = Unit.INSTANCE;
         fragment.setArguments(arguments);
         return fragment;
      }
   }
}
