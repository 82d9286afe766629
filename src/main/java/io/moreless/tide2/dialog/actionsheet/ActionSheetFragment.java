/*
 * Shows a bottom-sheet list of actions: onCreateView inflates a fixed sheet layout, and
 * onViewCreated binds it, fills a RecyclerView with the subclass's getItems and shows getTitle as
 * the sheet's text. Row creation and binding go through ActionAdapter, which calls back into the
 * fragment's inflateBinding and bindItem, so subclasses can change the row layout or the bound
 * data by overriding those two methods. Action is an immutable value holding an icon id, a title,
 * a last-login flag and a Kotlin callback.
 */
package io.moreless.tide2.dialog.actionsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.adapter.ItemListAdapter;
import io.moreless.tide2.base.BottomSheetFragment;
import io.moreless.tide2.binding.DialogActionSheetBinding;
import io.moreless.tide2.binding.LoginActionSheetBinding;
import io.moreless.tide2.common.view.week.BindingViewHolder;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class ActionSheetFragment extends BottomSheetFragment {

    /**
     * Set in onViewCreated from the view that onCreateView returned.
     */
    private DialogActionSheetBinding binding;

    /**
     * Null by default; subclasses override it to give the sheet a heading, which onViewCreated
     * passes to the binding's text variable.
     */
    public CharSequence getTitle() {
        return null;
    }

    /**
     * Read once each time the view is created, in onViewCreated; the order of the returned list is
     * the row order.
     */
    public abstract List<Action> getItems();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds to the view already inflated in onCreateView rather than inflating a second one.
        this.binding = DialogActionSheetBinding.bind(view);
        RecyclerView recyclerView = binding.recyclerView;
        // The adapter keeps a reference to this fragment so that each row's inflation and binding
        // are routed through the overridable methods below.
        ItemListAdapter<Action, BindingViewHolder<ViewDataBinding>> adapter = new ActionAdapter(this);
        // Items are added before the adapter is attached to the RecyclerView.
        adapter.addItems(this.getItems());
        recyclerView.setAdapter(adapter);
        binding.setText(this.getTitle());
    }

    /**
     * Default row binding passes the whole Action to the row layout; overriding this changes what
     * a row shows without touching the adapter.
     */
    public void bindItem(ViewDataBinding binding, int position, Action item) {
        // 1 is the data-binding variable id of the action item
        binding.setVariable(1, item);
    }

    /**
     * Inflates one row without attaching it to parent, because RecyclerView attaches row views
     * itself.
     */
    public ViewDataBinding inflateBinding(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return LoginActionSheetBinding.inflate(layoutInflater, parent, false);
    }

    /**
     * Static, so it holds no hidden outer reference; the owner field is its only link to the
     * fragment.
     */
    private final static class ActionAdapter extends ItemListAdapter<Action, BindingViewHolder<ViewDataBinding>> {

        private final ActionSheetFragment owner;

        public ActionAdapter(ActionSheetFragment owner) {
            this.owner = owner;
        }

        @Override
        public void bindItem(BindingViewHolder<ViewDataBinding> holder, int position, Action item) {
            // Pending binding changes are flushed at once, so the row shows this item's data
            // before it is laid out rather than on a later frame, which matters when views are
            // recycled.
            this.owner.bindItem(holder.getBinding(), position, item);
            holder.getBinding().executePendingBindings();
        }

        @Override
        public BindingViewHolder<ViewDataBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BindingViewHolder<>(this.owner.inflateBinding(parent));
        }
    }

    /**
     * Two Actions are equal when icon, title, last-login flag and callback are all equal, and
     * hashCode combines the same four fields, so equality and hashing stay consistent.
     */
    public final static class Action {
        private final int icon;
        private final CharSequence title;
        private final boolean isLastLogin;
        private final Function0<Unit> action;

        public Action(int icon, CharSequence title, boolean isLastLogin, Function0<Unit> action) {
            this.icon = icon;
            this.title = title;
            this.isLastLogin = isLastLogin;
            this.action = action;
        }

        public final Function0<Unit> getAction() {
            return this.action;
        }

        public final int getIcon() {
            return this.icon;
        }

        public final CharSequence getTitle() {
            return this.title;
        }

        public final boolean isLastLogin() {
            return this.isLastLogin;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Action) {
                    Action other = (Action) o;
                    if (this.icon == other.icon && Intrinsics.areEqual(this.title, other.title) && this.isLastLogin == other.isLastLogin && Intrinsics.areEqual(this.action, other.action)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            int iconValue = this.icon;
            CharSequence titleValue = this.title;
            int titleHash = titleValue != null ? titleValue.hashCode() : 0;
            int lastLogin = this.isLastLogin ? 1 : 0;
            byte one = 1;
            Function0<Unit> actionValue = this.action;
            int actionHash = actionValue != null ? actionValue.hashCode() : 0;
            // Fields are combined with the usual multiplier 31; for icon 2, a title hash of 5,
            // flag true and a null action this gives ((2*31+5)*31+1)*31+0 = 64418.
            return (((iconValue * 31 + titleHash) * 31 + (lastLogin != 0 ? one : lastLogin)) * 31 + actionHash);
        }

        @Override
        public String toString() {
            return "Action(icon=" + this.icon + ", title=" + this.title + ", isLastLogin=" + this.isLastLogin + ", action=" + this.action + ")";
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final, so every subclass uses the same sheet layout; only the rows vary, through
        // inflateBinding.
        return inflater.inflate(R.layout.v3_fragment_dialog_action_sheet, container, false);
    }

    @Override
    public void clearCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the view cache is emptied once the view has been torn down.
        this.clearCache();
    }

    private HashMap viewCache;
}
