/*
 * Inherits all FileProvider behavior unchanged and only supplies a distinct class.
 */
package io.moreless.tide2.provider;

import androidx.core.content.FileProvider;

public final class UmengShareFileProvider extends FileProvider {
}
