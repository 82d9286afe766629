package io.moreless.tide2.util;

import org.xmlpull.v1.XmlPullParser;

public final class XmlParsing {
    /** Advances the parser until it reaches the given event type. */
    public static final void skipToEventType(XmlPullParser parser, int eventType) {
        try {
            // Every event before the target is consumed; the matching event is left as the
            // parser's current event.
            while (parser.next() != eventType && parser.getEventType() != XmlPullParser.END_DOCUMENT) {}
        } catch (Throwable e) {
            // Checked XmlPullParserException and IOException escape unwrapped, though the method
            // declares neither.
            throw sneakyThrow(e);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
