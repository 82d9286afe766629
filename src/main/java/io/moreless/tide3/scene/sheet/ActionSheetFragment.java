/*
 * Base bottom sheet that lists action items in a RecyclerView under an optional title.
 * onViewCreated binds the fixed layout, builds an adapter over getItems and sets the title from
 * getTitle. Each row's binding comes from createBinding and is filled by bindItem, and subclasses
 * can override both. ActionSheetItem is the value type for rows; two items are equal when icon,
 * title and action are all equal.
 */
package io.moreless.tide3.scene.sheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.adapter.ItemListAdapter;
import io.moreless.tide2.base.BottomSheetFragment;
import io.moreless.tide2.binding.ActionSheetItemBinding;
import io.moreless.tide2.binding.DialogActionSheetBinding;
import io.moreless.tide2.common.view.week.BindingViewHolder;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public abstract class ActionSheetFragment extends BottomSheetFragment {
    /**
     * Set in onViewCreated; reading it earlier throws through
     * throwUninitializedPropertyAccessException.
     */
    private DialogActionSheetBinding binding;

    /**
     * Called once each time the view is created, and its result is added to a new adapter.
     */
    public abstract List<ActionSheetItem> getItems();

    /**
     * The default binding stores the item in data binding variable 1; subclasses can override it
     * to use the position or a different row binding.
     */
    public void bindItem(ViewDataBinding binding, int position, ActionSheetItem item) {
        binding.setVariable(1, item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.binding = DialogActionSheetBinding.bind(view);
        DialogActionSheetBinding dialogActionSheetBinding = this.binding;
        if (dialogActionSheetBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        RecyclerView recyclerView = dialogActionSheetBinding.recyclerView;
        // The adapter keeps the fragment, so each row calls this fragment's createBinding and
        // bindItem, including any subclass overrides.
        ItemListAdapter<ActionSheetItem, BindingViewHolder<ViewDataBinding>> itemListAdapter = new ActionSheetAdapter(this);
        itemListAdapter.addItems(getItems());
        Unit unit = Unit.INSTANCE;
        recyclerView.setAdapter(itemListAdapter);
        dialogActionSheetBinding = this.binding;
        if (dialogActionSheetBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        dialogActionSheetBinding.setText(getTitle());
    }

    /**
     * Null by default, and passed as is to the binding's text.
     */
    public CharSequence getTitle() {
        return null;
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row view itself.
     */
    public ViewDataBinding createBinding(ViewGroup parent) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        return ActionSheetItemBinding.inflate(from, parent, false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final, so subclasses change the content through getItems, getTitle, createBinding and
        // bindItem, not through the layout.
        return inflater.inflate(R.layout.v3_fragment_dialog_action_sheet, container, false);
    }

    private HashMap viewCache;

    @Override
    public void clearCache() {
        if(viewCache!=null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    private static final class ActionSheetAdapter extends ItemListAdapter<ActionSheetItem, BindingViewHolder<ViewDataBinding>> {
        private final ActionSheetFragment fragment;

        public ActionSheetAdapter( ActionSheetFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void bindItem(BindingViewHolder<ViewDataBinding> holder, int position, ActionSheetItem item) {
            this.fragment.bindItem(holder.getBinding(), position, item);
            // Applies the new values at once instead of on the next frame, so a recycled row is
            // measured with the current item rather than the previous one.
            holder.getBinding().executePendingBindings();
        }

        @Override
        public BindingViewHolder<ViewDataBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BindingViewHolder<>(this.fragment.createBinding(parent));
        }
    }

    public final static class ActionSheetItem {
        private final int icon;
        private final CharSequence title;
        private final kotlin.jvm.functions.Function0<Unit> action;

        public ActionSheetItem(int icon, CharSequence title, kotlin.jvm.functions.Function0<Unit> action) {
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
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ActionSheetItem) {
                    ActionSheetItem actionSheetItem = (ActionSheetItem) other;
                    // Actions are compared with equals, so two items built with separate lambda
                    // objects differ even with the same icon and title, unless the action type
                    // defines its own equals.
                    if (this.icon == actionSheetItem.icon && Intrinsics.areEqual(this.title, actionSheetItem.title) && Intrinsics.areEqual(this.action, actionSheetItem.action)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals, combined with factor 31; a null title or action
            // counts as 0. Example: icon 5 with a null title and action gives (5*31 + 0)*31 + 0 =
            // 4805.
            int result = this.icon * 31;
            CharSequence charSequence = this.title;
            int i = 0;
            int hashCode = (result + (charSequence != null ? charSequence.hashCode() : 0)) * 31;
            kotlin.jvm.functions.Function0<Unit> action = this.action;
            if (action != null) {
                i = action.hashCode();
            }
            return hashCode + i;
        }

        @Override
        public String toString() {
            return "Action(icon=" + this.icon + ", title=" + this.title + ", action=" + this.action + ")";
        }
    }
}
