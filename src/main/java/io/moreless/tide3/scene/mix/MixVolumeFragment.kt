/*
 * Shows one volume slider per scene in the mix and keeps them in step with the shared
 * SceneMixEditViewModel. Whenever the scene list changes, every slider in the ll_volumes row is
 * thrown away and built again, with width and margins chosen from the scene count. Touching a
 * slider writes its index into selectedIndex, and releasing it writes -1. A second observer reacts
 * to that value by fading the other sliders. Volume changes go back to the view model keyed by
 * scene id, and new sliders read their starting level from the same map.
 */
package io.moreless.tide3.scene.mix

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import io.moreless.tide2.R
import app.util.GridMetrics
import io.moreless.tide2.model.Scene
import io.moreless.tide3.base.view.inflateLayout

class MixVolumeFragment : Fragment() {
    val viewModel: SceneMixEditViewModel by activityViewModels()
    private var volumeViews = emptyList<MixVolumeView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mix_volume, container, false)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Both fades target only ll_volumes, so the row of sliders fades in and out rather than
        // the whole fragment view.
        setEnterTransition(androidx.transition.Fade().apply {
            addTarget(R.id.ll_volumes)
            setInterpolator(AccelerateDecelerateInterpolator())
            setDuration(250L)
        })
        setExitTransition(androidx.transition.Fade().apply {
            addTarget(R.id.ll_volumes)
            setInterpolator(AccelerateDecelerateInterpolator())
            setDuration(250L)
        })
        // The enter fade waits until the outgoing fragment's exit transition has finished, so the
        // two fades never overlap.
        setAllowEnterTransitionOverlap(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Fires again on every scene list change, so the row is rebuilt each time; the views are
        // not patched in place.
        viewModel.scenesLiveData.observe(viewLifecycleOwner) {
            buildVolumeViews(it)
        }

        // Dim every volume view except the selected one; no selection shows all fully.
        viewModel.selectedIndex.observe(viewLifecycleOwner) {
            (requireView().findViewById<LinearLayout>(R.id.ll_volumes).children)
                    .forEachIndexed { index, viewly ->
                        ObjectAnimator.ofFloat(viewly,
                                View.ALPHA,
                                if (it >= 0 && index != it) {
                                    // With selectedIndex 2 and three children, indices 0 and 1
                                    // animate to 0.4 and index 2 to 1; with -1, every child
                                    // animates to 1. Each animation starts from the view's current
                                    // alpha, so a quick release fades back from wherever it had
                                    // reached.
                                    0.4f
                                } else {
                                    1f
                                }).apply {
                            duration = 250
                            start()
                        }
                    }
        }
    }

    private fun buildVolumeViews(scene: List<Scene>) {
        // Clearing the row first is what lets each rebuild start from an empty container.
        requireView().findViewById<LinearLayout>(R.id.ll_volumes).removeAllViews()

        if (scene.isEmpty()) {
            // With no scenes, the row holds only the empty-state layout and no sliders are made.
            requireView().findViewById<LinearLayout>(R.id.ll_volumes).inflateLayout(R.layout.view_mix_volume_empty)
            return
        }

        // One scene spans the full grid count, two take six spans each, and three take four spans
        // plus two gutters. Larger counts fall to a width of 0.
        val volumeViewWidth = when (scene.size) {
            1 -> GridMetrics.INSTANCE.getSpanWidth(GridMetrics.INSTANCE.getGridCount())
            2 -> GridMetrics.INSTANCE.getSpanWidth(6)
            3 -> GridMetrics.INSTANCE.getSpanWidth(4) + 2 * GridMetrics.INSTANCE.getGridSpan()
            else -> 0
        }

        // This margin is applied to both sides of each slider. For example, two scenes with a grid
        // span of 16 give 8 on each side.
        val margin = when (scene.size) {
            1 -> GridMetrics.INSTANCE.getGridMargin()
            2 -> GridMetrics.INSTANCE.getGridSpan() / 2f
            3 -> GridMetrics.INSTANCE.getColumnWidth() / 2f
            else -> 0f
        }

        for ((index, sceneItem) in scene.withIndex()) {
            val volumeView = MixVolumeView(this.requireContext())

            // A scene with no stored volume starts at 100.
            volumeView.setProgress(viewModel.trackVolumes[sceneItem.id] ?: 100)
            volumeView.setSceneName(sceneItem.name.text())
            // The captured index and scene id tie each callback to its own slider, so touch and
            // volume events reach the view model for the right scene.
            volumeView.setCallback(object : MixVolumeView.VolumeCallback {
                override fun onTouchStateChanged(isTouching: Boolean) {
                    if (isTouching) {
                        viewModel.selectedIndex.setValue(index)
                    } else {
                        viewModel.selectedIndex.setValue(-1)
                    }
                }

                override fun onVolumeChanged(volume: Int) {
                    viewModel.setTrackVolume(sceneItem.id, volume)
                }
            })

            val params = LinearLayout.LayoutParams(volumeViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The float margin is truncated by toInt, so 7.5 becomes 7.
            params.marginStart = margin.toInt()
            params.marginEnd = margin.toInt()
            requireView().findViewById<LinearLayout>(R.id.ll_volumes).addView(volumeView, params)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
