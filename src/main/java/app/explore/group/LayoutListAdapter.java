/*
 * RecyclerView adapter that inflates one layout for every row and leaves all binding to a
 * callback, which gets the row view, its item and its position. Items start as an empty list and
 * are replaced as a whole through updateItems, which redraws every row.
 */
package app.explore.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.moreless.tide2.common.view.week.SimpleViewHolder;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;

public final class LayoutListAdapter<T> extends RecyclerView.Adapter<SimpleViewHolder> {

    private final int layoutRes;

    private List<? extends T> items;

    private final Function3<View, T, Integer, Unit> onClick;

    public LayoutListAdapter(int layoutRes, Function3<? super View, ? super T, ? super Integer, Unit> onClickListener) {
        this.layoutRes = layoutRes;
        onClick = (Function3<View, T, Integer, Unit>) onClickListener;
        // Starting empty makes getItemCount return 0 before the first updateItems call, instead of
        // failing on null.
        items = CollectionsKt.emptyList();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        Function3<View, T, Integer, Unit> onClick = this.onClick;
        // Without a callback, rows stay as freshly inflated layouts with nothing bound to them.
        if (onClick == null) {
            return;
        }
        onClick.invoke(holder.itemView, items.get(position), position);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new SimpleViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    /**
     * The given list is stored as is and must not be null, because getItemCount calls size on it
     * without a check.
     */
    public final void updateItems(List<? extends T> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
