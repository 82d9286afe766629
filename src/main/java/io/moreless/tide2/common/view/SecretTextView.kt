/*
 * A TextView that fades its characters in or out in a staggered order. Each character gets its own
 * AlphaSpan and a random offset in [0, 1). One shared revealProgress, from -1 to 1, is added to
 * each offset to give that span's alpha, so characters cross from transparent to opaque at
 * different moments. The ObjectAnimator drives this progress through RevealProgressProperty,
 * textVisible jumps straight to either end, and every setText rebuilds spans and offsets.
 */
package io.moreless.tide2.common.view

import android.animation.ObjectAnimator
import android.content.Context
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.util.Property
import android.widget.TextView
import io.moreless.tide2.R

class SecretTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet)
    : TideTextView(context, attrs) {

    /**
     * At -1 every offset plus progress is below 0 and clamps to alpha 0; at 1 every sum is at
     * least 1 and clamps to 255, so the two ends are fully hidden and fully shown.
     */
    private val revealAnimator = ObjectAnimator.ofFloat(
            this, RevealProgressProperty, -1f, 1f)
    private var revealProgress = 0f
    private var charSpans: Array<AlphaSpan>? = null
    private var randomOffsets: DoubleArray? = null

    var textVisible: Boolean = false
        set(value) {
            // Cancelling first stops a running animation from overwriting the jump to the end
            // state.
            cancelAnimation()
            field = value
            setRevealProgress(if (value) 1f else -1f)
        }
    var animDuration = 1800L
        set(value) {
            field = value
            // Keeps the animator in step with later changes to the duration.
            revealAnimator.duration = value
        }

    init {
        revealAnimator.duration = animDuration
        // Text set by the TextView constructor ran applySpans before the fields above were initialised.
        applySpans()
        context.obtainStyledAttributes(attrs, R.styleable.SecretTextView).run {
            // Defaults to hidden, which sets progress to -1 and every alpha to 0.
            textVisible = getBoolean(0, false)
            recycle()
        }
    }

    private fun applySpans() {
        val text = text as Spannable
        // Old spans are removed first so repeated setText calls do not stack several alpha spans
        // on one character.
        text.getSpans(0, text.length, AlphaSpan::class.java).forEach { text.removeSpan(it) }
        charSpans = Array(text.length) {
            AlphaSpan()
        }
        // New random offsets are drawn on every call, so the reveal order changes with each text.
        randomOffsets = DoubleArray(text.length) { Math.random() }
        charSpans?.forEachIndexed { i, span ->
            text.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Reapplies the current progress so the new spans match the present visibility instead of
        // keeping their default alpha of 255.
        setRevealProgress(revealProgress)
    }

    private fun setRevealProgress(progress: Float) {
        revealProgress = progress
        val spans = charSpans
        val offsets = randomOffsets
        // Both arrays are null while the TextView superclass constructor runs, before this class's
        // fields are initialised.
        if (spans != null && offsets != null) {
            spans.forEachIndexed { i, span ->
                span.alpha = ((offsets[i] + progress) * 255).toInt().coerceIn(0, 255)
            }
        }
        // Changing a span's alpha does not redraw the text by itself, so a redraw is requested
        // here.
        invalidate()
    }

    fun cancelAnimation() {
        if (revealAnimator.isRunning || revealAnimator.isStarted) revealAnimator.cancel()
    }

    /**
     * The animator has explicit start and end values, so each start runs again from -1 (hidden) to
     * 1 (shown).
     */
    fun startAnimation() = revealAnimator.start()

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // Whatever buffer type the caller asks for, SPANNABLE is used, which the cast in
        // applySpans depends on.
        super.setText(text, TextView.BufferType.SPANNABLE)
        applySpans()
    }

    /**
     * Span that alters text alpha to make it visible/invisible
     */
    private class AlphaSpan : CharacterStyle() {

        var alpha = 255

        override fun updateDrawState(paint: TextPaint) {
            paint.alpha = alpha
        }
    }

    /* Property driven by the reveal animator */

    private object RevealProgressProperty : Property<SecretTextView, Float>(java.lang.Float.TYPE, "revealProgress") {

        override fun set(view: SecretTextView, value: Float) {
            view.setRevealProgress(value)
        }

        override fun get(view: SecretTextView): Float {
            return view.revealProgress
        }
    }
}
