/*
 * Loads the explore page from the network in two calls, first the recommendation list and then the
 * explore pages for the device's SIM country. It attaches the list to the page before returning
 * it, and ExploreDataSourceFactory hands this singleton to a ResourceFlow.
 */
package io.moreless.tide3.explore;

import java.util.List;

import app.api.ExploreApi;
import app.net.call.ResponseHelper;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.content.ExplorePage;
import io.moreless.tide2.download.CommonUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ExploreDataLoader extends Lambda<ExplorePage> implements Function0<ExplorePage> {
    public static final ExploreDataLoader INSTANCE = new ExploreDataLoader();

    @Override
    public final ExplorePage invoke() {
        try {
            ExploreApi api = TideServices.Companion.getInstance().createApi(ExploreApi.class);
            // Mask 7 (binary 111) tells the Kotlin default-argument bridge to use the defaults for
            // the first three parameters, so the null and zeros passed here are not used.
            List recommendationList = (List) ResponseHelper.execute(ExploreApi.DefaultImpls.getRecommendationList$default(api, null, 0, 0, 7, null));
            ExplorePage page = ResponseHelper.execute(api.getExplorePages(CommonUtils.INSTANCE.getSimCountry(io.moreless.tide2.TideApplication.Companion.getAppContext())));

            page.setRecommendList(recommendationList);
            return page;
        } catch (Throwable thrown) {
            // Any failure from either call, checked or not, propagates as the original throwable;
            // the throw keyword only tells the compiler this path never returns.
            throw sneakyThrow(thrown);
        }
    }


    ExploreDataLoader() {
        super(0);
    }

    // Rethrows checked exceptions from the blocking calls without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
