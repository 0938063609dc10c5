/*
 * Draws a centred row of dots, one per page, with the current page in solid white. Setting count
 * changes the measured width, so it requests a new layout as well as a redraw; currentPage only
 * redraws.
 */
package com.melvonor.melvonor.onboarding.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A row of dots, one per page, the current one filled.
 */
class PagingIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * Sizes in dp turned into pixels: at density 2 the radius is 8 px and the spacing 32 px.
     */
    private val radius = 4 * resources.displayMetrics.density
    private val spacing = 16 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var count = 0
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var currentPage = 0
        set(value) {
            field = value
            invalidate()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for one spacing per dot in width and one spacing in height, plus padding.
        setMeasuredDimension(
            resolveSize((count * spacing).toInt() + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(spacing.toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Each dot sits in the middle of its own spacing-wide cell: width 200, count 3 and spacing
        // 32 give startX 68 and dots at 68, 100 and 132.
        val startX = (width - count * spacing) / 2 + spacing / 2
        for (i in 0 until count) {
            // Other pages get white at alpha 110 of 255.
            paint.color = if (i == currentPage) Color.WHITE else Color.argb(110, 255, 255, 255)
            canvas.drawCircle(startX + i * spacing, height / 2f, radius, paint)
        }
    }
}
