/*
 * Routes a URI to a single listener, provided its scheme is one of the enabled set. The
 * constructor enables all three schemes, and addScheme can only add, so TIDE stays enabled. A web
 * link whose trimmed host equals the literal "links.example" is rewritten into a tide URI and
 * dispatched again. Anything else goes to the listener with its parsed scheme and host. The return
 * value is the listener's answer, or false when the URI is null, its scheme is disabled or no
 * listener is set.
 */
package io.moreless.tide2.activity.scheme;

import android.content.Context;
import android.net.Uri;

import java.util.HashSet;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SchemeUrlDispatcher {
    private final String tag;
    /**
     * Only schemes in this set pass isSchemeEnabled. Because it is a HashSet, adding a scheme
     * twice has no effect.
     */
    private final HashSet<SchemeType> enabledSchemes;
    /**
     * May be null, from the mask constructor or setListener(null); dispatch then reports unhandled
     * instead of failing.
     */
    private DispatchListener listener;

    public final void setListener(DispatchListener listener) {
        this.listener = listener;
    }

    /**
     * A null scheme is ignored, so the set never holds null.
     */
    public final void addScheme(SchemeType scheme) {
        if (scheme != null) {
            this.enabledSchemes.add(scheme);
        }
    }

    public SchemeUrlDispatcher(SchemeUrlDispatcher.DispatchListener handler) {
        this.listener = handler;
        this.enabledSchemes = new HashSet();
        this.addScheme(SchemeType.TIDE);
        this.addScheme(SchemeType.HTTP);
        this.addScheme(SchemeType.HTTPS);
        this.tag = "SchemeUrlDispatcher";
    }

    // Bit 0 of the mask leaves the listener unset
    public SchemeUrlDispatcher(SchemeUrlDispatcher.DispatchListener handler, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : handler);
    }

    public final boolean dispatch(Context context, Uri uri, String urlTitle, String callerType) {
        com.tencent.mars.xlog.Log.i(this.tag, "dispatch:    [uri:" + uri + "]  [title:" + urlTitle + "] ");
        // Stays false unless a listener is present and returns true.
        boolean handled = false;
        // Position among the path segments during a rewrite; segment 0 becomes the authority.
        int index = 0;
        if (uri != null) {
            // An unknown or missing scheme maps to null, which isSchemeEnabled rejects, so such
            // URIs stop here with false.
            SchemeType scheme = SchemeType.Companion.fromScheme(uri.getScheme());
            if (!this.isSchemeEnabled(scheme)) {
                return false;
            } else {
                String host = uri.getHost();
                // A null host skips trimming and is passed on as null.
                if (host != null) {
                    // Trim leading and trailing whitespace and control characters
                    CharSequence hostChars = host;
                    int startIndex = 0;
                    // Walks inward from both ends. Example: " a " gives startIndex 1 and endIndex
                    // 1, so the result is "a". An all-blank "  " pushes startIndex to 2, past
                    // endIndex 1, and subSequence(2, 2) gives "".
                    int endIndex = hostChars.length() - 1;
                    boolean startFound = false;

                    while(startIndex <= endIndex) {
                        int charIndex;
                        if (!startFound) {
                            charIndex = startIndex;
                        } else {
                            charIndex = endIndex;
                        }

                        // Any char with code 32 or below counts as blank, which covers the space
                        // and the control characters.
                        boolean isBlank = Intrinsics.compare(hostChars.charAt(charIndex), 32) <= 0;
                        if (!startFound) {
                            if (!isBlank) {
                                startFound = true;
                            } else {
                                ++startIndex;
                            }
                        } else {
                            if (!isBlank) {
                                break;
                            }

                            --endIndex;
                        }
                    }

                    host = hostChars.subSequence(startIndex, endIndex + 1).toString();
                }

                // The rewrite applies only to http or https with the trimmed host equal to the
                // literal. Tide links and other hosts go straight to the listener.
                if (!SchemeType.Companion.isHttpScheme(scheme) || !Intrinsics.areEqual(host, "links.example")) {
                    SchemeUrlDispatcher.DispatchListener handler = this.listener;
                    if (handler != null) {
                        handled = handler.onSchemeUrl(context, uri, scheme, SchemeHost.Companion.fromHost(host), urlTitle, callerType);
                    }

                    return handled;
                } else {
                    // Web link on the app's host: the first path segment becomes the authority of a tide link
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme(SchemeType.TIDE.getSchemeName());
                    Iterator pathSegments = uri.getPathSegments().iterator();

                    while(pathSegments.hasNext()) {
                        Object paramValue = pathSegments.next();
                        int i = index + 1;
                        // Guards against the counter wrapping past the largest int.
                        if (index < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }

                        String segment = (String)paramValue;
                        if (index == 0) {
                            builder.authority(segment);
                        } else {
                            builder.appendPath(segment);
                        }

                        index = i;
                    }

                    // getQueryParameterNames yields each name once and getQueryParameter returns
                    // its first value, so ?a=1&a=2 is carried over as a=1 only.
                    Iterator queryNames = uri.getQueryParameterNames().iterator();

                    while(queryNames.hasNext()) {
                        String paramName = (String)queryNames.next();
                        builder.appendQueryParameter(paramName, uri.getQueryParameter(paramName));
                    }

                    // The rebuilt URI has the tide scheme, which never re-enters the rewrite
                    // branch, so the recursion stops after one level.
                    return this.dispatch(context, builder.build(), urlTitle, callerType);
                }
            }
        } else {
            return false;
        }
    }

    /**
     * A null scheme is never enabled.
     */
    public final boolean isSchemeEnabled(SchemeType scheme){
        return scheme != null && this.enabledSchemes.contains(scheme);
    }


    public interface DispatchListener {
        /**
         * Returns whether the listener dealt with the URI; dispatch returns that value unchanged.
         */
        boolean onSchemeUrl(Context context, Uri uri, SchemeType scheme, SchemeHost host, String title, String caller);
    }
}
