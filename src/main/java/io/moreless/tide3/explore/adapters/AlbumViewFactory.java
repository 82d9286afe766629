package io.moreless.tide3.explore.adapters;

import android.content.Context;

import io.moreless.tide2.content.Album;
import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import io.moreless.tide3.explore.view.MiniAlbumView;

import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Singleton factory creating a MiniAlbumView for each cell of the album row.
 */
final class AlbumViewFactory extends llIl_2<AnalyzerContainerLayout<Album>>
        implements lIll_2<Context, AnalyzerContainerLayout<Album>> {
    public static final AlbumViewFactory INSTANCE;

    @Override
    public final AnalyzerContainerLayout<Album> invoke(final Context ctx) {
        return new MiniAlbumView(ctx);
    }

    AlbumViewFactory() {
        // Passes 1, matching the single Context argument of invoke.
        super(1);
    }

    static {
        AlbumViewFactory factory = new AlbumViewFactory();
        INSTANCE = factory;
    }
}
