/*
 * Static file helpers: a path in the app cache directory, a recursive byte total, a human-readable
 * size string, writing a string to a file, and recursive deletion that logs each removed path.
 */
package io.moreless.tide2.download;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

public class FileUtils {

    public static File cacheFile(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName);
    }

    public static long sizeOf(File whichFolder) {
        long size = 0;
        try {
            // If listFiles returns null, the loop throws, the exception is caught and the bytes
            // summed so far are returned.
            File[] files = whichFolder.listFiles();
            for (File file : files) {
                size += file.isDirectory() ? sizeOf(file) : file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String formatSize(long sizeInBytes) {
        if (sizeInBytes <= 0) {
            return "0B";
        }
        String[] units = {"B", "kB", "MB", "GB", "TB"};
        // The integer part of log base 1024 picks the unit: 1536 bytes gives 1.058, so index 1,
        // and 1536 / 1024 formats as "1.5 kB".
        int digitGroups = (int) (Math.log10(sizeInBytes) / Math.log10(1024));
        // The pattern groups thousands and keeps at most one decimal, dropping a trailing zero, so
        // 1.0 prints as "1".
        String format = new DecimalFormat("#,##0.#").format(sizeInBytes / Math.pow(1024, digitGroups));
        return format + " " + units[digitGroups];
    }

    public static boolean writeText(String text, File file) {
        BufferedOutputStream bufferedOutputStream = null;
        OutputStreamWriter writer = null;
        BufferedWriter bufferedWriter = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            // The writer encodes with the platform default charset.
            writer = new OutputStreamWriter(bufferedOutputStream);
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(text);
            bufferedWriter.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e2) {
            e2.printStackTrace();
            return false;
        } finally {
            // The buffered text is flushed before returning. Each close runs even if an
            // earlier one fails.
            IoUtils.closeQuietly(bufferedWriter);
            IoUtils.closeQuietly(writer);
            IoUtils.closeQuietly(bufferedOutputStream);
        }
    }

    public static void recursiveDelete(File file) {
        if (!file.exists()) {
            return;
        }
        // Children are deleted first because File.delete removes a directory only once it is
        // empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                FileUtils.recursiveDelete(child);
            }
        }
        file.delete();
        Log.d("recursiveDelete", "Deleted file/folder: "+ file.getAbsolutePath());
    }
}
