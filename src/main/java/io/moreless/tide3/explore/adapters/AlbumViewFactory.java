/*
 * Supplies one shared Kotlin function object that builds a MiniAlbumView for a given Context.
 * ExploreAlbumsBinder hands INSTANCE to GenericRowBinder as the factory for album cells.
 */
package io.moreless.tide3.explore.adapters;

import android.content.Context;

import io.moreless.tide2.content.Album;
import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import io.moreless.tide3.explore.view.MiniAlbumView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AlbumViewFactory extends Lambda<AnalyzerContainerLayout<Album>>
        implements Function1<Context, AnalyzerContainerLayout<Album>> {
    public static final AlbumViewFactory INSTANCE;

    @Override
    public final AnalyzerContainerLayout<Album> invoke(final Context ctx) {
        return new MiniAlbumView(ctx);
    }

    AlbumViewFactory() {
        // The 1 is the function's arity, matching the single Context argument of invoke.
        super(1);
    }

    static {
        AlbumViewFactory factory = new AlbumViewFactory();
        INSTANCE = factory;
    }
}
