/*
 * Maps album and scene media to files at filesDir/album_media/<albumId>/<name> and
 * filesDir/scene_media/<sceneId>/<name>, and downloads remote content into them through
 * AtomicFile. download() fetches a URL with OkHttp and streams the body into SceneFile.write,
 * reporting byte counts to an optional progress callback. write() records the target path in a
 * shared-preferences set while the edit runs. isReady() reads that set, so a file counts as ready
 * only once it exists and its path is not in the set.
 */
package io.moreless.tide2.download

import android.content.Context
import android.net.Uri
import android.util.AtomicFile
import android.util.Log
import io.moreless.tide2.app.ApplicationHolder
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.CountingSink
import io.moreless.tide2.util.ensureDirectory
import io.moreless.tide2.util.joinPath
import io.moreless.tide2.helper.isRemoteUrl
import io.moreless.tide2.util.ChunkedTransfer
import app.net.call.requireBody
import prefs.delegate.read
import prefs.delegate.write
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SceneFileManager private constructor(private val appContext: Context) {
    fun albumFile(albumId: String, fileName: String): SceneFile {
        val baseFile = appContext.filesDir.joinPath("album_media", albumId, fileName)
        return SceneFile(baseFile)
    }

    fun sceneFile(sceneId: String, fileName: String): SceneFile {
        val baseFile = appContext.filesDir.joinPath("scene_media", sceneId, fileName)
        return SceneFile(baseFile)
    }

    fun listScenes(sceneId: String): List<SceneFile> {
        val dir = appContext.filesDir.joinPath("scene_media", sceneId)
        if (!dir.exists()) return emptyList()
        // Files with a .bak extension are skipped, so AtomicFile's backup copies are not listed as
        // scenes. A missing directory or a null listing gives an empty list.
        return dir.listFiles { file ->
            file.extension != "bak"
        }?.map { SceneFile(it) } ?: emptyList()
    }

    companion object : ApplicationHolder<SceneFileManager>(::SceneFileManager) {
        fun download(client: OkHttpClient, url: String, file: SceneFile, progress: ((Long, Long) -> Unit)?) {
            // Non-remote URLs return without a request or an error, and the file is left as it
            // was.
            if (!isRemoteUrl(url)) return
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                // An error status leaves the file untouched and fails the download.
                if (!response.isSuccessful) throw IOException("Unexpected response code ${response.code}")
                file.write { os ->
                    val body = response.requireBody()
                    val source = body.source()
                    // OkHttp reports -1 when the response carries no length, and that value is
                    // passed unchanged to progress as the total.
                    val length = body.contentLength()
                    val sink = CountingSink(os.sink(), object : CountingSink.ProgressListener {
                        override fun onProgress(bytesRead: Long) {
                            progress?.invoke(bytesRead, length)
                        }
                    }).buffer()
                    sink.writeAll(source)
                    sink.flush()
                    // Returning true makes write() commit with finishWrite. An exception during
                    // the copy reaches write()'s catch instead, which rolls back with failWrite
                    // and rethrows after use has closed the response.
                    return@write true
                }
            }
        }
    }

    class SceneFile(val baseFile: File) {
        /**
         * Built on first use. ensureDirectory is called on the parent only when the base file does
         * not exist yet, and this happens before the AtomicFile is created.
         */
        private val atomicFile by lazy {
            if (!baseFile.exists()) {
                baseFile.parentFile.ensureDirectory(true)
            }
            AtomicFile(baseFile)
        }
        /**
         * The value is read once and cached. name2 is the file's whole content decoded as UTF-8,
         * not its file name, and later writes don't change what it returns.
         */
        private val nameLazy by lazy { readScene().utf8() }
        val name2: String get() = nameLazy
        fun delete2() = atomicFile.delete()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Two instances are equal when their base files are equal, and hashCode uses the same
            // File, so the two stay consistent.
            if (SceneFile::class.java != other?.javaClass) return false
            other as SceneFile
            return atomicFile.baseFile == other.atomicFile.baseFile
        }

        override fun hashCode(): Int = atomicFile.baseFile.hashCode()

        private val logTag = "SceneFile"

        // The file's path stays in the downloading list while it is being written
        fun write(edit: (FileOutputStream) -> Boolean) {
            // startWrite runs before the downloading list is touched, so if it throws, the list is
            // left unchanged.
            val stream = atomicFile.startWrite()
            // A mutable copy of the stored set is made, the path is added, and the whole set is
            // written back.
            val start = SharedPreferencesHolder.instance.read(AppPreferences.INSTANCE.fileDownloadingList).toMutableSet()
            start.add(atomicFile.baseFile.path)
            // The path is recorded before the edit runs so isReady() reports false for the whole
            // write.
            SharedPreferencesHolder.instance.write(AppPreferences.INSTANCE.fileDownloadingList, start)
            Log.d(logTag, "edit() called with start : $start")
            try {
                // If edit returns false, the new content is discarded through failWrite, but the
                // path is still removed from the list below.
                if (edit(stream)) {
                    atomicFile.finishWrite(stream)
                } else {
                    atomicFile.failWrite(stream)
                }
            } catch (e: Exception) {
                atomicFile.failWrite(stream)
                // On an exception the path is not removed from the downloading list, so isReady()
                // keeps returning false for this file.
                throw e
            }
            // Reading the set again here, rather than reusing start, keeps any paths that were
            // stored after start was read.
            val end = SharedPreferencesHolder.instance.read(AppPreferences.INSTANCE.fileDownloadingList).toMutableSet()
            end.remove(atomicFile.baseFile.path)
            SharedPreferencesHolder.instance.write(AppPreferences.INSTANCE.fileDownloadingList, end)
            Log.d(logTag, "edit() called with end: $end")
        }

        fun isReady(): Boolean {
            val fileDownloading = SharedPreferencesHolder.instance.read(AppPreferences.INSTANCE.fileDownloadingList).toMutableSet()
            // The key is the file's path, so files with the same name in different id
            // directories keep entries of their own.
            return atomicFile.baseFile.exists() && !fileDownloading.contains(atomicFile.baseFile.path)
        }

        /**
         * Reads the committed content through AtomicFile.openRead and passes the stream's
         * available() count as the length.
         */
        fun readScene(): okio.ByteString = atomicFile.openRead().use { stream -> ChunkedTransfer.readChunked(stream.source(), stream.available().toLong()) }
        fun length2(): Long = atomicFile.baseFile.length()
        fun getFileName(): String = atomicFile.baseFile.name
        fun toUri(): Uri = Uri.fromFile(atomicFile.baseFile)
        override fun toString(): String {
            return "SceneFile{baseFile=${atomicFile.baseFile.absolutePath}}"
        }
    }
}
