/*
 * Moshi adapter converting "x,y" strings to and from PointF and Point. Parsing splits on commas,
 * trims each part and reads the first two parts, ignoring any extra.
 */
package io.moreless.tide2.extension.moshi

import android.graphics.Point
import android.graphics.PointF
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

object XYPointAdapter {

    @FromJson
    fun pointFFromJson(value: String): PointF {
        val nums = value.split(',')
            .map { it.trim() }
        val x = nums[0]
        val y = nums[1]
        return PointF(x.toFloat(), y.toFloat())
    }

    @FromJson
    fun pointFromJson(value: String): Point {
        val nums = value.split(',')
            .map { it.trim() }
        val x = nums[0]
        val y = nums[1]
        // Integer parsing means "1.5,2" throws NumberFormatException here, while pointFFromJson
        // accepts it.
        return Point(x.toInt(), y.toInt())
    }

    @ToJson
    fun toJson(f: PointF): String {
        // Float formatting writes PointF(3f, 4f) as "3.0,4.0".
        return "${f.x},${f.y}"
    }

    @ToJson
    fun toJson(point: Point): String {
        return "${point.x},${point.y}"
    }
}
