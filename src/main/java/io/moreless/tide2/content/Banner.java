/*
 * Describes one promotional banner read from JSON by Moshi, with localized tag, title, link and
 * image texts, colors and a validity window. isActive decides whether the banner can be shown: it
 * checks the texts, then the image through the same two sources getImage uses, then the current
 * clock against the window. equals relies on getImage and isActive, so two banners compare by
 * displayed content and by whether each is live at the moment of the call, and the result can
 * change over time. The placeholder flag is transient, so Moshi skips it when reading or writing
 * JSON.
 */
package io.moreless.tide2.content;

import com.squareup.moshi.Json;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.annotation.IntSecTimestamp;
import io.moreless.tide2.annotation.RgbaColor;
import io.moreless.tide2.model.LocalizedString;

import java.util.Arrays;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class Banner {
    @Json(name = "image")
    private String image;
    @Json(name = "tag")
    private LocalizedString tag;
    @Json(name = "title")
    private LocalizedString title;
    @RgbaColor
    @Json(name = "primary_color")
    private int primaryColor;
    @RgbaColor
    @Json(name = "mask_colors")
    private int[] maskColors;
    @Json(name = "url")
    private LocalizedString url;
    /**
     * Start date of the banner.
     */
    @Json(name = "valid_from")
    @IntSecTimestamp
    private Date validFrom;
    /**
     * End date of the banner.
     */
    @Json(name = "valid_to")
    @IntSecTimestamp
    private Date validTo;

    /**
     * Never filled from the feed because Moshi's reflective adapter ignores transient fields, and
     * equals does not look at it.
     */
    private transient boolean placeholder;

    public final boolean isPlaceholder() {
        return placeholder;
    }

    @Override
    public boolean equals(Object other) {
        // Compares the resolved image rather than the raw field, so a banner whose image_i18n
        // resolves to the same text as another's plain image counts as equal; tag, title and url
        // must be non-null here because textEqual is called on them directly.
        if (!(other instanceof Banner)) {
            return false;
        } else {
            String image = this.getImage();
            Banner that = (Banner) other;
            // The isActive term reads the system clock, so equality between the same two banners
            // can flip when one of their validity windows opens or closes.
            return Intrinsics.areEqual(image, that.getImage()) && this.tag.textEqual(that.tag) && this.title.textEqual(that.title) && this.url.textEqual(that.url) && this.isActive() == that.isActive();
        }
    }

    public final LocalizedString getTag() {
        return this.tag;
    }

    public final LocalizedString getTitle() {
        return this.title;
    }

    // Valid texts, an image and the current time within the validity period.
    public final boolean isActive() {
        boolean active = false;
        // All three localized texts must be valid before the image or the clock is checked;
        // otherwise the result stays false.
        if (this.tag.isValid() && this.title.isValid() && this.url.isValid()) {
            LocalizedString localizedString = this.image_i18n;
            active = false;
            // A valid image_i18n is enough even when the plain image is null or empty; the plain
            // image is only the fallback.
            if (localizedString != null && localizedString.isValid()) {
                active = true;
            } else {
                String imageUrl = this.image;
                if (imageUrl != null && imageUrl.length() > 0) {
                    active = true;
                } else {
                    active = false;
                }
            }
            if (active) {
                long now = System.currentTimeMillis();
                long from = this.validFrom.getTime();
                long to = this.validTo.getTime();
                active = false;
                // Both ends are inclusive: with validFrom at 1000 ms, validTo at 5000 ms and now
                // at 5000 ms the banner is still active, but at 5001 ms it is not; both dates must
                // be set, since getTime is called on them.
                if (from <= now && to >= now) {
                    active = true;
                } else {
                    active = false;
                }
            }
        }

        return active;
    }

    public final String getImage() {
        if (this.image_i18n != null) {
            // Resolves the localized image against the application context held by
            // TideApplication; a null or empty result falls through to the plain image field.
            String check = this.image_i18n.toString(TideApplication.Companion.getAppContext());
            if (check != null && check.length() != 0) {
                return check;
            }
        }
        return this.image;
    }


    /**
     * Localized alternative to image that getImage and isActive both prefer when it resolves to a
     * non-empty, valid value.
     */
    @Json(name = "image_i18n")
    private LocalizedString image_i18n;


    public final LocalizedString getUrl() {
        return this.url;
    }

    @Override
    public int hashCode() {
        String str = this.image;
        // Folds each field as result = (result + fieldHash) * 31, with 0 for null fields, arrays
        // hashed by content and placeholder adding 1 or 0; image_i18n is added last without a
        // further multiply.
        int result = (str != null ? str.hashCode() : 0) * 31;
        LocalizedString tap = this.tag;
        result = (result + (tap != null ? tap.hashCode() : 0)) * 31;
        tap = this.title;
        result = (result + (tap != null ? tap.hashCode() : 0)) * 31 + this.primaryColor;
        int[] madskColor = this.maskColors;
        result = (result + (madskColor != null ? Arrays.hashCode(madskColor) : 0)) * 31;
        LocalizedString urlTap = this.url;
        result = (result + (urlTap != null ? urlTap.hashCode() : 0)) * 31;
        Date dateValid = this.validFrom;
        result = (result + (dateValid != null ? dateValid.hashCode() : 0)) * 31;
        dateValid = this.validTo;
        result = (result + (dateValid != null ? dateValid.hashCode() : 0)) * 31 ;
        boolean plaPlace = this.placeholder;
        result = (result + (plaPlace ?  1 : 0)) * 31;
        tap = this.image_i18n;
        result = (result + (tap != null ? tap.hashCode() : 0));

        return result;
    }

    @Override
    public String toString() {
        return "Banner(image=" + this.image + ", tag=" + this.tag + ", title=" + this.title + ", primaryColor=" + this.primaryColor + ", maskColors=" + Arrays.toString(this.maskColors) + ", url=" + this.url + ", validFrom=" + this.validFrom + ", validTo=" + this.validTo + ", placeholder=" + this.placeholder + ", image_i18n=" + this.image_i18n + ")";
    }

    static {
        LocalizedString empty = LocalizedString.Empty.INSTANCE;
        Date defaultFrom = new Date(0L);
        Date defaultTo = new Date(0L);

    }
}
