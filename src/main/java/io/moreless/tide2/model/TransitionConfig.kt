/*
 * Describes the Android transitions for the four phases of a screen change, plus a root view id,
 * ids to exclude and an overlap flag. Each phase is a Style that builds an androidx Transition
 * when asked. Instances come from the factory methods, from the constructor that maps existing
 * transition objects to styles, or from a parcel. Styles are parcelled by enum name and the flag
 * as an int, so createFromParcel must read the fields in the order writeToParcel writes them.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.animation.LinearInterpolator
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.Slide

data class TransitionConfig(
  val enter: Style,
  val exit: Style,
  val reenter: Style,
  val `return`: Style,
  val rootViewId: Int = 0,
  val excludedIds: IntArray = intArrayOf(),
  val overlap: Boolean = true
) : Parcelable {
  // Derives the styles from existing transition objects
  constructor(
    enter: Any?, exit: Any?, reenter: Any?, `return`: Any?,
    rootViewId: Int = 0, excludedIds: IntArray = intArrayOf()
  ) : this(
    Style.fromTransition(enter),
    Style.fromTransition(exit),
    Style.fromTransition(reenter),
    Style.fromTransition(`return`),
    rootViewId, excludedIds
  )

  enum class Style {
    DEFAULT, FADE, SLIDE_START, SLIDE_END, SLIDE_BOTTOM, SLIDE_TOP;

    companion object {
      /**
       * Only a Fade maps to FADE; any other object, null included, gives DEFAULT.
       */
      fun fromTransition(transition: Any?) = when (transition) {
        is Fade -> FADE
        else -> DEFAULT
      }
    }

    // Builds a new Transition on each call, while DEFAULT returns null instead of an object.
    fun createTransition(): Transition? = when (this) {
      SLIDE_START -> Slide(Gravity.START).apply { setInterpolator(LinearInterpolator()) }
      SLIDE_END -> Slide(Gravity.END).apply { setInterpolator(LinearInterpolator()) }
      SLIDE_BOTTOM -> Slide(Gravity.BOTTOM).apply { setInterpolator(LinearInterpolator()) }
      SLIDE_TOP -> Slide(Gravity.TOP).apply { setInterpolator(LinearInterpolator()) }
      FADE -> Fade()
      DEFAULT -> null
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<TransitionConfig> = object : Parcelable.Creator<TransitionConfig> {
      // valueOf throws on an unknown name, and each !! throws on a null string or array; overlap
      // comes back true for any nonzero int.
      override fun createFromParcel(source: Parcel): TransitionConfig = TransitionConfig(
        Style.valueOf(source.readString()!!),
        Style.valueOf(source.readString()!!),
        Style.valueOf(source.readString()!!),
        Style.valueOf(source.readString()!!),
        source.readInt(), source.createIntArray()!!,
        source.readInt() != 0
      )

      override fun newArray(size: Int) = arrayOfNulls<TransitionConfig?>(size)
    }

    /**
     * Unlike the other factories, overlap defaults to false here.
     */
    fun fade(
      rootViewId: Int = 0, excludedIds: IntArray,
      overlap: Boolean = false
    ) = TransitionConfig(
      Style.FADE, Style.FADE, Style.FADE, Style.FADE,
      rootViewId, excludedIds, overlap
    )

    /**
     * Enter and return slide along the bottom edge, and exit and reenter along the top; overlap
     * keeps its default of true.
     */
    fun popup(rootViewId: Int = 0) = TransitionConfig(
      Style.SLIDE_BOTTOM, Style.SLIDE_TOP, Style.SLIDE_TOP, Style.SLIDE_BOTTOM,
      rootViewId
    )

    fun setting(rootViewId: Int = 0) = TransitionConfig(
      Style.SLIDE_END, Style.SLIDE_START, Style.SLIDE_START, Style.SLIDE_END,
      rootViewId
    )
  }

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int): Unit = dest.run {
    writeString(enter.name)
    writeString(exit.name)
    writeString(reenter.name)
    writeString(`return`.name)
    writeInt(rootViewId)
    writeIntArray(excludedIds)
    writeInt(if (overlap) 1 else 0)
  }
}
