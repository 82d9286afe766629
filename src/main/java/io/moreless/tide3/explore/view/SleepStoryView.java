/*
 * Shows one sleep story album as a rounded card inside an AnalyzerContainerLayout. The constructor
 * inflates the card layout. bind and setAlbum pass a new, non-null, different album to bindAlbum.
 * bindAlbum sets a debounced click that opens the album's detail screen with the analyzer key and
 * groupName, and may send a tracking event. It then loads the cover, gradient and color mask, and
 * fills the name, description and badge. groupName is read at click time, so a later setGroupName
 * still applies to the next click.
 */
package io.moreless.tide3.explore.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import io.moreless.tide2.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.glide.QiniuImageUrl;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import kotlin.collections.MapsKt;

public final class SleepStoryView extends AnalyzerContainerLayout<SleepStoryAlbum> {
    private SleepStoryAlbum album;

    private String groupName = "";

    private HashMap viewCache;

    /**
     * Starts at -1 until setWidthGridCount is called.
     */
    private int widthGridCount = -1;

    private final void bindAlbum(SleepStoryAlbum album) {
        ViewUtilsKt.setDebouncedClickListener(this, new kotlin.jvm.functions.Function1() {
            @Override
            public Object invoke(Object view) {
                this.invoke((SleepStoryView) view);
                return kotlin.Unit.INSTANCE;
            }

            public final void invoke(SleepStoryView it) {
                album.startDetailActivity(getContext(), getAnalyzerKey(), false, getGroupName());
                // The click key is a string resource id used as the event name. A value of zero or
                // less turns tracking off, but the detail screen still opens.
                if (getAnalyzerClickKey() > 0) {
                    // The event carries the story type, the album id and the album name, each
                    // keyed by a localized tracking string.
                    Map paramMap = MapsKt.mapOf(kotlin.TuplesKt.to(getContext().getString(R.string.tracking_map_key_type), getContext().getString(R.string.tracking_map_value_sleepstory)), kotlin.TuplesKt.to(getContext().getString(R.string.tracking_map_key_id), album.getId()), kotlin.TuplesKt.to(getContext().getString(R.string.tracking_map_key_name), album.getName().analyzeString()));

                    AnalyticsTracker.defaultTracker.getTracker().onEvent(getContext().getString(getAnalyzerClickKey()), paramMap);
                }

            }
        });
        // The cover gets a scene placeholder while it loads, and 12 dp rounded corners on all
        // sides, converted to pixels for the current density.
        QiniuImageUrl imageUrl = new QiniuImageUrl(album.getImage(), false, 2, null);
        ((RequestBuilder) ((RequestBuilder) Glide.with(this).load((Object) imageUrl).placeholder(R.drawable.placeholder_scene)).transform(new RoundedCornersTransformation((int) DimensionKt.dpToPx(this.getContext(), 12.0F), 0))).into((AppCompatImageView) this.findCachedView(R.id.album_cover));
        int tagContainerColor = album.getPrimaryColor();
        ImageView gradientMaskView = (AppCompatImageView) this.findCachedView(R.id.album_gradient_mask);
        GradientDrawable gradient = new GradientDrawable();
        // Alpha 100 gives 25500, which is clamped to 255, so the gradient ends in fully opaque
        // primary color after starting fully transparent.
        gradient.setColors(new int[]{ColorUtils.withAlpha(tagContainerColor, 0.0F), ColorUtils.withAlpha(tagContainerColor, 100.0F)});
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        gradientMaskView.setBackground(gradient);
        ((AppCompatTextView) this.findCachedView(R.id.album_name)).setText(album.getName().toString(this.getContext()));
        // A solid primary-color drawable that Glide clips with 12 dp rounding on the bottom
        // corners only.
        ColorDrawable maskDrawable = new ColorDrawable(tagContainerColor);
        ((RequestBuilder) Glide.with(this).load(maskDrawable).transform(new RoundedCornersTransformation((int) DimensionKt.dpToPx(this.getContext(), 12.0F), 0, RoundedCornersTransformation.CornerType.BOTTOM))).into((AppCompatImageView) this.findCachedView(R.id.album_mask));
        AppCompatTextView descView = (AppCompatTextView) this.findCachedView(R.id.album_desc);
        // The description is localized with the application context rather than this view's
        // context.
        Context appContext = TideApplication.Companion.getAppContext();
        String localizedTitle = album.getLocalizedTitle(appContext);
        descView.setText(localizedTitle);
        AppCompatTextView tagView = (AppCompatTextView) this.findCachedView(R.id.album_tag);
        ViewUtilsKt.bindSceneBadge(tagView, album);
    }

    public final SleepStoryAlbum getAlbum() {
        return this.album;
    }

    public final String getGroupName() {
        return this.groupName;
    }

    @Override
    public int getWidthGridCount() {
        return this.widthGridCount;
    }

    @Override
    public void bind(SleepStoryAlbum data) {
        this.setAlbum(data);
    }

    public final void setAlbum(SleepStoryAlbum value) {
        // A null album is ignored, and an equal one skips rebinding, so loads and listeners are
        // redone only on a real change.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.album, value) && value != null) {
            this.album = value;
            this.bindAlbum(value);
        }

    }

    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public void setWidthGridCount(int widthGridCount) {
        this.widthGridCount = widthGridCount;
    }

    public SleepStoryView(Context context) {
        super(context);
        LayoutInflater.from(this.getContext()).inflate(R.layout.item_meditation_story, this, true);
    }

    public View findCachedView(int key) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(key);
        // On a miss it calls findViewById and stores the result. An id absent from the layout
        // stores null and is searched again next time.
        if (view == null) {
            view = this.findViewById(key);
            this.viewCache.put(key, view);
        }

        return view;
    }
}
