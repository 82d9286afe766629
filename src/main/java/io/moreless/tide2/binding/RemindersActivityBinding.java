/*
 * Abstract data binding for the reminders screen. It exposes the empty-state group, recycler view,
 * action button, divider and coordinator root. It holds the reminder list and a
 * RemindersActivity.ReminderActions listener for its bindings. Both variables are set through
 * abstract setters that a concrete binding implements and are read back through plain getters.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.activity.reminder.RemindersActivity;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.Reminder;

import java.util.List;

public abstract class RemindersActivityBinding extends ViewDataBinding {
  public final Group emptyGroup;

  public final RecyclerView recyclerView;

  public final TideButton actionButton;

  public final View dividerView;

  public final CoordinatorLayout rootView;

  /**
   * Stays null until setReminders is called; the getter returns the field as stored.
   */
  protected List<Reminder> reminders;

  /**
   * Set through setListener; the getter returns whatever was stored, including null.
   */
  protected RemindersActivity.ReminderActions listener;

  protected RemindersActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group emptyGroup, WindowInsetsSpace emptySpaceView, RecyclerView recyclerView,
      TideButton actionButton, TextView emptyTxtView, View dividerView, TextView headerTxtView,
      CoordinatorLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyGroup = emptyGroup;
    this.recyclerView = recyclerView;
    this.actionButton = actionButton;
    this.dividerView = dividerView;
    this.rootView = rootView;
  }

  public abstract void setReminders(List<Reminder> reminders);

  public abstract void setListener(RemindersActivity.ReminderActions listener);

    public List<Reminder> getReminders() {
        return reminders;
    }

    public RemindersActivity.ReminderActions getListener() {
        return listener;
    }
}
