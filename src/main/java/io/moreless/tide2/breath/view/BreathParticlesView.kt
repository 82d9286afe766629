/*
 * Draws two independent particle sets with one white paint in onDraw. The plain set moves along
 * straight rays between an inner and an outer radius as emitProgress changes, its direction chosen
 * by whether it was built with initParticles or initReverseParticles. The brownian set stays close
 * to the inner radius and jiggles on every draw. Every progress and alpha setter clamps to 0..1
 * and invalidates, so an animator driving them redraws the view at each step.
 */
package io.moreless.tide2.breath.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import java.util.Random

/**
 * Soft white dots around the breathing bubble. Plain particles move outwards (exhale) and reverse
 * particles inwards (inhale) between [minRadius] and [maxRadius] from [centerPoint] as
 * [emitProgress] runs from 0 to 1; brownian particles wander near the bubble (hold) and spread
 * with [brownianEmitProgress]. The breathing animation sets the alpha scales per step.
 */
class BreathParticlesView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /** One dot: its direction from the centre, its share of the path and its size. */
    private class Particle(val angle: Double, val offset: Float, val radius: Float, var jitterX: Float = 0f, var jitterY: Float = 0f)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val random = Random()
    private val particles = mutableListOf<Particle>()
    private val brownian = mutableListOf<Particle>()
    private var reverse = false

    /** Centre the particles move from and to; set from the bubble's bounds. */
    val centerPoint = PointF()
    /**
     * Radii are in pixels from the centre; if maxRadius is not above minRadius, onDraw uses half
     * the smaller view side as the outer radius.
     */
    var minRadius: Int = 0
    var maxRadius: Int = 0

    /** Progress of the current step, 0..1: where the plain particles are on their path. */
    var emitProgress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    var particleAlphaScale: Float = 1f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    var brownianAlphaScale: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    /** How far the brownian particles have spread from the bubble's edge, 0..1. */
    var brownianEmitProgress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    private fun create(count: Int): List<Particle> = List(count) {
        Particle(random.nextDouble() * 2 * Math.PI, random.nextFloat(), 2f + random.nextFloat() * 3f)
    }

    fun initParticles(count: Int) {
        reverse = false
        particles.clear()
        particles.addAll(create(count))
        invalidate()
    }

    fun initReverseParticles(count: Int) {
        reverse = true
        particles.clear()
        particles.addAll(create(count))
        invalidate()
    }

    fun initBrownianParticles(count: Int) {
        brownian.clear()
        brownian.addAll(create(count))
        invalidate()
    }

    fun clearBrownianParticles() {
        brownian.clear()
        invalidate()
    }

    /**
     * A centre of exactly (0, 0) counts as unset, and the view's middle is used instead.
     */
    private fun centerX() = if (centerPoint.x == 0f && centerPoint.y == 0f) width / 2f else centerPoint.x

    private fun centerY() = if (centerPoint.x == 0f && centerPoint.y == 0f) height / 2f else centerPoint.y

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = centerX()
        val cy = centerY()
        val inner = minRadius.toFloat()
        val outer = if (maxRadius > minRadius) maxRadius.toFloat() else Math.min(width, height) / 2f
        // Reverse mode mirrors progress: with offset 0.3 and emitProgress 0.2, a reverse dot is at
        // share (0.3 + 0.8) % 1 = 0.1, and that share falls as emitProgress grows, so the dot
        // moves inward.
        val progress = if (reverse) 1f - emitProgress else emitProgress
        paint.alpha = (120 * particleAlphaScale).toInt()
        if (paint.alpha > 0) {
            for (p in particles) {
                // Each dot starts at its own offset along the path, so the ring never moves as one.
                val share = (p.offset + progress) % 1f
                // Example: inner 100, outer 200, offset 0.7 and progress 0.5 give share 0.2 and a
                // dot 120 pixels from the centre.
                val distance = inner + (outer - inner) * share
                canvas.drawCircle(cx + (Math.cos(p.angle) * distance).toFloat(), cy + (Math.sin(p.angle) * distance).toFloat(), p.radius, paint)
            }
        }
        paint.alpha = (120 * brownianAlphaScale).toInt()
        if (paint.alpha > 0) {
            for (p in brownian) {
                // Each draw adds a step in -0.5..0.5 pixels on each axis, and the sum stays in the
                // particle, so the dot drifts as a random walk.
                p.jitterX += random.nextFloat() - 0.5f
                p.jitterY += random.nextFloat() - 0.5f
                // Brownian dots stay within the first fifth of the band: inner 100, outer 200,
                // brownianEmitProgress 1 and offset 0.5 give 110 pixels, plus the accumulated
                // jitter.
                val distance = inner + (outer - inner) * 0.2f * brownianEmitProgress * p.offset
                canvas.drawCircle(cx + (Math.cos(p.angle) * distance).toFloat() + p.jitterX, cy + (Math.sin(p.angle) * distance).toFloat() + p.jitterY, p.radius, paint)
            }
            // Requests the next frame only while brownian dots are visible, so the jitter keeps
            // animating without any setter being called.
            postInvalidateOnAnimation()
        }
    }
}
