/*
 * Abstract data-binding base for an emoji confirmation dialog. It exposes the two buttons and the
 * title and message views, and keeps the title, message, emoji resource and both button labels as
 * bound values whose setters a subclass implements. The static bind methods attach a view inflated
 * from dialog_emoji_confirm to its binding, using the default component unless one is given; the
 * getters return whatever the subclass setters last stored.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
public abstract class EmojiConfirmDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button positiveButton;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView messageView;

  protected CharSequence title;

  protected CharSequence message;

  /**
   * A primitive int, so it reads 0 until setEmojiRes stores a value.
   */
  protected int emojiRes;

  protected CharSequence positiveText;

  protected CharSequence negativeText;

  protected EmojiConfirmDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button positiveButton, Button negativeButton, TextView titleView, TextView messageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.titleView = titleView;
    this.messageView = messageView;
  }

  public abstract void setTitle(@Nullable CharSequence title);

  public abstract void setMessage(@Nullable CharSequence message);

  public abstract void setEmojiRes(@Nullable int emojiRes);

  public abstract void setPositiveText(@Nullable CharSequence positiveText);

  public abstract void setNegativeText(@Nullable CharSequence negativeText);

  @NonNull
  public static EmojiConfirmDialogBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmojiConfirmDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding for the dialog_emoji_confirm layout id, and the
    // result is cast to this type, so the view must come from that layout.
    return ((EmojiConfirmDialogBinding)ViewDataBinding.bind(component, view, R.layout.dialog_emoji_confirm));
  }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getMessage() {
        return message;
    }

    public int getEmojiRes() {
        return emojiRes;
    }

    public CharSequence getPositiveText() {
        return positiveText;
    }

    public CharSequence getNegativeText() {
        return negativeText;
    }
}
