/*
 * Static holders, built when the class loads, for a tracker that combines UMeng and Tide
 * analytics, the app initializer and the HTTP client provider.
 */
package io.moreless.tide2;

import io.moreless.tide2.network.HttpClientProvider;

public final class TideRegistry {

    public static final AnalyticsTracker services;
    static {
        UMengAnalytics instance = new UMengAnalytics();
        TideAnalyzer analyzer = new TideAnalyzer();

        services = new CompositeAnalyticsTracker(instance, analyzer);
    }

    public static final AppModule appInitializer = new TideAppInitializer();

    public static final HttpClientProvider moduleFeature = new HttpClientProvider();
}
