/*
 * Makes a holder's row span every column of a StaggeredGridLayoutManager. Holders whose params are
 * of another type are left unchanged, with no error.
 */
package app.explore.group;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class StaggeredSpanUtils {
    public static final void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams staggeredParams = params instanceof StaggeredGridLayoutManager.LayoutParams ? (StaggeredGridLayoutManager.LayoutParams) params : null;
        // Applies at once when the current params are already staggered ones; otherwise this first
        // pass does nothing.
        if (staggeredParams != null) {
            staggeredParams.setFullSpan(true);
        }

        // Repeats the check after the current message-queue pass, when the view may have received
        // staggered params it lacked at bind time. The params are read again inside run rather
        // than reused from above.
        holder.itemView.post(new Runnable() {
            @Override
            public final void run() {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams staggeredParams = (params instanceof StaggeredGridLayoutManager.LayoutParams ? (StaggeredGridLayoutManager.LayoutParams) params : null);
                if (staggeredParams == null) {
                    return;
                }
                staggeredParams.setFullSpan(true);
            }
        });
    }

}
