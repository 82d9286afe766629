/*
 * Holds the editing state for a mix of scenes: the chosen scenes, their per-track volumes, the
 * cover choice and the mix name. sceneItemsLiveData merges the playable scene list with the
 * current selection, and when an existing mix arrives through the saved state its tracks are
 * restored once, on the first scene list. Cover state comes from the chosen cover id, a custom
 * bitmap and eight daily pictures, which mixStateLiveData reduces to one value. addScene2 and
 * removeScene2 keep scenes and trackVolumes in step and republish both.
 */
package io.moreless.tide3.scene.mix

import android.app.Application
import android.graphics.Bitmap
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.dailypic.DailyPicLoader
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.CollectionUtils
import io.moreless.tide2.util.DateHelper

import app.ui.fragment.launchOnMain
import app.ui.fragment.withMainContext

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.collections.removeFirst
import prefs.delegate.CacheStore

class SceneMixEditViewModel(
  application: android.app.Application, private val savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {

  private val tag = "SceneMixEditViewModel"

  var scenes = mutableListOf<Scene>()
  private set

  val trackVolumes = mutableMapOf<String, Int>()
  val scenesLiveData = MutableLiveData(scenes)
  val trackVolumesLiveData = MutableLiveData(trackVolumes)
  private val coverId = MutableLiveData("")
  /**
   * Random start value from 0 to 999, replaced in init when the saved cover id is at most four
   * characters long.
   */
  var seed = (Math.random() * 1000).toInt()
    private set

  val sceneItemsLiveData: MediatorLiveData<List<SceneSelection>> by lazy {
    val inputLiveData = MediatorLiveData<List<io.moreless.tide3.scene.mix.SceneSelection>>()
    // Stays true until a saved mix has been restored once, so later scene-list updates keep the
    // user's current selection instead of resetting it to the saved tracks.
    var restoreSelection = true
    inputLiveData.addSource(io.moreless.tide3.scene.SceneDetailsLiveData(application),
      Observer<List<Scene>> { sceneItems ->
        val devices = sceneItems.filter {
          it.isValidForPlay && !it.isMixScene
        }
        val allSceneItems = (devices + Scene.ADD_MORE).toMutableList()

        // When editing an existing mix, its tracks are first rebuilt from the scene list so that each
        // selected entry is the same object shown in the grid.
        scene?.let {
          it.trackInfos?.let { trackInfoList ->
            if (restoreSelection) scenes.clear()
            for (trackInfo in trackInfoList) {
              // Matched by id, so a saved track whose scene is missing from the playable list is
              // still added to the grid and the selection.
              val index = allSceneItems.indexOfFirst { it.id == trackInfo.scene.id }
              if (index < 0) {
                // Insert before the last entry so ADD_MORE stays at the end
                allSceneItems.add(allSceneItems.lastIndex, trackInfo.scene)
                if (restoreSelection) scenes += trackInfo.scene
              } else if (restoreSelection) {
                scenes += allSceneItems[index]
              }
            }
            if (restoreSelection) scenesLiveData.setValue(scenes)
            restoreSelection = false
          }
        }

        // Each entry is marked selected when any chosen scene has the same id.
        val resultSceneItems = allSceneItems.map { item ->
          io.moreless.tide3.scene.mix.SceneSelection(
            item,
            scenes.any { it.id == item.id }
          )
        }
        inputLiveData.setValue(resultSceneItems)
      })
    // On a selection change the existing items have their flags updated in place and the same list
    // is set again so observers are notified; nothing happens before the scene list has emitted
    // once.
    inputLiveData.addSource(scenesLiveData,
      Observer<MutableList<Scene>> {
        inputLiveData.value?.let { items ->
          for (item in items) {
            item.selected = scenes.any { it.id == item.scene.id }
          }
          inputLiveData.setValue(items)
        }
      })
    inputLiveData
  }

  val coverBitmap = MutableLiveData<Bitmap>()

  val columnCount: Int = 4
  val gridSize: Int = columnCount * 3

  /**
   * One slot per day: index n holds the picture for the start date minus n days.
   */
  val dailyPics: MutableList<DailyPic?> = CollectionUtils.listOfSize<DailyPic>(8)

  val dailyPicsLiveData by lazy {
    loadDailyPic()
    MutableLiveData(dailyPics)
  }

  val mixStateLiveData: MediatorLiveData<Any> by lazy {
    MediatorLiveData<Any>().apply {
      addSource(coverId,
        Observer<String> {
          updateSelectedPic()
        })
      addSource(coverBitmap,
        Observer<Bitmap> {
          updateSelectedPic()
        })
      addSource(dailyPicsLiveData,
        Observer<MutableList<DailyPic?>> {
          updateSelectedPic()
        })
    }
  }
  /**
   * Read from the saved state on every access; null means a new mix is being created.
   */
  val scene: Scene? get() = savedStateHandle.get("tide.scene")
  val sceneName = MutableLiveData(
    this.scene?.name?.text()?.toString()
      ?: getApplication<android.app.Application>().getString(R.string.mix_scene_default_name)
  )
  val selectedIndex = MutableLiveData(-1)

  init {
    this.scene?.trackInfos?.forEach {
      trackVolumes[it.scene.id] = it.volume
    }
    this.scene?.coverData?.let { coverData ->
      coverId.postValue(coverData.coverID)
      // A short id becomes the seed, e.g. "137" gives 137 and a non-numeric "ab" gives 0.
      if (coverData.coverID.length <= 4) {
        seed = coverData.coverID.toIntOrNull() ?: 0
      }
    }
  }

  fun addScene2(scene: Scene) {
    Log.d(tag, "addScene() called with: scene = ${scene.name.text()}")
    // Keeps at most three scenes by dropping the oldest, e.g. [A, B, C] plus D becomes [B, C, D].
    if (scenes.size > 2) {
      scenes.removeFirst()
    }
    scenes.add(scene)
    // A newly added track starts at the stored scene-volume preference.
    trackVolumes[scene.id] =
      CacheStore.read(
        SharedPreferencesHolder.instance,
        AppPreferences.ScenePrefs.INSTANCE.sceneVolume
      )
    scenesLiveData.setValue(scenes)
    trackVolumesLiveData.setValue(trackVolumes)
  }

  fun setTrackVolume(sceneId: String, volume: Int) {
    trackVolumes[sceneId] = volume
    trackVolumesLiveData.setValue(trackVolumes)
  }

  fun removeScene2(scene: Scene) {
    Log.d(tag, "removeScene() called with: scene = ${scene.name.text()}")
    // Builds a new list rather than editing in place, so scenesLiveData ends up holding a
    // different list object after removal.
    scenes = scenes
      .filter {
        it.id != scene.id
      }
      .toMutableList()
    trackVolumes.remove(scene.id)
    scenesLiveData.setValue(scenes)
    trackVolumesLiveData.setValue(trackVolumes)
  }

  fun getCoverIdLiveData(): MutableLiveData<String> {
    return coverId
  }

  private fun loadDailyPic() {
    val startDate = this.scene?.let {
      // createdAt is in seconds and Date expects milliseconds.
      Date(it.createdAt * 1000)
    } ?: Date()
    viewModelScope.launchOnMain {
      repeat(8) { index ->
        val date = DateHelper.minus(startDate, Duration(index.toLong(), TimeUnit.DAYS))
        val dailyPic = withMainContext {
          DailyPicLoader.getDailyPic(
            appContext = TideApplication.appContext,
            theDate = date,
            needUpLoad = true
          )
        }
        dailyPics[index] = dailyPic
        // Publishes after every day, so pictures can be shown as each one arrives.
        dailyPicsLiveData.setValue(dailyPics)
      }
    }
  }

  /**
   * A daily picture whose date equals the cover id wins; otherwise the custom bitmap is used,
   * which may still be unset.
   */
  private fun updateSelectedPic() {
    mixStateLiveData.setValue(
      dailyPicsLiveData.value?.firstOrNull {
        it?.date == coverId.value
      } ?: coverBitmap.value
    )
  }

}
