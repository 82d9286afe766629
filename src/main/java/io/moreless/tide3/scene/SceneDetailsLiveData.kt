/*
 * Merges the stored scenes with the stored purchased ids into one list that is published again
 * when either source emits. Nothing is published until the scene list has arrived once. Each
 * emission filters, sorts and then marks every scene's purchase state in place.
 */
package io.moreless.tide3.scene

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.Scene

/**
 * The scenes stored on the device (deleted ones left out) in their list order, each marked
 * purchased or not from the stored purchases. Emits again when either table changes.
 */
class SceneDetailsLiveData(application: Application) : MediatorLiveData<List<@JvmSuppressWildcards Scene>>() {
    /**
     * Both LiveData sources come from this single scene DAO.
     */
    private val repository = TideDatabase.getInstance(application).sceneDao()
    private var scenes: List<Scene>? = null
    /**
     * Starts empty, so scenes arriving before the purchases are published with no scene purchased
     * yet.
     */
    private var purchasedIds: List<String> = emptyList()

    init {
        addSource(repository.getAllScenesLive()) {
            scenes = it
            publish()
        }
        addSource(repository.getPurchasedSceneIdsLive()) {
            // A null emission counts as no purchases.
            purchasedIds = it ?: emptyList()
            publish()
        }
    }

    private fun publish() {
        // The scene list has not arrived yet, so nothing is published.
        val all = scenes ?: return
        // For example, positions 3, 1 and 2, with position 2 deleted, publish as 1 then 3.
        // updatePurchased changes the stored Scene objects themselves, not copies.
        value = all.filter { !it.deleted }
            .sortedBy { it.position }
            .onEach { it.updatePurchased(purchasedIds) }
    }
}
