/*
 * LiveData that emits Resource states for one value. At construction it posts a JSON value cached
 * in shared preferences, or loading if there is none, then always starts a fetch on the IO
 * dispatcher. A successful fetch is posted, passed through the optional mapper, and written back
 * to the cache. The loading flag lets loadIfIdle and loadWithLoading skip a new fetch while one is
 * running.
 */
package app.resource

import androidx.lifecycle.LiveData
import com.tencent.mars.xlog.Log
import io.moreless.tide2.download.SharedPreferencesHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.squareup.moshi.JsonAdapter
import prefs.delegate.CacheStore
import prefs.delegate.StringCacheKey

open class LoadLiveData<T>(
    private val scope: CoroutineScope,
    private val cacheKey: StringCacheKey?,
    private val parser: JsonAdapter<T>,
    private val mapper: ((T) -> T)?,
    private val fetcher: () -> T
) : LiveData<Resource<T>>() {
    private val TAG = "LoadLiveData"

    private var cachedValue: T? = null
    var loading = false
    fun getCachedValue(): T? {
        return cachedValue
    }

    init {
        if (cacheKey != null) {
            val cache = CacheStore.get(SharedPreferencesHolder.instance, cacheKey)
            // A missing, empty or unparsable cache leaves cachedValue null, so observers first see
            // loading.
            if (!cache.isNullOrEmpty()) {
                cachedValue = try {
                    parser.fromJson(
                        cache
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
        if (cachedValue != null) {
            Log.i(TAG, "post cache ")
            handleSuccess(cachedValue!!)
        } else {
            postValue(Resource.loading())
        }
        // A fetch starts even when a cached value was just posted, so the cache is only a first
        // view.
        load()
    }

    private fun load() {
        Log.i(TAG, "load: ")
        loading = true
        scope.launch(Dispatchers.IO) {
            try {
                // If the fetcher returns null, !! throws, and the catch treats it as a failed
                // fetch.
                cachedValue = fetcher.invoke()
                handleSuccess(cachedValue!!)
                if (cacheKey != null) {
                    CacheStore.put(
                        SharedPreferencesHolder.instance,
                        cacheKey,
                        parser.toJson(cachedValue)
                    )
                }
                loading = false
            } catch (e: Exception) {
                e.printStackTrace()
                // An error is posted only when no earlier value exists, so a cached or setOldValue
                // value stays on screen after a failure.
                if (cachedValue == null) {
                    postValue(Resource.error())
                }
                loading = false
            }
        }
    }

    private fun handleSuccess(value: T) {
        Log.i(TAG, "success:")
        if (mapper != null) {
            // Only the posted value is mapped; cachedValue and the persisted JSON keep the
            // unmapped result.
            scope.launch(Dispatchers.IO) {
                Log.i(TAG, "success: with map ")
                postValue(Resource.success(mapper.invoke(value)))
            }
        } else {
            Log.i(TAG, "success: without map ")

            postValue(Resource.success(value))
        }
    }

    fun applyMapper() {
        mapper ?: return
        cachedValue ?: return
        scope.launch(Dispatchers.IO) {
            // cachedValue is replaced by its mapped form, so each call maps the previous result
            // again.
            cachedValue?.let { cachedValue = mapper?.invoke(it) }
            cachedValue?.let { postValue(Resource.success(it)) }
        }
    }


    /**
     * Gives a failed fetch a value to fall back on, so no error state is posted.
     */
    fun setOldValue(oldValue: T?) {
        this.cachedValue = oldValue
    }

    /**
     * Unlike loadIfIdle, observers first see a loading state while the new fetch runs.
     */
    fun loadWithLoading() {
        if (loading) return
        postValue(Resource.loading())
        load()
    }

    fun loadIfIdle() {
        if (loading) return
        load()
    }
}
