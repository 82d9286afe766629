package io.moreless.tide2.util;

import android.net.Uri;

import lIlI.lIIlIl.lIlI_2;

public final class UriKt {

    public static final boolean isEmailLike(String $this$isEmailLike) {
        return lIlI_2.lIIIlI($this$isEmailLike, "@", false, 2, null);
    }

    public static final Uri parseUri(String $this$parseUri) {
        return Uri.parse($this$parseUri);
    }

}
