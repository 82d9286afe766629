/*
 * Moshi-mapped model of a banner: a list of image layers plus a scheme string. equals compares the
 * scheme null-safely and the layers through ValueEquality.listsEqualWithDefaults. hashCode folds
 * layers, then scheme, with factor 31, and isValid checks that both fields are non-empty.
 */
package ad.banner;

import com.squareup.moshi.Json;

import io.moreless.tide2.content.ValueEquality;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AdBannerContent {
    @Json(name = "layers")
    private  List<AdLayer> layers;
    @Json(name = "scheme")
    private  String scheme;

    public final List<AdLayer> getLayers() {
        return this.layers;
    }

    public boolean equals(Object other){
        if(!(other instanceof AdBannerContent))return false;
        AdBannerContent banner = (AdBannerContent) other;
        return Intrinsics.areEqual(scheme, banner.scheme)
                && ValueEquality.listsEqualWithDefaults(this.layers, banner.layers, null, 4, null);
    }

    public int hashCode(){
        int layersHash = layers == null ? 0 : layers.hashCode();
        int schemeHash = scheme == null ? 0 : scheme.hashCode();
        int start = layersHash * 31;
        start = schemeHash + start;
        return start;
    }

    public final String getScheme() {
        return this.scheme;
    }

    /**
     * Needs both fields to be non-null, or it throws NullPointerException. It is true only for a
     * non-empty scheme and at least one layer.
     */
    public final boolean isValid() {
        return this.scheme.length() > 0 && !this.layers.isEmpty();
    }

    public String toString(){
        return "ADBannerContent(layers=" + layers + ", scheme=" + scheme + ")";
    }

}
