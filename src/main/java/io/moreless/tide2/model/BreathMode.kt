/*
 * Models a breathing preset read from a bundled JSON asset: texts per language, a gradient style,
 * and three lists of timed actions for the beginning, cycling and ending phases. load parses the
 * asset with the shared Moshi adapter and then fills the two cycle sums that frequency-based
 * scaling divides by, so instances used for timing should come from load. The scaledDuration
 * overloads turn durations into milliseconds, and calculateLoopCount uses them to count how many
 * cycles fit a session.
 */
package io.moreless.tide2.model

import android.content.Context
import android.graphics.PointF

import io.moreless.tide2.R
import io.moreless.tide2.annotation.RgbaColor
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide3.breath.BreathTimer.TimerState

import java.math.BigDecimal
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import okio.buffer
import okio.source

import com.squareup.moshi.Json

data class BreathMode(
    @field:Json(name = "mode")
    val mode: String,
    @field:Json(name = "desc")
    val descriptions: Map<String, Description>,
    @field:Json(name = "style")
    val style: Style,
    @field:Json(name = "actions")
    val actions: Actions
) {

    /**
     * Declared in the body, so both sums stay out of the data class equals, hashCode and copy;
     * load sets this one to the cycling total of non-scalable actions (break, empty) in seconds,
     * and it is 0 otherwise.
     */
    var unScaleSum = 0f
    /**
     * Set by load to the cycling total of scalable actions (inhale, exhale, hold) in seconds.
     */
    var modeSum = 0f

    /**
     * Any timer state other than the three phases yields null.
     */
    fun actions(state: TimerState) = when(state) {
        TimerState.BEGINNING -> actions.beginning
        TimerState.CYCLING -> actions.cycling
        TimerState.ENDING -> actions.ending
        else -> null
    }

    /**
     * In standard mode the cycle count is the session time left after beginning and ending,
     * divided by one unscaled cycle. For example, 5 minutes with 4 s beginning, 4 s ending and a
     * 19 s cycle gives (300000 - 8000) / 19000 = 15.37, rounded to 15. Any other frequency is
     * cycles per minute times whole minutes.
     */
    fun calculateLoopCount(frequency: Int, length: Long, timeUnit: TimeUnit): Int {
        return if (frequency == STANDARD_MODE) {
            val total = timeUnit.toMillis(length)
            val loop = total - scaledDuration(actions.beginning, frequency, this) - scaledDuration(actions.ending, frequency, this)
            (loop.toFloat() / scaledDuration(actions.cycling, frequency, this)).roundToInt()
        } else {
            (frequency * timeUnit.toMinutes(length).toInt())
        }
    }

    // Picks the entry matching a supported language, else English, else any available one.
    fun description(context: Context): Description {
        val deviceLanguages = context.resources.getStringArray(R.array.value_languages_key_iso639)
            .map { lang -> lang.lowercase() }
        // When the map is empty the final non-null assertion throws.
        return descriptions.entries.find { entity -> deviceLanguages.contains(entity.key.lowercase()) }?.value
            ?: descriptions["en"] ?: descriptions.values.firstOrNull()!!
    }

    data class Description(
        @field:Json(name = "title")
        val title: String,
        @field:Json(name = "subtitle")
        val subtitle: String,
        @field:Json(name = "introduction")
        val introduction: String,
        @field:Json(name = "instructions")
        val instructions: String
    )

    data class Style(
        @field:Json(name = "color_start_point")
        val colorStartPoint: PointF,
        @field:Json(name = "color_end_point")
        val colorEndPoint: PointF,
        @field:Json(name = "colors")
        @field:RgbaColor
        val colors: IntArray,
        @field:Json(name = "mask_color")
        @field:RgbaColor
        val maskColor: Int,
        @field:Json(name = "shadow_color")
        @field:RgbaColor
        val shadowColor: Int
    )

    data class Actions(
        @field:Json(name = "frequency_def")
        val frequencyDef: Int,
        @field:Json(name = "frequency_standard")
        val frequencyStandard: Int,
        @field:Json(name = "frequency_min")
        val frequencyMin: Int,
        @field:Json(name = "frequency_max")
        val frequencyMax: Int,
        @field:Json(name = "beginning")
        val beginning: List<Action>,
        @field:Json(name = "cycling")
        val cycling: List<Action>,
        @field:Json(name = "ending")
        val ending: List<Action>
    ) {
        /**
         * Inclusive at both ends.
         */
        val range: IntRange
            get() = IntRange(frequencyMin, frequencyMax)
    }

    data class Action(
        @field:Json(name = "type")
        val type: Type,
        @field:Json(name = "duration")
        val duration: Float,
        @field:Json(name = "sound")
        val sound: String,
        @field:Json(name = "desc")
        val descriptions: Map<String, Description>?
    ) {

        /**
         * Same language fallback as BreathMode.description, but yields null instead of throwing
         * when the map is absent or empty.
         */
        fun description(context: Context): Description? {
            return descriptions
                ?.let {
                    val deviceLanguages = context.resources.getStringArray(R.array.value_languages_key_iso639)
                        .map { lang -> lang.lowercase() }
                    descriptions.entries.find { entity -> deviceLanguages.contains(entity.key.lowercase()) }?.value
                        ?: descriptions["en"] ?: descriptions.values.firstOrNull()
                }
        }

        /**
         * Only scalable actions are stretched by scaledDuration; the others always keep their
         * written duration.
         */
        enum class Type(val scalable: Boolean) {
            @Json(name = "inhale")
            INHALE(true),

            @Json(name = "exhale")
            EXHALE(true),

            @Json(name = "hold")
            HOLD(true),

            @Json(name = "break")
            BREAK(false),

            @Json(name = "empty")
            EMPTY(false)
        }
    }

    companion object {

        /**
         * Frequency value meaning durations are used exactly as written.
         */
        const val STANDARD_MODE = -1

        val modeArrays = arrayOf("4-0-4-0", "4-7-8-0")

        fun load(context: Context, mode: String): BreathMode {
            return context.assets
                .open("presets/breath/$mode.json")
                .use {
                    // The non-null assertion throws if the JSON parses to null; a missing asset
                    // throws from open.
                    JsonConfig.moshi.adapter(BreathMode::class.java).fromJson(it.source().buffer())!!
                }
                .apply {
                    // Summing exact decimals built from each float's string form keeps totals such
                    // as 0.1 + 0.2 free of binary rounding before the single conversion back to
                    // float.
                    var unScaleSum = BigDecimal("0")
                    var scaleSum = BigDecimal("0")
                    actions.cycling.forEach { action ->
                        if (action.type.scalable) {
                            unScaleSum = unScaleSum.add(BigDecimal(action.duration.toString()))
                        } else {
                            scaleSum = scaleSum.add(BigDecimal(action.duration.toString()))
                        }
                    }
                    this.unScaleSum = scaleSum.toFloat()
                    this.modeSum = unScaleSum.toFloat()
                }
        }

        fun scaledDuration(action: Action, frequency: Int, mode: BreathMode): Long {
            return scaledDuration(action.type, action.duration, frequency, mode)
        }

        // Scalable actions are stretched so that one cycle fills a minute divided by the frequency.
        fun scaledDuration(type: Action.Type, duration: Float, frequency: Int, mode: BreathMode): Long {
            // Example: frequency 6, a 2 s break and 8 s of scalable time per cycle give (60 - 2 *
            // 6) / 6 = 8 s for scalable time, so a 4 s inhale becomes 8 * 4 / 8 = 4000 ms and one
            // cycle takes 10 s, six per minute.
            return if (type.scalable && (frequency != STANDARD_MODE)) {
                ((((60 - mode.unScaleSum * frequency) / frequency) * duration / mode.modeSum) * 1000).toLong()
            } else {
                (duration * 1000).toLong()
            }
        }

        private fun scaledDuration(
            actions: List<Action>,
            frequency: Int,
            mode: BreathMode
        ): Long {
            // Total milliseconds of a phase's actions, each scaled the same way.
            return actions.fold(0L) { sum, action ->
                scaledDuration(action, frequency, mode) + sum
            }
        }
    }
}
