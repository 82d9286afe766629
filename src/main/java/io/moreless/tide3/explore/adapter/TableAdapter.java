/*
 * Binds each TabItem to an item_tab row. Each row shows the item's localized name and an optional
 * icon. A selected item gets bold text, the L1 label color and a selected background. Any other
 * item gets normal text, the L3 color and a transparent background.
 */
package io.moreless.tide3.explore.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import io.moreless.tide2.util2.ThemeColorUtils;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.TabItem;

import kotlin.jvm.internal.Intrinsics;

public final class TableAdapter extends BaseQuickAdapter<TabItem, BaseViewHolder> {

    public TableAdapter() {
        // Without an argument the adapter uses the item_tab layout, whose tv_tab, iv_icon and
        // fl_tab views convert expects.
        this(R.layout.item_tab);
    }

    public TableAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabItem item) {
        LocalizedString titleString = item.getName();
        // Every item must have a name; a null name throws here before the row is bound.
        Intrinsics.checkNotNull(titleString);
        helper.setText(R.id.tv_tab, titleString.text(getContext()));

        TextView tvTemp = helper.getView(R.id.tv_tab);
        // Typeface.create keeps the current family and changes only the style. In a recycled row,
        // the NORMAL branch clears bold left over from a selected item.
        tvTemp.setTypeface(Typeface.create(tvTemp.getTypeface(),
                item.isSelect() ? Typeface.BOLD : Typeface.NORMAL));
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        @DrawableRes
        int iconDrawable = item.getIcon();
        // A resource id of 0 means no icon; GONE also removes the icon's space from the row.
        if (iconDrawable != 0) {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(iconDrawable);
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        if (item.isSelect()) {
            // Each branch sets both text color and background, so a recycled row keeps nothing
            // from the item it showed before.
            helper.setTextColor(R.id.tv_tab, ThemeColorUtils.resolveColorAttr$default(getContext(), R.attr.color_label_L1, 0, 2, null));
            helper.setBackgroundResource(R.id.fl_tab, R.drawable.bg_scene_classification_tab_layout_select);
        } else {
            helper.setTextColor(R.id.tv_tab, ThemeColorUtils.resolveColorAttr$default(getContext(), R.attr.color_label_L3, 0, 2, null));
            helper.setBackgroundColor(R.id.fl_tab, ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
    }
}
