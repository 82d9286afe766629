/*
 * Abstract binding for a reminder list row that exposes its button, switch and three text views
 * and holds a Reminder and its action handler. Concrete subclasses supply setReminder and
 * setPresenter, and the static inflate methods create a binding from the reminder item layout.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.reminder.RemindersActivity;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.Reminder;

public abstract class ReminderItemBinding extends ViewDataBinding {

  // views
  public final Button actionButton;

  public final TideTextView titleText;

  public final TideTextView subtitleText;

  public final SwitchCompat enabledSwitch;

  public final TideTextView timeText;

  // variables
  protected Reminder reminder;

  protected RemindersActivity.ReminderActions presenter;

  protected ReminderItemBinding(Object bindingComponent, View root, int localFieldCount,
      Button actionButton, TideTextView titleText, TideTextView subtitleText,
      SwitchCompat enabledSwitch, TideTextView timeText) {
    super(bindingComponent, root, localFieldCount);
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.enabledSwitch = enabledSwitch;
    this.timeText = timeText;
  }

  public abstract void setReminder(Reminder reminder);

  public abstract void setPresenter(RemindersActivity.ReminderActions presenter);

  public static ReminderItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent registered through DataBindingUtil, which is null when
    // none has been set.
    return inflate(inflater, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReminderItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // Inflates R.layout.adapter_item_reminder. With attachToRoot true the row is added to root;
    // otherwise root only supplies layout parameters.
    return inflateInternal(inflater, R.layout.adapter_item_reminder, root, attachToRoot, bindingComponent);
  }

    public Reminder getReminder() {
        return reminder;
    }

    public RemindersActivity.ReminderActions getPresenter() {
        return presenter;
    }
}
