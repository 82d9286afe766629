/*
 * A ViewSwitcher holding two TideButtons, both built by ButtonViewFactory from the switcher's own
 * attributes, used to change a button's text, icon and description by switching to the other
 * child. Updates always go to the hidden child first; showNext then brings it forward and the
 * outline is invalidated. On Lollipop and later the switcher's outline copies the current button's
 * rounded rect, with an adjustable alpha. Elevation is set on the switcher while each child gets
 * 0, and padding changes are applied to both children.
 */
package io.moreless.tide2.common.view

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import androidx.core.view.ViewCompat
import androidx.core.view.forEach
import io.moreless.tide2.R
import io.moreless.tide3.base.view.invalidateOutlineSafe

class TideButtonAnimator @JvmOverloads constructor(context: Context, attrs: AttributeSet)
    : ViewSwitcher(context, attrs) {

    var buttonInfo: ButtonInfo? = null
        set(value) {
            // Equal values are ignored; null resets the next button to no text, icon 0 and no
            // description.
            if (field != value) {
                if (value != null) {
                    updateButton(value.text,
                            value.icon,
                            value.description)
                } else {
                    updateButton(null, 0, null)
                }
                field = value
            }
        }

    var buttonPaddingStart: Int = 0
        set(value) {
            field = value
            // Applied to both children, so whichever button is shown next already has the same
            // padding.
            setButtonProperty { b: TideButton ->
                ViewCompat.setPaddingRelative(b, value, b.paddingTop,
                        ViewCompat.getPaddingEnd(b), b.paddingBottom)
            }
        }
    var buttonPaddingEnd: Int = 0
        set(value) {
            field = value
            setButtonProperty { b: TideButton ->
                ViewCompat.setPaddingRelative(b, ViewCompat.getPaddingStart(b), b.paddingTop,
                        value, b.paddingBottom)
            }
        }
    var buttonElevation: Float
        get() = ViewCompat.getElevation(this)
        set(value) {
            ViewCompat.setElevation(this, value)
        }
    var buttonOutlineAlpha: Float = 1f
        set(value) {
            field = value
            invalidateOutlineSafe()
        }

    init {
        // Must run before the attribute block, because setFactory creates the two children that
        // the padding setters and updateNextButton cast to TideButton.
        setFactory(ButtonViewFactory(context, attrs))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ViewOutlineProvider exists only from API 21, so on older versions the default
            // outline is left in place.
            outlineProvider = ButtonOutlineProvider()
        }

        context.obtainStyledAttributes(attrs, R.styleable.TideButtonAnimator).run {
            buttonPaddingEnd = getDimensionPixelSize(16, 0)
            buttonPaddingStart = getDimensionPixelSize(17, 0)
            buttonElevation = getDimension(10, 0f)
            buttonOutlineAlpha = getFloat(15, 1f)
            recycle()
        }
    }

    private fun setButtonProperty(property: (TideButton) -> Unit) {
        // Casts every child, so any child that is not a TideButton would throw here.
        forEach { property(it as TideButton) }
    }

    private fun updateButton(text: CharSequence?, icon: Int, description: CharSequence?) {
        // The switcher carries the description too, alongside the child button.
        contentDescription = description
        updateNextButton { nextButton: TideButton ->
            nextButton.text = text
            // When description equals the text it is not set, so the button keeps whatever
            // contentDescription it had before.
            if (text != description) {
                nextButton.contentDescription = description
            }
            nextButton.setIcon(icon)
        }
    }

    /**
     * Order matters: the hidden button is changed before showNext, so the visible button is never
     * edited in place and the outline is recomputed for the button now shown.
     */
    fun updateNextButton(updater: (TideButton) -> Unit) {
        updater((nextView as TideButton))
        showNext()
        invalidateOutlineSafe()
    }

    override fun getAccessibilityClassName(): CharSequence {
        // Accessibility services report this switcher as a Button.
        return Button::class.java.name
    }

    private class ButtonViewFactory(private val context: Context, private val attrs: AttributeSet) : ViewSwitcher.ViewFactory {

        override fun makeView(): View {
            return TideButton(context, attrs).apply {
                // Children get no elevation of their own, so only the switcher's elevation and
                // outline cast a shadow.
                setButtonElevation(0f)
                // Layout params come from the same attributes, with gravity then forced to centre
                // horizontally.
                layoutParams = FrameLayout.LayoutParams(context, attrs).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class ButtonOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Only valid when installed on a TideButtonAnimator whose current child is a
            // TideButton.
            val switcher = view as TideButtonAnimator
            val button = switcher.currentView as TideButton
            // first is the rect and second the corner radius.
            val rectAndRadius = button.outlineRectAndRadius
            outline.setRoundRect(rectAndRadius.first, rectAndRadius.second)
            outline.alpha = switcher.buttonOutlineAlpha
        }

    }

    // Has no backing values; every accessor throws.
    class ButtonInfo {
        val text: CharSequence
            get() = throw NullPointerException()
        val icon: Int
            get() = throw NullPointerException()
        val description: CharSequence
            get() = throw NullPointerException()
    }
}
