package com.melvonor.melvonor.endpoint.categories.adapter;

import android.graphics.drawable.Drawable;

/**
 * The background colour taken from a card's picture and the picture itself, kept per position so
 * a rebound card is drawn again without a new download.
 */
public class ImageBinder {

    private final int color;
    private final Drawable drawable;

    public ImageBinder(int color, Drawable drawable) {
        this.color = color;
        this.drawable = drawable;
    }

    public int getColor() {
        return color;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
