package com.melvonor.melvonor.utils.image.colorthief;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The dominant colour of a picture.
 */
public class ColorThief {
    /** Pixels at least this opaque count. */
    private static final int MIN_ALPHA = 125;
    /** Pixels with every channel above this are white. */
    private static final int WHITE = 250;
    /** Bits kept per channel when grouping close colours. */
    private static final int BITS = 5;

    private ColorThief() {
    }

    /**
     * The dominant colour {r, g, b} of bitmap: its pixels (every quality-th one, 1 = all) are
     * grouped into boxes of close colours, and the mean colour of the fullest box is returned.
     * Transparent pixels, and white ones when ignoreWhite is set, are skipped. Null when no pixel
     * counts.
     */
    public static int[] getColor(Bitmap bitmap, int quality, boolean ignoreWhite) {
        int step = Math.max(1, quality);
        int shift = 8 - BITS;
        int boxes = 1 << (3 * BITS);
        int[] count = new int[boxes];
        long[] sum = new long[boxes * 3];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int best = -1;
        for (int i = 0; i < pixels.length; i += step) {
            int pixel = pixels[i];
            int r = Color.red(pixel);
            int g = Color.green(pixel);
            int b = Color.blue(pixel);
            if (Color.alpha(pixel) < MIN_ALPHA || (ignoreWhite && r > WHITE && g > WHITE && b > WHITE)) {
                continue;
            }
            int box = ((r >> shift) << (2 * BITS)) | ((g >> shift) << BITS) | (b >> shift);
            count[box]++;
            sum[box * 3] += r;
            sum[box * 3 + 1] += g;
            sum[box * 3 + 2] += b;
            if (best < 0 || count[box] > count[best]) {
                best = box;
            }
        }
        if (best < 0) {
            return null;
        }
        return new int[]{
                (int) (sum[best * 3] / count[best]),
                (int) (sum[best * 3 + 1] / count[best]),
                (int) (sum[best * 3 + 2] / count[best])};
    }
}
