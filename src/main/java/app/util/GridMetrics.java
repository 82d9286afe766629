/*
 * Computes grid layout values once, when the class is first used, from the screen width and app
 * resources. It derives a column width from the screen width, the outer margins and the gaps
 * between columns. getSpanWidth then gives the width of a run of adjacent columns.
 */
package app.util;

import android.app.Application;

import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.download.DimenUtil;
import io.moreless.tide2.util.WindowUtils;

import org.jetbrains.annotations.NotNull;

public final class GridMetrics {
    @NotNull
    public static final GridMetrics INSTANCE = new GridMetrics();

    private static final boolean tablet;

    private static final int gridCount;

    private static final int gridSpan;

    private static final int gridMargin;

    private static final float columnWidth;

    private GridMetrics() {
    }

    public final boolean isTablet() {
        return tablet;
    }

    public final int getGridSpan() {
        return gridSpan;
    }

    public final int getGridCount() {
        return gridCount;
    }

    public final float getColumnWidth() {
        return columnWidth;
    }

    public final int getGridMargin() {
        return gridMargin;
    }

    public final int getSpanWidth(int span) {
        // Counts the columns plus the gaps between them. With column width 228 and gap 24, span 2
        // gives 2*228+24 = 480; zero or negative spans give 0.
        return span <= 0 ? 0 : (int) (span * columnWidth + (span - 1) * gridSpan);
    }

    static {
        // Runs on first class access, so the application context must already be available at that
        // point.
        Application application = TideApplication.Companion.getAppContext();
        // Screens at least 640 wide after conversion count as tablets.
        tablet = DimenUtil.pxToDp(WindowUtils.getScreenWidth(application)) >= 640;
        gridCount = application.getResources().getInteger(R.integer.grid_count);
        gridSpan = application.getResources().getDimensionPixelSize(R.dimen.grid_span);
        gridMargin = application.getResources().getDimensionPixelSize(R.dimen.grid_margin);
        // Width minus both margins and all inter-column gaps, shared equally. For example, width
        // 1080, margin 48, gap 24 and 4 columns give (1080 - 96 - 72) / 4 = 228.
        columnWidth = (float) (WindowUtils.getScreenWidth(application) - (gridMargin * 2 + gridSpan * (gridCount - 1))) / gridCount;
    }
}
