/*
 * Binds a reminders screen: the reminders list decides whether the RecyclerView or an empty-state
 * group is visible, and an action button calls addReminder on the bound listener. setReminders
 * marks bit 1, setListener bit 2 and invalidateAll bit 4. executeBindings refreshes visibility for
 * bit 1 or 4 and attaches the button's click listener only for bit 4. The click goes through a
 * ClickListener created with id 1, which calls back into onItemClick on this binding.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.reminder.RemindersActivity;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.listener.ClickListener;
import io.moreless.tide2.model.Reminder;

import java.util.List;

public class RemindersActivityBindingImpl extends RemindersActivityBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.remindersQuote, 4);
        sViewsWithIds.put(R.id.remindersDivider, 5);
        sViewsWithIds.put(R.id.remindersAuthor, 6);
        sViewsWithIds.put(R.id.navigationBarSpace, 7);
        sViewsWithIds.put(R.id.snackbarContainer, 8);
    }

    @NonNull
    private final ConstraintLayout rootView3;
    /**
     * Created once in the constructor and reused each time it is attached to actionButton.
     */
    @Nullable
    private final View.OnClickListener mClickListener;

    private long mDirtyFlags = -1L;

    public RemindersActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root, three tagged views (1 to 3) and five id-mapped views (4 to 8).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private RemindersActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Group) bindings[3]
                , (WindowInsetsSpace) bindings[7]
                , (RecyclerView) bindings[1]
                , (TideButton) bindings[2]
                , (TextView) bindings[6]
                , (View) bindings[5]
                , (TextView) bindings[4]
                , (CoordinatorLayout) bindings[8]
        );
        this.emptyGroup.setTag(null);
        this.rootView3 = (ConstraintLayout) bindings[0];
        this.rootView3.setTag(null);
        this.recyclerView.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        // listeners
        mClickListener = new ClickListener(this, 1);
        // Runs after mClickListener is set, so the first pass, which sees bit 4, attaches a
        // non-null listener to actionButton.
        invalidateAll();
    }

    @Override
    public final void onItemClick(int index, View view) {
        // Reads the listener at click time, so a listener set later takes effect without a rebind;
        // with none set, the click is ignored. The index is not checked because only one callback
        // id exists.
        RemindersActivity.ReminderActions listener = this.listener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            listener.addReminder();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        List<Reminder> reminders = this.reminders;
        // reminders != null
        boolean remindersJavaLangObjectNull = false;
        int recyclerVisibilityViewGONEViewVISIBLE = 0;
        // reminders == null
        boolean remindersJavaLangObjectNull1 = false;
        // reminders.isEmpty()
        boolean remindersIsEmpty = false;
        // the list is shown only when reminders exist and are not empty
        boolean recyclerVisible = false;
        // the empty group is shown when reminders are missing or empty
        boolean emptyVisible = true;
        int emptyVisibilityViewVISIBLEViewGONE = 0;

        // Mask 5 is a reminders change or full invalidation; a listener change alone (bit 2) skips
        // visibility.
        if ((dirtyFlags & 5) != 0) {
            if (reminders != null) {
                remindersJavaLangObjectNull = true;
            }
            if (reminders == null) {
                remindersJavaLangObjectNull1 = true;
            }
            if ((dirtyFlags & 5) != 0) {
                if (remindersJavaLangObjectNull) {
                    // 256 and 128 mark non-null and null, and 1024 and 512 below mark null and
                    // non-null; both pairs only steer the following blocks.
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            if ((dirtyFlags & 5) != 0) {
                if (remindersJavaLangObjectNull1) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
        }

        // 768 is 256 plus 512, and both mean the list is non-null, so isEmpty is never called on
        // null.
        if ((dirtyFlags & 768) != 0) {
            if (reminders != null) {
                remindersIsEmpty = reminders.isEmpty();
            }
            if ((dirtyFlags & 256) != 0) {
                recyclerVisible = !remindersIsEmpty;
            }
        }

        if ((dirtyFlags & 5) != 0) {
            // For a null list, the recycler stays hidden and emptyVisible keeps its initial true.
            if (!remindersJavaLangObjectNull) {
                recyclerVisible = false;
            }
            if (!remindersJavaLangObjectNull1) {
                emptyVisible = remindersIsEmpty;
            }
            if ((dirtyFlags & 5) != 0) {
                if (recyclerVisible) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if ((dirtyFlags & 5) != 0) {
                if (emptyVisible) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            // Examples: a null or empty list gives recycler GONE and empty group VISIBLE; a list
            // with one reminder gives recycler VISIBLE and empty group GONE.
            recyclerVisibilityViewGONEViewVISIBLE = recyclerVisible ? View.VISIBLE : View.GONE;
            emptyVisibilityViewVISIBLEViewGONE = emptyVisible ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 5) != 0) {
            this.emptyGroup.setVisibility(emptyVisibilityViewVISIBLEViewGONE);
            this.recyclerView.setVisibility(recyclerVisibilityViewGONEViewVISIBLE);
        }
        // Bit 4 only, so the click listener is attached on full invalidation, not on every
        // reminders update.
        if ((dirtyFlags & 4) != 0) {
            this.actionButton.setOnClickListener(mClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 59 and 44 match the ids that setReminders and setListener pass to notifyPropertyChanged;
        // other ids return false.
        if (59 == variableId) {
            setReminders((List<Reminder>) variable);
        } else if (44 == variableId) {
            setListener((RemindersActivity.ReminderActions) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setReminders(@Nullable List<Reminder> Reminders) {
        this.reminders = Reminders;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable RemindersActivity.ReminderActions listener) {
        this.listener = listener;
        synchronized (this) {
            // Bit 2 is in no executeBindings mask; the new listener is only read when the button
            // is clicked.
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed; bit 4 alone covers both visibility and the click listener.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (local field count 0), so field changes never trigger a rebind.
        return false;
    }

}
