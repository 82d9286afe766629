/*
 * Writes files and directory trees into one zip archive. zipFiles opens the output stream and
 * hands each top-level file to addToZip, which recurses through directories. addToZip names
 * entries by their path below the top-level file, copies file bytes in 1 KB chunks and tags each
 * entry with the optional comment. Exceptions are printed and rethrown, and once the zip stream
 * exists the finally block finishes and closes it.
 */
package io.moreless.tide2.download;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    /**
     * Null, empty or whitespace-only strings count as blank; top-level calls pass an empty parent,
     * so their entry names start without a separator.
     */
    private static boolean isBlank(final String s) {
        if (s == null) {
            return true;
        }
        final int length = s.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean addToZip(final File file, final String parentPath, final ZipOutputStream zipOutputStream, final String comment) throws IOException {
        // For parent a and file b.txt this gives a/b.txt with the platform separator; with an
        // empty parent it is just b.txt.
        final String entryName = parentPath + (isBlank(parentPath) ? "" : File.separator) + file.getName();
        if (file.isDirectory()) {
            final File[] children = file.listFiles();
            // listFiles returns null on an I/O error or for a non-directory, so both that case and
            // an empty listing fall to the empty-directory branch.
            if (children != null && children.length > 0) {
                for (File child : children) {
                    if (!addToZip(child, entryName, zipOutputStream, comment)) {
                        return false;
                    }
                }
            } else {
                // Empty directories still get their own entry
                final ZipEntry entry = new ZipEntry(entryName + "/");
                if (!TextUtils.isEmpty(comment)) {
                    entry.setComment(comment);
                }
                zipOutputStream.putNextEntry(entry);
                zipOutputStream.closeEntry();
            }
        } else {
            BufferedInputStream input = null;
            try {
                input = new BufferedInputStream(new FileInputStream(file));
                final ZipEntry entry = new ZipEntry(entryName);
                if (!TextUtils.isEmpty(comment)) {
                    entry.setComment(comment);
                }
                // putNextEntry must come before the entry's data and closeEntry after it.
                zipOutputStream.putNextEntry(entry);
                final byte[] buffer = new byte[1024];
                while (true) {
                    final int read = input.read(buffer, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    zipOutputStream.write(buffer, 0, read);
                }
                zipOutputStream.closeEntry();
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown so zipFiles stops; the finally block still closes the input file.
                throw e;
            } finally {
                IoUtils.closeQuietly(input);
            }
        }
        return true;
    }

    public static boolean zipFiles(final Collection<File> files, final File zipFile, final String comment) throws IOException {
        // Null arguments or an empty collection return false without creating the zip file.
        if (files != null && zipFile != null && files.size() > 0) {
            ZipOutputStream zipOutputStream = null;
            try {
                zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
                for (File file : files) {
                    if (!addToZip(file, "", zipOutputStream, comment)) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (zipOutputStream != null) {
                    // finish writes the archive's central directory, which a readable zip needs,
                    // before the stream is closed.
                    zipOutputStream.finish();
                    IoUtils.closeQuietly(zipOutputStream);
                }
            }
        }
        return false;
    }
}
