/*
 * Shows one sleep story album as a hot topic card inside an AnalyzerContainerLayout. The
 * constructor inflates the card layout and takes the grid width and aspect ratio from GridMetrics.
 * bind and setAlbum pass a new album to bindAlbum. bindAlbum wires a debounced click that opens
 * the album detail screen, loads the cover and a color mask through Glide, and fills the text and
 * badge views. Child views are looked up once through findCachedView and reused on later binds.
 */
package io.moreless.tide3.explore.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.GridMetrics;
import io.moreless.tide2.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import io.moreless.tide2.R;
import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.glide.QiniuImageUrl;
import io.moreless.tide3.sleepstory.SleepStoryDetailActivity;

import java.util.HashMap;

public final class HotTopicView extends AnalyzerContainerLayout<SleepStoryAlbum> {
    private SleepStoryAlbum album;

    private HashMap viewCache;

    private int widthGridCount;

    private float widthHeightRatio;

    private final void bindAlbum(SleepStoryAlbum album) {
        // The debounced listener passes this view as the argument. The bridge method casts it back
        // and returns Unit, as the Function1 contract needs.
        ViewUtilsKt.setDebouncedClickListener(this, new kotlin.jvm.functions.Function1() {
            @Override
            public Object invoke(Object view) {
                this.invoke((HotTopicView) view);
                return kotlin.Unit.INSTANCE;
            }

            public final void invoke(HotTopicView it) {
                // Uses the album passed to this bindAlbum call, along with the analyzer key
                // converted to its string.
                SleepStoryDetailActivity.Companion.start(SleepStoryDetailActivity.LAUNCHER, getContext(), album.getId(),
                        getContext().getString(getAnalyzerKey()) + "", album, null, 16, null);
            }
        });
        ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(new QiniuImageUrl(album.getImage(), false, 2, null)).placeholder(R.color.fill_light_F4)).transform(new CenterCrop())).into((AppCompatImageView) this.findCachedView(R.id.album_hot_topic_cover));
        GradientDrawable maskDrawable = new GradientDrawable();
        // GradientDrawable runs top to bottom by default, so the mask fades from fully transparent
        // primary color to opaque primary color.
        maskDrawable.setColors(new int[]{ColorUtils.withAlpha(album.getPrimaryColor(), 0.0F), album.getPrimaryColor()});
        ((RequestBuilder) Glide.with(this).load(maskDrawable).transform(new CenterCrop())).into((AppCompatImageView) this.findCachedView(R.id.album_hot_topic_mask));
        ((AppCompatTextView) this.findCachedView(R.id.album_name)).setText(album.getName().toString(getContext()));
        this.findCachedView(R.id.v_bottom_mask).setBackgroundColor(album.getPrimaryColor());
        ((AppCompatTextView) this.findCachedView(R.id.album_desc)).setText(album.getLocalizedTitle(getContext()));
        AppCompatTextView tagView = (AppCompatTextView) this.findCachedView(R.id.album_tag);
        ViewUtilsKt.bindSceneBadge(tagView, album);
    }

    public final SleepStoryAlbum getAlbum() {
        return this.album;
    }

    @Override
    public int getWidthGridCount() {
        return this.widthGridCount;
    }

    @Override
    public float getWidthHeightRatio() {
        return this.widthHeightRatio;
    }

    @Override
    public void bind(SleepStoryAlbum data) {
        this.setAlbum(data);
    }

    public final void setAlbum(SleepStoryAlbum value) {
        // A null album is ignored, and an equal album skips rebinding. So Glide loads and
        // listeners are only redone when the data changes.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.album, value) && value != null) {
            this.album = value;
            this.bindAlbum(value);
        }

    }

    @Override
    public void setWidthGridCount(int widthGridCount) {
        this.widthGridCount = widthGridCount;
    }

    @Override
    public void setWidthHeightRatio(float widthHeightRatio) {
        this.widthHeightRatio = widthHeightRatio;
    }

    public HotTopicView(Context context) {
        super(context);
        GridMetrics gridMetrics = GridMetrics.INSTANCE;
        this.widthGridCount = gridMetrics.getGridCount();
        // Tablets get a width-to-height ratio of 2.5, and phones get about 16 to 9.
        this.widthHeightRatio = gridMetrics.isTablet() ? 2.5F : 1.7777778F;
        LayoutInflater.from(this.getContext()).inflate(R.layout.item_meditation_hot_topic, this, true);
    }

    public View findCachedView(int key) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(key);
        // On a miss it calls findViewById and stores the result. An id absent from the layout
        // stores null, so it is searched again on every call.
        if (view == null) {
            view = this.findViewById(key);
            this.viewCache.put(key, view);
        }

        return view;
    }
}
