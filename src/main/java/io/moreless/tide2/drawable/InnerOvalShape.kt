/*
 * Draws an oval whose stroke stays inside the shape's bounds, and gives an oval outline rounded
 * inward to whole pixels.
 */
package io.moreless.tide2.drawable

import android.annotation.TargetApi
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.shapes.RectShape
import kotlin.math.ceil
import kotlin.math.floor

class InnerOvalShape : RectShape() {

	private val ovalBounds = RectF()

	override fun clone(): InnerOvalShape {
		return super.clone() as InnerOvalShape
	}

	override fun draw(canvas: Canvas, paint: Paint) {
		ovalBounds.set(rect())
		// The stroke is centered on the oval's edge, so the oval is inset by half its width.
		// Bounds 100 wide with a stroke of 4 give an oval from 2 to 98.
		val inset = paint.strokeWidth / 2
		ovalBounds.inset(inset, inset)
		canvas.drawOval(ovalBounds, paint)
	}

	@TargetApi(21)
	override fun getOutline(outline: Outline) {
		val rect = rect()
		// Rounding is inward, for example left 0.5 becomes 1 and right 99.5 becomes 99, so the
		// outline never extends past the bounds.
		outline.setOval(ceil(rect.left.toDouble()).toInt(), ceil(rect.top.toDouble()).toInt(), floor(rect.right.toDouble()).toInt(), floor(rect.bottom.toDouble()).toInt())
	}

}
