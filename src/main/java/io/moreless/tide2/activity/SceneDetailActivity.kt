/*
 * Opens the detail screen for a scene. launchScene sends mix scenes to MixSceneDetailActivity and
 * otherwise builds an intent whose extras SceneDetailActivity passes unchanged to
 * SceneDetailFragment as its arguments.
 */
package io.moreless.tide2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.moreless.tide2.R
import io.moreless.tide2.model.Scene
import io.moreless.tide3.scene.SceneDetailFragment

/**
 * Hosts SceneDetailFragment for one scene; the intent extras (scene under "tide.scene", its
 * product info, the tracking source) become the fragment's arguments. Mix scenes open in
 * MixSceneDetailActivity.
 */
class SceneDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scene_detail)
        // On re-creation the fragment manager restores the fragment with its arguments, so it is
        // added only on the first create.
        if (savedInstanceState == null) {
            val fragment = SceneDetailFragment().apply { arguments = intent.extras ?: Bundle() }
            supportFragmentManager.beginTransaction()
                .replace(R.id.scene_detail_container, fragment, "scene.detail")
                .commit()
        }
    }

    object Launcher {
        /** Opens the scene's page; analyzerFrom names the screen it was opened from. */
        @JvmOverloads
        fun launchScene(context: Context, scene: Scene, analyzerFrom: String? = null, bundle: Bundle? = null) {
            if (scene.isMixScene) {
                MixSceneDetailActivity.companion.startWithScene(context, scene, analyzerFrom)
                return
            }
            val intent = Intent(context, SceneDetailActivity::class.java)
            // The caller's bundle goes in first, so the scene, product-info and source extras
            // written after it override any keys with the same names.
            bundle?.let { intent.putExtras(it) }
            intent.putExtra("tide.scene", scene)
            intent.putExtra("tide.scene.productInfo", scene.productInfo)
            if (analyzerFrom != null) {
                // The key of this extra comes from a string resource, so the writer and the reader
                // depend on the same resource.
                intent.putExtra(context.getString(R.string.tracking_param_name_from), analyzerFrom)
            }
            // Starting an activity from a non-Activity context, such as the application, needs a
            // new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        /**
         * Exposes the Launcher object as a static field for Java callers.
         */
        @JvmField
        val launcher = Launcher

        @JvmStatic
        fun start(context: Context, scene: Scene) = Launcher.launchScene(context, scene)
    }
}
