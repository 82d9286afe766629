/*
 * Contract for module states that own a title, set as a string or given as a resource, and that
 * list their views for a transition on a module page.
 */
package io.moreless.tide3.base.module

import android.view.View
import androidx.annotation.StringRes

/** A module state that shows a title of its own and names the views that take part in its transition. */
interface ModuleStateUi {
    fun setTitle(title: String)

    fun getTitle(): String

    @StringRes
    fun getTitleRes(): Int

    fun getTransitionViews(view: BaseModuleFragment): MutableList<View>
}
