/*
 * A base bottom sheet that fills its content frame with a vertical list, asking the subclass for a
 * row count and for one view per row. onCreateView must run before getListContainer is used.
 * onViewCreated then sets the title from the arguments, decides whether the save button shows and
 * adds the rows with tap handlers. A row tap calls onItemSelected and, when there is no save
 * button, calls onSave at once.
 */
package io.moreless.tide2.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * 带列表的弹窗
 *
 */
public abstract class ListBottomSheetFragment extends BottomSheetFragment {
    public LinearLayout listContainer;
    /**
     * Private and never assigned, so it stays false unless a subclass overrides
     * isSaveButtonEnabled.
     */
    private boolean saveButtonEnabled;

    protected boolean isSaveButtonEnabled() {
        return saveButtonEnabled;
    }

    public abstract int getItemCount();

    public abstract View createItemView(int position, ViewGroup container);

    public void onItemSelected(int position) {
    }

    public final LinearLayout getListContainer() {
        LinearLayout linearLayout = listContainer;
        // Throws the Kotlin uninitialized-property exception if called before onCreateView has
        // created the container.
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listContainer");
        }
        return linearLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_tide, container, false);
        listContainer = new LinearLayout(getContext());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        ((FrameLayout) view.findViewById(io.moreless.tide2.R.id.fl_dialog_content)).removeAllViews();
        ((FrameLayout) view.findViewById(io.moreless.tide2.R.id.fl_dialog_content)).addView(getListContainer(), layoutParams);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(io.moreless.tide2.R.id.tv_dialog_title)).setText(BundleArgsKt.getTitle(Objects.requireNonNull(getArguments())));
        TextView btnSave = (TextView) view.findViewById(io.moreless.tide2.R.id.tv_btn_save);
        ViewUtilsKt.setVisibleIf(btnSave, isSaveButtonEnabled(), android.view.View.GONE);
        if (isSaveButtonEnabled()) {
            view.findViewById(io.moreless.tide2.R.id.tv_btn_save).setOnClickListener(v -> onSave());
        }
        // A count of zero or less adds no rows.
        if ( getItemCount() <= 0) return;
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            View child = createItemView(i, getListContainer());
            getListContainer().addView(child);
            // A copy of the loop index for the lambda, so each row reports its own position.
            int finalI = i;
            child.setOnClickListener(v -> {
                onItemSelected(finalI);
                // With a save button, a tap only updates the selection and the user confirms with
                // the button; without one, the tap also saves and closes through onSave.
                if (!isSaveButtonEnabled()) onSave();
            });
        }
    }

    public void onSave() {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        View root = getView();
        // Clears the background of the view that holds the root, so only the layout's own
        // background is drawn; if the view is not created yet, nothing changes.
        FrameLayout parent = (FrameLayout) (root != null ? root.getParent() : null);
        if (parent != null) {
            parent.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
