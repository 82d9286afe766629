/*
 * A single-choice bottom-sheet list whose rows show entry strings from the arguments. The
 * selection is tracked by the matching int in the values array, not by row index. onViewCreated
 * loads entries, values and the stored value before the base class builds the rows. A tap updates
 * selectedValue, notifies the listener on a change and restyles every row. The save button is off,
 * so the base class then calls onSave, which writes selectedValue and closes the sheet.
 */
package io.moreless.tide2.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.announcement.dialog.AlertDialogFactory;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.Objects;

public final class SingleChoiceListFragment extends ListBottomSheetFragment {
    /**
     * Both arrays start empty, so getItemCount gives 0 before onViewCreated loads the arguments;
     * entries and values are indexed by the same row position.
     */
    private String[] entries = new String[0];
    private int[] values = new int[0];
    /**
     * Holds a value from values, not a position; for example, values {10, 20, 30} with 20 stored
     * marks row 1.
     */
    private int selectedValue;
    private OnValueSelectedListener listener;

    // 选中项显示勾选图标并加粗标题
    private void updateItemState(View root, int position) {
        Objects.requireNonNull(values);
        // Style 1 is Typeface.BOLD and 0 is NORMAL. The check mark becomes GONE when the row is
        // not selected.
        boolean selected = values[position] == selectedValue;
        ViewUtilsKt.setVisibleIf(root.findViewById(io.moreless.tide2.R.id.iv_checked), selected, android.view.View.GONE);
        TextView titleView = root.findViewById(io.moreless.tide2.R.id.tv_title);
        titleView.setTypeface(null, selected ? 1 : 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = view.getContext();
        Bundle arguments = getArguments();
        Objects.requireNonNull(arguments);
        entries = BundleArgsKt.getEntries(arguments);
        arguments = getArguments();
        Objects.requireNonNull(arguments);
        values = BundleArgsKt.getValues(arguments);
        SharedPreferences sharedPreferences = SharedPreferencesHolder.INSTANCE.get(context);
        arguments = getArguments();
        Objects.requireNonNull(arguments);
        // The stored value defaults to 0 when the key is absent, which checks any row whose value
        // is 0.
        selectedValue = sharedPreferences.getInt(BundleArgsKt.getPreferenceKey(arguments), 0);
        // Called last because the base onViewCreated builds rows through getItemCount and
        // createItemView, which need the fields set above.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View createItemView(int position, ViewGroup container) {
        View itemView = getLayoutInflater().inflate(R.layout.layout_list_item, container, false);
        Objects.requireNonNull(entries);
        ((TextView) itemView.findViewById(io.moreless.tide2.R.id.tv_title)).setText(entries[position]);
        updateItemState(itemView, position);
        // Only the first row can carry the question icon. It shows when the arguments hold a
        // question title above 0, and a tap on it opens a help dialog with that title and
        // description.
        if (position == 0) {
            Bundle arguments = getArguments();
            Objects.requireNonNull(arguments);
            if (BundleArgsKt.getQuestionTitle(arguments) > 0) {
                ViewUtilsKt.setVisibleIf(itemView.findViewById(io.moreless.tide2.R.id.iv_question), true, android.view.View.GONE);
                itemView.findViewById(io.moreless.tide2.R.id.iv_question).setOnClickListener(v -> {
                    Context context = getContext();
                    Objects.requireNonNull(context);
                    Bundle arguments1 = getArguments();
                    Objects.requireNonNull(arguments1);
                    int questionTitle = BundleArgsKt.getQuestionTitle(arguments1);
                    Bundle args = getArguments();
                    Objects.requireNonNull(args);
                    AlertDialogFactory.create(context, questionTitle, BundleArgsKt.getQuestionDesc(args), 0, 0, 0, 0, 60, null)
                            .show(getFragmentManager(), "dialog.quetion");
                });
            }
        }
        return itemView;
    }

    @Override
    public int getItemCount() {
        return entries != null ? entries.length : 0;
    }

    @Override
    public void onItemSelected(int position) {
        int[] arr = values;
        if (arr != null) {
            int value = arr[position];
            OnValueSelectedListener listenerTemp = listener;
            // The listener fires only on a real change. The third argument, named preValue,
            // receives values[position], the newly picked value; for example, going from 20 to row
            // 2 gives (2, entries[2], 30).
            if (listenerTemp != null && selectedValue != value) {
                String[] arr2 = entries;
                String result = "";
                if (arr2 != null) {
                    result = arr2[position];
                    if (result == null) result = "";
                }
                int result2 = -1;
                int[] arr3 = values;
                if (arr3 != null) result2 = arr3[position];
                listenerTemp.onValueSelected(position, result, result2);
            }
            // Updated even without a listener, so onSave persists the latest tap.
            selectedValue = value;
            // update item check & bold state
            int i = 0;
            // Every row is restyled, so the old row loses its mark and bold title and the new row
            // gains them.
            int childCount = getListContainer().getChildCount();
            for (; i < childCount; i++) {
                View child = getListContainer().getChildAt(i);
                updateItemState(child, i);
            }
        }
    }

    @Override
    public void onSave() {
        // Writes the value, not the row index, under the key from the arguments; the base method
        // then dismisses.
        getPreferences().edit().putInt(BundleArgsKt.getPreferenceKey(Objects.requireNonNull(getArguments())), selectedValue).apply();
        super.onSave();
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public final void setOnValueSelectedListener(OnValueSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnValueSelectedListener {
        void onValueSelected(int position, String value, int preValue);
    }
}
