package io.moreless.tide2.util;

import android.net.Uri;

import kotlin.text.StringsKt;

public final class UriKt {

    public static final boolean isEmailLike(String $this$isEmailLike) {
        return StringsKt.contains($this$isEmailLike, "@", false);
    }

    public static final Uri parseUri(String $this$parseUri) {
        return Uri.parse($this$parseUri);
    }

}
