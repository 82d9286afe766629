/*
 * Builds its content in code: a horizontal row on the card holds a fixed-size toggle and a slider
 * that takes the rest of the width. Callers wire the toggle and slider callbacks and push the
 * playing state and volume in. The view itself only animates the slider's alpha and the toggle's
 * icon.
 */
package io.moreless.tide3.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.annotation.ColorRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import io.moreless.tide2.R

/**
 * The scene bar under the scene lists: a play/pause toggle and the scene volume slider on a card.
 * The slider stands out while it is dragged (showControls) and settles back after (hideControls).
 */
class SceneControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val toggle = ImageView(context)
    private val seekBar = SeekBar(context)

    init {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        // The toggle is a 48 dp square converted with the display density; the slider gets width 0
        // and weight 1 so it fills the rest of the row.
        val size = (48 * resources.displayMetrics.density).toInt()
        toggle.scaleType = ImageView.ScaleType.CENTER_INSIDE
        row.addView(toggle, LinearLayout.LayoutParams(size, size))
        // The volume scale is 0..100, and setSoundVolume takes values on this scale.
        seekBar.max = 100
        seekBar.alpha = IDLE_ALPHA
        row.addView(seekBar, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The first icon is set without a fade.
        setSoundIcon(false, true)
    }

    fun setToggleListener(listener: () -> Unit) {
        toggle.setOnClickListener { listener() }
    }

    fun setSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(listener)
    }

    fun setSoundVolume(volume: Int) {
        // Volumes outside 0..100 are clamped by the SeekBar.
        if (seekBar.progress != volume) seekBar.progress = volume
    }

    fun showControls() {
        // The running fade is cancelled first, so whichever of showControls and hideControls was
        // called last decides the final alpha.
        seekBar.animate().cancel()
        seekBar.animate().alpha(1f).setDuration(FADE_MS).start()
    }

    fun hideControls() {
        seekBar.animate().cancel()
        seekBar.animate().alpha(IDLE_ALPHA).setDuration(FADE_MS).start()
    }

    /** Shows the pause icon while scenes play, the play icon otherwise; [immediate] skips the fade. */
    @JvmOverloads
    fun setSoundIcon(isPlaying: Boolean, immediate: Boolean = false) {
        toggle.setImageResource(if (isPlaying) R.drawable.icon_pause else R.drawable.icon_play)
        if (!immediate) {
            // The new icon fades in from fully transparent over 200 ms.
            toggle.alpha = 0f
            toggle.animate().alpha(1f).setDuration(FADE_MS).start()
        }
    }

    fun setBackground(@ColorRes colorRes: Int) {
        setCardBackgroundColor(ContextCompat.getColor(context, colorRes))
    }

    private companion object {
        const val FADE_MS = 200L
        const val IDLE_ALPHA = 0.6f
    }
}
