package io.moreless.tide2.util;

import java.io.File;

import kotlin.collections.ArraysKt;

public final class FileUtilsKt {
  public static final File joinPath(File $this$joinPath, String... paths) {
    // Example: joinPath(dir, "a", "b") gives dir/a/b with the platform separator.
    return new File($this$joinPath, ArraysKt.joinToString(paths, File.separator, "", "", -1, "...", null));
  }

  /**
   * 确保目录存在
   * 注意：目录已存在时返回 existsReturn，否则返回 mkdirs() 的结果
   */
  public static final boolean ensureDirectory(File $this$ensureDirectory, boolean existsReturn) {
    // When the path exists, existsReturn is returned even if the path is a file rather than a
    // directory.
    return $this$ensureDirectory.exists() ? existsReturn : $this$ensureDirectory.mkdirs();
  }
}
