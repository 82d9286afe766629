/*
 * Creates the explore ResourceFlow in the global coroutine scope, keyed by the explore cache key
 * and typed to ExplorePage, passing ExploreSceneTransformer and ExploreDataLoader as its two
 * function arguments. ExploreFragment calls it once, lazily, for its data source.
 */
package io.moreless.tide3.explore;

import app.resource.ResourceFlow;
import io.moreless.tide2.content.ExplorePage;
import io.moreless.tide2.preferences.AppPreferences;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.GlobalScope;

final class ExploreDataSourceFactory extends Lambda<ResourceFlow<ExplorePage>> implements Function0<ResourceFlow<ExplorePage>> {
    public static final ExploreDataSourceFactory INSTANCE = new ExploreDataSourceFactory();


    @Override
    public final ResourceFlow<ExplorePage> invoke() {
        return new ResourceFlow<>(GlobalScope.INSTANCE, AppPreferences.CacheKeys.INSTANCE.getCacheExplore(), ExplorePage.class, ExploreSceneTransformer.INSTANCE, ExploreDataLoader.INSTANCE);
    }

    ExploreDataSourceFactory() {
        // Arity 0, since the factory takes no arguments.
        super(0);
    }
}
