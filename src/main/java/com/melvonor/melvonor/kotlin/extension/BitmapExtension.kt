package com.melvonor.melvonor.kotlin.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.TypedValue

private const val CORNER_RADIUS_DP = 8f

/** A copy scaled down, keeping its proportions, so its longer side is at most max px (or itself). */
fun Bitmap.resize(max: Int): Bitmap {
    val longer = maxOf(width, height)
    if (longer <= max) return this
    val ratio = max.toFloat() / longer
    return Bitmap.createScaledBitmap(
        this,
        maxOf(1, (width * ratio).toInt()),
        maxOf(1, (height * ratio).toInt()),
        true
    )
}

/** A copy whose corners are rounded (8 dp), transparent outside the rounding. */
fun Bitmap.withRoundedCorner(context: Context): Bitmap {
    val radius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP, context.resources.displayMetrics
    )
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, 0f, 0f, paint)
    return output
}
