package io.moreless.tide2.breath.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Random

/**
 * Soft white dots behind the breathing bubble. Plain particles drift outwards (exhale), reverse
 * particles drift inwards (inhale), brownian particles wander in place (hold).
 */
class BreathParticlesView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private class Particle(var x: Float, var y: Float, var dx: Float, var dy: Float, val radius: Float)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(120, 255, 255, 255) }
    private val random = Random()
    private val particles = mutableListOf<Particle>()
    private val brownian = mutableListOf<Particle>()

    private fun create(count: Int, direction: Float): List<Particle> {
        val cx = width / 2f
        val cy = height / 2f
        val maxRadius = Math.min(width, height) / 2f
        return List(count) {
            val angle = random.nextFloat() * 2 * Math.PI
            val distance = if (direction > 0) random.nextFloat() * maxRadius / 3 else maxRadius * (0.7f + random.nextFloat() * 0.3f)
            val speed = (0.5f + random.nextFloat()) * direction
            Particle(
                    cx + (Math.cos(angle) * distance).toFloat(), cy + (Math.sin(angle) * distance).toFloat(),
                    (Math.cos(angle) * speed).toFloat(), (Math.sin(angle) * speed).toFloat(),
                    2f + random.nextFloat() * 3f
            )
        }
    }

    fun initParticles(count: Int) {
        particles.clear()
        particles.addAll(create(count, 1f))
        invalidate()
    }

    fun initReverseParticles(count: Int) {
        particles.clear()
        particles.addAll(create(count, -1f))
        invalidate()
    }

    fun initBrownianParticles(count: Int) {
        brownian.clear()
        brownian.addAll(create(count, 0f))
        invalidate()
    }

    fun clearBrownianParticles() {
        brownian.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (p in particles) {
            p.x += p.dx
            p.y += p.dy
            canvas.drawCircle(p.x, p.y, p.radius, paint)
        }
        for (p in brownian) {
            p.x += random.nextFloat() - 0.5f
            p.y += random.nextFloat() - 0.5f
            canvas.drawCircle(p.x, p.y, p.radius, paint)
        }
        if (particles.isNotEmpty() || brownian.isNotEmpty()) postInvalidateOnAnimation()
    }
}
