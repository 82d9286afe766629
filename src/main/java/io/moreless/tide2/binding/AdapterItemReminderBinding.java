/*
 * Binds one reminder row (a card, title, subtitle, time text, on/off switch and action button)
 * from a Reminder and wires it to a RemindersActivity.ReminderActions presenter. Each setter
 * stores its variable, sets a bit in mDirtyFlags and asks for a rebind. executeBindings later
 * reads and clears those bits and updates only the views they cover. The reminder bit (0x1) and
 * the full-refresh bit (0x4) redraw the content, while the presenter bit (0x2) redraws nothing,
 * since the presenter is read only when the switch or button fires. Listeners are attached only on
 * a full refresh, which the constructor requests.
 */
package io.moreless.tide2.binding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.activity.reminder.RemindersActivity;
import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.extension.databinding.CheckedBindings;
import io.moreless.tide2.extension.databinding.CheckedChangeListener;
import io.moreless.tide2.extension.databinding.ReminderBindings;
import io.moreless.tide2.extension.databinding.ShapeBindings;
import io.moreless.tide2.listener.ClickListener;
import io.moreless.tide2.listener.SwitchListener;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.helper.TimeOfDayFormatter;

public class AdapterItemReminderBinding extends ReminderItemBinding implements ClickListener.ClickCallback, SwitchListener.Callback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final TideCardView rootCard;
    /**
     * Click relay created with source id 2. onItemClick ignores the id, so every click that
     * reaches it goes to editReminder.
     */
    private final View.OnClickListener clickCallback;
    /**
     * Checked-change relay created with source id 1, which routes to onItemCheckedChanged.
     */
    private final CheckedChangeListener checkedChangeCallback;

    public AdapterItemReminderBinding(DataBindingComponent bindingComponent, View root) {
        // There are six binding slots, no included layouts and no id map, so every view is found
        // by its tag before slots 0 to 5 are handed out below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AdapterItemReminderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[5]
            , (TideTextView) bindings[1]
            , (TideTextView) bindings[4]
            , (SwitchCompat) bindings[2]
            , (TideTextView) bindings[3]
            );
        this.rootCard = (TideCardView) bindings[0];
        // The tags only serve to locate views during mapping, so they are cleared once each view
        // is held in a field.
        this.rootCard.setTag(null);
        this.actionButton.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.enabledSwitch.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        clickCallback = new ClickListener(this, 2);
        checkedChangeCallback = new SwitchListener(this, 1);
        // Leaves only bit 0x4 set, replacing the all-ones start value, so the first pass both
        // fills the views and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs. Bit 0x4 alone selects every branch in
                // executeBindings, because both masks used there (0x5 and 0x4) include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one a setter set since the last pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 58 and 44 are the only variables this layout takes. Other ids return false and leave
        // state untouched, and a value of the wrong type throws ClassCastException in the cast.
        if (58 == variableId) {
            setReminder((Reminder) variable);
        }
        else if (44 == variableId) {
            setPresenter((RemindersActivity.ReminderActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setReminder(Reminder reminder) {
        this.reminder = reminder;
        synchronized(this) {
            // The bit is set under the same lock executeBindings uses, so a concurrent pass either
            // sees it or leaves it for the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }
    @Override
    public void setPresenter(RemindersActivity.ReminderActions presenter) {
        this.presenter = presenter;
        synchronized(this) {
            // Bit 0x2 is in no mask tested by executeBindings, so this schedules a pass that
            // changes no view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched (local field count 0), so a field change never triggers
        // a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen in one locked step, so a setter that runs during the
            // binding below sets its bit again for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Reminder reminder = this.reminder;
        Spanned formattedTime = null;
        String reminderType = null;
        String reminderRepeat = null;
        boolean reminderEnabled = false;
        TimeOfDay reminderTime = null;
        float cardElevation = 0;
        if ((dirtyFlags & 0x5L) != 0) {
            reminderType = ReminderBindings.describeReminderType(reminder, getRoot().getContext());
            reminderRepeat = ReminderBindings.describeReminderRepeat(reminder, getRoot().getContext());
            // A null reminder leaves enabled false and time null. The row then shows as switched
            // off, at 1dp elevation, with whatever the formatter returns for a null time.
            if (reminder != null) {
                reminderEnabled = reminder.getEnabled();
                reminderTime = reminder.getTime();
            }
            // Records which enabled branch was taken, in the local copy only.
            dirtyFlags |= reminderEnabled ? 0x10L : 0x8L;
            // Enabled cards sit higher, at 4dp versus 1dp. The value is converted to pixels below
            // and applied as the card's Z translation.
            int elevationDp = reminderEnabled ? 4 : 1;
            formattedTime = TimeOfDayFormatter.formatSpannedTime(reminderTime, getRoot().getContext(), 0.4f);
            cardElevation = DimensionKt.dpToPx(getRoot().getContext(), elevationDp);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            ShapeBindings.setTranslateZ(this.rootCard, cardElevation);
            TextViewBindingAdapter.setText(this.titleText, reminderType);
            TextViewBindingAdapter.setText(this.subtitleText, reminderRepeat);
            CompoundButtonBindingAdapter.setChecked(this.enabledSwitch, reminderEnabled);
            // The time text's enabled state follows the same flag as the switch.
            this.timeText.setEnabled(reminderEnabled);
            TextViewBindingAdapter.setText(this.timeText, formattedTime);
        }
        // Runs only on a full refresh, so the listeners are installed once and are not rebound on
        // each reminder change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.actionButton.setOnClickListener(clickCallback);
            CheckedBindings.bindCheckedChange(this.enabledSwitch, checkedChangeCallback);
        }
    }

    @Override
    public final void onItemCheckedChanged(int sourceId, boolean checked) {
        // Both variables are read at event time. A null presenter drops the event, while a null
        // reminder is passed on as is.
        RemindersActivity.ReminderActions presenter = this.presenter;
        Reminder reminder = this.reminder;
        if (presenter != null) {
            presenter.setReminderEnabled(reminder, checked);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        RemindersActivity.ReminderActions presenter = this.presenter;
        Reminder reminder = this.reminder;
        if (presenter != null) {
            presenter.editReminder(reminder);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
