/*
 * Helpers for building child paths under a directory and for creating a directory tree only when
 * nothing exists at the path yet.
 */
package io.moreless.tide2.util

import java.io.File

fun File.joinPath(vararg paths: String): File {
    // Example: joinPath(dir, "a", "b") gives dir/a/b with the platform separator.
    return File(this, paths.joinToString(File.separator))
}

/**
 * 确保目录存在
 * 注意：目录已存在时返回 existsReturn，否则返回 mkdirs() 的结果
 */
fun File.ensureDirectory(existsReturn: Boolean): Boolean {
    // When the path exists, existsReturn is returned even if the path is a file rather than a
    // directory.
    return if (exists()) existsReturn else mkdirs()
}
