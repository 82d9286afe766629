/*
 * Opens the scene share screen. It builds a SceneShareFragment through the activity's fragment
 * factory and packs the scene, the resolved from text and the isMixScene flag into its arguments.
 * It then replaces the given container in a back-stack entry named scene.share.
 */
package io.moreless.tide3.home

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import io.moreless.tide2.model.Scene
import io.moreless.tide2.preferences.from
import io.moreless.tide2.preferences.fromHome
import io.moreless.tide2.preferences.scene

fun show(activity: FragmentActivity, scene: Scene, fromRes: Int, container: Int, isMixScene: Boolean = false) {
    val transaction = activity.supportFragmentManager.beginTransaction()
    val fragment = activity.supportFragmentManager.fragmentFactory
        .instantiate(activity.classLoader, SceneShareFragment::class.java.name) as SceneShareFragment
    val args = Bundle()
    args.scene = scene
    args.from = activity.getString(fromRes)
    // SceneShareFragment reads this back through isMixSceneArg.
    args.fromHome = isMixScene
    fragment.arguments = args
    transaction.replace(container, fragment, "scene.share")
    transaction.addToBackStack("scene.share")
    transaction.commit()
}
