/*
 * Loads pages of a tab's content and caches them as JSON in shared preferences, then turns them
 * into media-session queue items. getPage calls the subclass's loader on the main context and
 * writes each result under a key built from keyPrefix. When loading throws or yields null, it
 * reads the last stored copy instead. Subclasses supply the loader, type and item conversion, plus
 * the playback and payment operations.
 */
package io.moreless.tide3.scene

import android.content.Context
import android.media.MediaDescription
import android.media.session.MediaSession
import app.ui.fragment.withMainContext
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.download.SharedPreferencesHolder
import com.squareup.moshi.JsonAdapter as JsonCodec
import prefs.delegate.CacheStore
import prefs.delegate.StringCacheKey

 /**
  * P is the item type listed by fetchItems, and T is the page type that the loader returns and
  * that is stored as JSON.
  */
 abstract class AbstractHiCarTab<P, T> {

     abstract val tabId: String

     /**
      * Goes in front of every cache key built by buildKey, so each tab stores its pages under its
      * own keys.
      */
     abstract val keyPrefix: String

     abstract val icon: Int

     abstract val type: Class<T>

     /**
      * Called only from getPage, inside withMainContext, with the same key that names the cache
      * entry.
      */
     abstract val loader: (String) -> T

     protected fun <D> saveValue(key: StringCacheKey, valueSerializer: JsonCodec<D>, value: D) {
         CacheStore.write(
             /* pref = */
             SharedPreferencesHolder.instance,
             /* key = */
             key,
             /* value = */
             valueSerializer.toJson(value)
         )
     }

     /**
      * Asks the shared Moshi instance for a new adapter on each access, built from the runtime
      * type.
      */
     val serializer: JsonCodec<T>
         get() = JsonConfig.moshi.adapter(type)

     /**
      * The empty default means a missing entry reads as "", which loadValue treats as absent.
      */
     protected fun buildKey(key: String): StringCacheKey {
         return StringCacheKey(
             /* key = */
             "$keyPrefix$key",
             /* default = */
             "",
             /* validator = */
             null
         )
     }

     /**
      * Builds a tag such as "music_rain" from tabId "music"; stripTagPrefix reverses this only
      * when tabId has no underscore.
      */
     fun prefixKey(key: String): String = "${tabId}_$key"

     protected suspend fun getPage(key: String): T? {
         val cacheKey = buildKey(key)

         var result: T? = null
         try {
             // Saving inside the same block means only a successful load overwrites the cached
             // copy.
             result = withMainContext {
                 val value = loader(key)
                 saveValue(
                     /* key = */
                     cacheKey,
                     /* valueSerializer = */
                     serializer,
                     /* value = */
                     value
                 )
                 return@withMainContext value
             }
         } catch (e: Exception) {
             e.printStackTrace()
         }

         // Fall back to the cached copy when loading failed or returned nothing
         if (result == null) {
             try {
                 result = loadValue(cacheKey)
             } catch (e: Exception) {
                 com.tencent.mars.xlog.Log.i("HiCar", " [tag:$key]  exception :$e ")
             }
         }
         return result
     }

     /**
      * Drops everything up to the first underscore: "music_sleep_rain" gives "sleep_rain", and a
      * tag with no underscore gives "".
      */
     fun stripTagPrefix(tag: String): String {
         val parts = tag.split("_")
         val value = if (parts.size < 2) {
             ""
         } else {
             parts.toMutableList().apply {
                 removeAt(0)
             }.joinToString("_")
         }
         return value
     }

     abstract suspend fun playByMediaID(mediaId: String, tag: String, context: Context): Int

     abstract suspend fun playByTag(tag: String, context: Context): Int

     abstract suspend fun fetchItems(tag: String): List<P>

     abstract fun toMediaDescription(item: P, tag: String): MediaDescription

     abstract suspend fun playNextAsync(context: Context)

     abstract suspend fun playPreviousAsync(context: Context)

     abstract fun toQueueItems(page: T): ArrayList<MediaSession.QueueItem>

     abstract suspend fun checkPayment(itemId: String, tag: String): Boolean

     suspend fun getTags(): ArrayList<MediaSession.QueueItem> {
         // Loads the tag list as a page under key "all", falling back to the cached copy, and
         // returns an empty list when neither exists.
         val cached = getPage("all")
         if (cached != null) {
             return toQueueItems(cached)
         }

         return arrayListOf()
     }

     open suspend fun getMediaList(tag: String): ArrayList<MediaSession.QueueItem> {
         val items = withMainContext {
             fetchItems(tag)
         }

         // Queue ids are list positions, so the first item gets id 0 and the last gets size − 1.
         return ArrayList(
             items.mapIndexed { index, item ->
                 MediaSession.QueueItem(
                     toMediaDescription(item, tag),
                     index.toLong()
                 )
             }
         )
     }

     protected fun loadValue(key: StringCacheKey): T? {
         val value = CacheStore.read(
             /* pref = */
            SharedPreferencesHolder.instance,
             /* key = */
             key
         )

         if (value == null || value.isEmpty()) {
             return null
         }

         var retValue: T? = null
         try {
             // A malformed stored value is logged and treated like a missing one, so the caller
             // sees null.
             retValue = serializer.fromJson(value)
         } catch (e: Exception) {
             e.printStackTrace()
         }
         return retValue
     }
 }
