/*
 * Adds nothing to the push receiver base class it extends; all handling is inherited.
 */
package io.moreless.tide2.receiver;

import org.android.agoo.mezu.MeizuPushReceiver;

public final class TideMeizuReceiver extends MeizuPushReceiver {
}
