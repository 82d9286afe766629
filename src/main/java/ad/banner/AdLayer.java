/*
 * Moshi-mapped model of one banner layer, holding an image string and an align string, with equals
 * over both fields and a hash built from the same two.
 */
package ad.banner;

import com.squareup.moshi.Json;

import kotlin.jvm.internal.Intrinsics;

public final class AdLayer {

    @Json(name = "image")
    private  String image;

    @Json(name = "align")
    private  String align;

    public final String getAlign() {
        return this.align;
    }

    public boolean equals(Object other){
        if(!(other instanceof AdLayer))return false;
        AdLayer layer = (AdLayer) other;
        return Intrinsics.areEqual(image, layer.image)
                && Intrinsics.areEqual(align, layer.align);
    }

    public final String getImage() {
        return this.image;
    }

    /**
     * The result is imageHash * 31 + alignHash, with null fields counting as 0. The local named
     * alignHash holds the align string itself, not its hash.
     */
    public int hashCode(){
        String image = this.image;
        int imageHash = image == null ? 0 : image.hashCode();
        String alignHash = this.align;
        int result = alignHash == null ? 0 : alignHash.hashCode();
        int i = imageHash * 31;
        i = result + i;
        return i;
    }

    public String toString(){
        return "AdLayer(image=" + image + ", align=" + align + ")";
    }

}
