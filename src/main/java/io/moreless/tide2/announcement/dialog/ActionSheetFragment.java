/*
 * Shows a bottom sheet that lists the subclass's actions, each with an icon and a title, in a
 * RecyclerView. onCreateView inflates the sheet layout. onViewCreated binds that layout, fills a
 * new ActionViewAdapter with getActions(), and sets the heading label from getTitle. For each row,
 * the adapter calls back into the fragment's createBinding and bindAction, so a subclass can
 * override those two methods to change how rows are built or filled.
 */
package io.moreless.tide2.announcement.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.adapter.ItemListAdapter;
import io.moreless.tide2.base.BottomSheetFragment;
import io.moreless.tide2.binding.ActionSheetItemBinding2;
import io.moreless.tide2.binding.DialogActionSheetBinding2;
import io.moreless.tide2.common.view.week.BindingViewHolder;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Action list fragment. You must override {@link #getActions()}.
 */
public abstract class ActionSheetFragment extends BottomSheetFragment {

    /**
     * Set in onViewCreated from the inflated sheet view; it gives access to the recycler view and
     * the heading label.
     */
    private DialogActionSheetBinding2 binding;
    private HashMap viewCache;

    /**
     * Declared final, so every subclass uses the same sheet layout; only rows and content can
     * vary.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_action_sheet, container, false);
    }

    /**
     * Like the Action used by the list dialog, with an added icon value. All three fields take
     * part in equality and hashing.
     */
    public static final class SheetAction {

        private final int icon;
        private final CharSequence title;
        private final kotlin.jvm.functions.Function0<Unit> action;

        public SheetAction(int icon, CharSequence title, kotlin.jvm.functions.Function0<Unit> action) {
            this.icon = icon;
            this.title = title;
            this.action = action;
        }

        public final kotlin.jvm.functions.Function0<Unit> getAction() {
            return this.action;
        }

        public final int getIcon() {
            return this.icon;
        }

        public final CharSequence getTitle() {
            return this.title;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof SheetAction) {
                    SheetAction other = (SheetAction) obj;
                    if (icon == other.icon && Intrinsics.areEqual(this.title, other.title) && Intrinsics.areEqual(this.action, other.action)) {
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
            Integer iconValue = icon;
            // Combined as (icon*31 + titleHash)*31 + actionHash, with a null field counting as 0.
            // For example, icon 2, title hash 3 and action hash 4 give (62 + 3)*31 + 4 = 2019.
            int result = iconValue * 31;
            CharSequence currentTitle = this.title;
            int withTitle = (result + (currentTitle != null ? currentTitle.hashCode() : 0)) * 31;
            kotlin.jvm.functions.Function0<Unit> currentAction = this.action;
            int hash = (currentAction != null ? currentAction.hashCode() : 0) + withTitle;
            return hash;
        }

        @Override
        public String toString() {
            return "Action(icon=" + icon + ", title=" + title + ", action=" + action + ")";
        }
    }

    public CharSequence getTitle() {
        return null;
    }

    public abstract List<SheetAction> getActions();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds to the view that onCreateView inflated, so the binding's fields point at that
        // layout's recycler view and label.
        binding = DialogActionSheetBinding2.bind(view);
        // Each view creation builds a new adapter and adds the actions returned by getActions at
        // that moment.
        ItemListAdapter<SheetAction, BindingViewHolder<ViewDataBinding>> adapter = new ActionViewAdapter(this);
        adapter.addItems(getActions());
        binding.recyclerView.setAdapter(adapter);
        // A null title from the default getTitle is passed to the binding unchanged.
        binding.setLabel(getTitle());
    }

    public void bindAction(ViewDataBinding binding, int position, SheetAction action) {
        // Stores the action in the row binding under variable id 1. Override this to bind more per
        // position; the position argument is not used here.
        binding.setVariable(1, action);
    }

    /**
     * Inflates one row without attaching it to the parent, because the RecyclerView adds the row
     * itself.
     */
    public ViewDataBinding createBinding(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return ActionSheetItemBinding2.inflate(inflater, parent, false);
    }

    /**
     * Connects the RecyclerView to the fragment: creating view holders and binding items are both
     * handed back to the fragment, so they can be overridden there.
     */
    private static final class ActionViewAdapter extends ItemListAdapter<SheetAction, BindingViewHolder<ViewDataBinding>> {
        private final ActionSheetFragment sheet;

        @Override
        public void bindItem(BindingViewHolder<ViewDataBinding> holder, int position, SheetAction item) {
            this.sheet.bindAction(holder.getBinding(), position, item);
            // Applies the bound variable immediately rather than on the next frame, so a recycled
            // row does not briefly show the previous action's values.
            holder.getBinding().executePendingBindings();
        }

        @Override
        public BindingViewHolder<ViewDataBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BindingViewHolder<>(this.sheet.createBinding(parent));
        }

        public ActionViewAdapter(ActionSheetFragment sheet) {
            this.sheet = sheet;
        }
    }

    @Override
    public void dismiss() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
