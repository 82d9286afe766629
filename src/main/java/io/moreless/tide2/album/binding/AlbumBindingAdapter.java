/*
 * Static helpers that load album, article and scene cover images into ImageViews with Glide, and
 * that decide the lock and play state of album sections. Each image loader wraps the URL in a
 * QiniuImageUrl. It applies a centre crop plus either rounded corners or a gradient overlay, then
 * starts the request into the view. The state helpers read only their arguments: subscription
 * access against the user's membership, a section index against nine bundled cover drawables, and
 * saved progress against the album's section order, which yields an AlbumStatus.
 */
package io.moreless.tide2.album.binding;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import io.moreless.tide2.R;
import com.tencent.mars.xlog.Log;

import io.moreless.tide2.download.UriUtils;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.AlbumProgress;
import io.moreless.tide2.content.Article;
import io.moreless.tide2.content.SceneItem;
import io.moreless.tide2.content.Section;
import io.moreless.tide2.model.User;
import io.moreless.tide2.util.CollectionUtils;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.glide.QiniuImageUrl;

import app.image.transform.GradientTransformation;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class AlbumBindingAdapter {
    public static final void setCoverImage(
            ImageView imageView,
            Article item,
            int radius
    ) {
        // A null item or a null image URL returns before any Glide request, so the view keeps
        // whatever it showed before.
        if (item == null) return;
        String image = item.getImage();
        if (image == null) return;
        QiniuImageUrl imageUrl = new QiniuImageUrl(image, false, 2, null);
        RequestBuilder builder = (RequestBuilder) Glide.with(imageView).load(imageUrl)
                .placeholder(R.drawable.bg_round_radius_8_g5);
        // A positive radius is passed through dpToPx with the view's context to build the corner
        // transform. A zero or negative radius gives a plain centre crop.
        if (radius > 0) {
            // Transformations run in the order given, so the corners are rounded on the already
            // cropped bitmap.
            builder.transform(new CenterCrop(), new RoundedCornersTransformation((int) DimensionKt.dpToPx(imageView.getContext(), radius), 0));
        } else {
            builder.transform(new CenterCrop());
        }
        builder.into(imageView);
    }

    public static final void setAlbumCover(
            ImageView imageView, SceneItem item, int radius) {
        if (item == null) return;
        // Uses the same crop and corner rules as setCoverImage, but they are carried in
        // RequestOptions and no placeholder is set.
        RequestOptions options = new RequestOptions();
        if (radius > 0) {
            options.transform(new CenterCrop(), new RoundedCornersTransformation((int) DimensionKt.dpToPx(imageView.getContext(), radius), 0));
        } else {
            options.transform(new CenterCrop());
        }
        Glide.with(imageView).load(new QiniuImageUrl(item.getImage(), false, 2, null)).apply(options).into(imageView);
    }

    public static final void setAlbumDetailCover(
            ImageView imageView, SceneItem item, int albumExtraOverlayColor, float albumCoverRatio) {
        Log.i("MeditationBindingAdapter", "albumDetailCover:  [album:" + item + "]  [albumExtraOverlayColor:" + albumExtraOverlayColor + "]  [albumCoverRatio:" + albumCoverRatio + "] ");
        // The log line above runs even for a null item; a null item then stops here before any
        // request.
        if (item == null) return;
        int[] sceneMasks = item != null ? item.getSceneMasks() : null;
        // An empty or missing mask array falls back to two zero colours, so the gradient always
        // has at least two stops.
        if (sceneMasks != null && sceneMasks.length == 0) {
            sceneMasks = null;
        }
        if (sceneMasks == null) {
            sceneMasks = new int[]{0, 0};
        }
        int[] processedMasks = new int[sceneMasks.length];
        // Each mask colour is composited over the overlay colour. A fully transparent mask, such
        // as the fallback 0, yields exactly albumExtraOverlayColor, so an album without masks gets
        // a flat overlay.
        for(int i = 0; i < processedMasks.length; i++){
            processedMasks[i] = androidx.core.graphics.ColorUtils.compositeColors(sceneMasks[i], albumExtraOverlayColor);
        }
        QiniuImageUrl imageUrl = new QiniuImageUrl(item.getImage(), false, 2, null);
        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(imageView).load(imageUrl)
                .placeholder(ContextCompat.getDrawable(imageView.getContext(), R.color.relax_placeholder));
        // The gradient runs top to bottom through the composited colours and is applied after the
        // centre crop, so it covers the cropped image.
        GradientTransformation gradientTransformation = new GradientTransformation(GradientDrawable.Orientation.TOP_BOTTOM, processedMasks);
        CenterCrop baseTransformation = new CenterCrop();
        ((RequestBuilder) requestBuilder.transform(baseTransformation, gradientTransformation)).into(imageView);
    }

    public static final void setRoundedImage(
            ImageView imageView,
            String url

    ) {
        // The corner radius is fixed at 8 dp whatever the caller wants, and only rounding is
        // applied, with no crop.
        int radiusInDp = 8;

        int radiusInPx = (int) DimensionKt.dpToPx(imageView.getContext(), (float) radiusInDp);
        ((RequestBuilder) Glide.with(imageView).load(url).transform(new RoundedCornersTransformation(radiusInPx, 0))).into(imageView);
    }

    /**
     * Locked only when access is exactly "subscribe" and there is either no user or a user whose
     * membership is unavailable. areEqual accepts a null access, which counts as unlocked.
     */
    public static final boolean isSubscribeLocked(Section item, User me) {
        return Intrinsics.areEqual(item.getAccess(), "subscribe") && (me == null || !me.getMemberAvailable());
    }

    public static final Uri getSectionCoverUri(Context context, int index) {
        // Indexes cycle through the nine drawables by their last digit, so 13 gives section_03. A
        // remainder of 0 (for 10 or 20) or a negative remainder (for -3) matches no case and
        // returns null.
        int sectionIndex = index % 10;
        Uri uri = null;
        switch (sectionIndex) {
            case 1:
                uri = UriUtils.resourceUri(context, R.drawable.ic_album_section_01);
                break;
            case 2:
                uri = UriUtils.resourceUri(context, R.drawable.ic_album_section_02);
                break;
            case 3:
                uri = UriUtils.resourceUri(context, R.drawable.ic_album_section_03);
                break;
            case 4:
                uri = UriUtils.resourceUri(context, R.drawable.ic_album_section_04);
                break;
            case 5:
                uri = UriUtils.resourceUri(context, R.drawable.ic_album_section_05);
                break;
            case 6:
                uri = UriUtils.resourceUri(context, R.drawable.ic_album_section_06);
                break;
            case 7:
                uri = UriUtils.resourceUri(context, R.drawable.ic_album_section_07);
                break;
            case 8:
                uri = UriUtils.resourceUri(context, R.drawable.ic_album_section_08);
                break;
            case 9:
                uri = UriUtils.resourceUri(context, R.drawable.ic_album_section_09);
                break;
        }
        return uri;
    }

    public static final AlbumStatus computeAlbumStatus(Section section,
                                                       Album album,
                                                       AlbumProgress progress) {
        // Continuous albums are played in order, so a section's status depends on its position
        // relative to the furthest progress. Other albums only check that section's own finished
        // flag.
        if (album.isRequireContinuous()) {
            List<AlbumProgress.SectionProgress> sectionProgressList;
            if (progress != null) {
                // If there is no progress, or the conversion returns null, a list sized to the
                // album's sections is scanned instead.
                sectionProgressList = progress.toSectionProgressList(album);
            } else {
                sectionProgressList = null;
            }
            if (sectionProgressList == null) {
                sectionProgressList = CollectionUtils.listOfSize(album.getSections().size());
            }
            // The index is -1 when the section is not in the album, and every branch below treats
            // that as UNAVAILABLE.
            int curSectionIndex = album.getSections().indexOf(section);

            // Sections up to the last finished one are finished, the next one is playable
            // and all later ones are unavailable.
            int progressComputedFinishedIndex = -1;

            // Find last finished index.
            ListIterator<AlbumProgress.SectionProgress> finishProgressIterator = sectionProgressList.listIterator(sectionProgressList.size());
            // Scanning backwards finds the highest finished position even when earlier sections
            // are unfinished. After previous(), nextIndex() is the position of the element just
            // returned.
            while (finishProgressIterator.hasPrevious()) {
                AlbumProgress.SectionProgress sectionProgress = finishProgressIterator.previous();
                boolean isFinished = sectionProgress != null && sectionProgress.isFinished();
                if (isFinished) {
                    progressComputedFinishedIndex = finishProgressIterator.nextIndex();
                    break;
                }
            }
            // With the last finished index at 1, sections 0 and 1 are FINISHED, section 2 is
            // NORMAL, and section 3 and later are UNAVAILABLE.
            if (progressComputedFinishedIndex >= 0) {
                if (curSectionIndex < 0) {
                    // Current section is not part of the album
                    return AlbumStatus.UNAVAILABLE;
                } else if (progressComputedFinishedIndex >= curSectionIndex) {
                    return AlbumStatus.FINISHED;
                } else if (curSectionIndex == progressComputedFinishedIndex + 1) {
                    return AlbumStatus.NORMAL;
                }
                return AlbumStatus.UNAVAILABLE;
            }

            // Find last started index.
            int progressComputedArrivedIndex = -1;
            ListIterator<AlbumProgress.SectionProgress> notUnavailableProgressIterator = sectionProgressList.listIterator(sectionProgressList.size());
            // Reached only when no entry is finished. A null entry, or a percent of zero or less,
            // counts as not started.
            while (notUnavailableProgressIterator.hasPrevious()) {
                AlbumProgress.SectionProgress sectionProgress = notUnavailableProgressIterator.previous();
                boolean isNotUnavailable = sectionProgress != null && sectionProgress.getPercent() > 0;
                if (isNotUnavailable) {
                    progressComputedArrivedIndex = notUnavailableProgressIterator.nextIndex();
                    break;
                }
            }
            // Unlike the finished case, the started section itself is the playable one. With the
            // last started index at 2, sections 0 and 1 are FINISHED, section 2 is NORMAL, and
            // section 3 and later are UNAVAILABLE.
            if (progressComputedArrivedIndex >= 0) {
                if (curSectionIndex < 0) {
                    // Current section is not part of the album
                    return AlbumStatus.UNAVAILABLE;
                } else if (progressComputedArrivedIndex > curSectionIndex) {
                    return AlbumStatus.FINISHED;
                } else if (curSectionIndex == progressComputedArrivedIndex) {
                    return AlbumStatus.NORMAL;
                }
                return AlbumStatus.UNAVAILABLE;
            }

            // Nothing started yet: only the first section is playable.
            if (curSectionIndex == 0) {
                return AlbumStatus.NORMAL;
            }
            return AlbumStatus.UNAVAILABLE;
        } else {
            // Order plays no part here. The section is FINISHED only if the progress map has a
            // finished entry under its id; missing progress, a missing map or a missing entry
            // leaves it NORMAL.
            if (progress != null) {
                Map<String, AlbumProgress.SectionProgress> map = progress.getProgress();
                if (map != null) {
                    AlbumProgress.SectionProgress sectionProgress = map.get(section.getId());
                    if (sectionProgress != null && sectionProgress.isFinished()) {
                        return AlbumStatus.FINISHED;
                    }
                }
            }
            return AlbumStatus.NORMAL;
        }
    }
}
