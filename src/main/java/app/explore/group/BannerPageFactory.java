/*
 * Stateless function that builds a new BannerPageView from the parent's context.
 * ExploreHorizontalBinder passes INSTANCE to ViewBindingAdapter, which calls it once for each
 * holder it creates.
 */
package app.explore.group;

import android.view.ViewGroup;

import io.moreless.tide3.base.view.BannerPageView;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BannerPageFactory extends Lambda<BannerPageView> implements Function1<ViewGroup, BannerPageView> {
    public static final BannerPageFactory INSTANCE = new BannerPageFactory();

    BannerPageFactory() {
        super(1);
    }

    @Override
    public final BannerPageView invoke(ViewGroup group) {
        return new BannerPageView(group.getContext());
    }
}
