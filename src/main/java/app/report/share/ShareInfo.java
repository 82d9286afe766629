package app.report.share;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;

import io.moreless.tide2.R;
import app.ui.share.ShareTarget;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.activity.scheme.SchemeType;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.download.MarketChannel;

public interface ShareInfo extends Parcelable {

    String getTitle(ShareTarget target);

    String getDesc(ShareTarget target);

    Bitmap getImg(ShareTarget target);

    String getShareUrl();

    /*
     * shareUrl builder
     */
    final class UrlBuilder {
        static final UrlBuilder INSTANCE = new UrlBuilder();

        private UrlBuilder() {
        }

        /**
         * Each argument is added as its own encoded path segment, so buildShareUrl("a", "b") ends
         * in /share/a/b; with no arguments the URL ends at /share.
         */
        public final String buildShareUrl(String... paths) {
            Uri.Builder builder = new Uri.Builder()
                    .scheme(MarketChannel.checkSecondary() ?
                            SchemeType.HTTP.getSchemeName() :
                            SchemeType.HTTPS.getSchemeName())
                    .authority(TideServices.Companion.getInstance().getWebHost())
                    .appendPath(TideApplication.Companion.getAppContext().getString(R.string.value_language_key_web))
                    .appendPath("share");

            for (String path : paths) {
                builder.appendPath(path);
            }

            return builder.build().toString();
        }
    }

    /**
     * Interface fields are implicitly public static final, so every implementer reaches the same
     * singleton.
     */
    UrlBuilder HELPER = UrlBuilder.INSTANCE;
}
