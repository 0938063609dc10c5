/*
 * Turns a ZXing BitMatrix into an ARGB_8888 Bitmap of the same size, one pixel per module: set
 * bits become black, clear bits white or fully transparent. createBitmap fills a row-major int
 * array, then copies it in with one setPixels call.
 */
package com.melvonor.melvonor.endpoint.studentcard.tools

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.common.BitMatrix

/**
 * Writes a [BitMatrix] to a [Bitmap].
 */
class BarcodeEncoder {

    /**
     * @return a [Bitmap] representation of the [BitMatrix]
     */
    fun createBitmap(matrix: BitMatrix, isTransparent: Boolean): Bitmap {
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        val bgColor = if (isTransparent) TRANSPARENT else WHITE
        for (y in 0 until height) {
            // Pixel (x, y) lands at y * width + x; for example, (2, 1) in a 5-wide matrix goes to
            // index 7.
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (matrix.get(x, y)) BLACK else bgColor
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    companion object {
        private const val WHITE = Color.WHITE
        private const val BLACK = Color.BLACK
        private const val TRANSPARENT = 0x00FFFFFF

    }
}
