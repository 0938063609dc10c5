/*
 * Extends the subsampling zoomable image view to draw a tinted location pin over a point in the
 * image. The pin bitmap is rendered from a vector drawable and scaled to screen density. setPin
 * stores the point in source-image pixels, and onDraw converts it to view coordinates on every
 * frame, so the pin follows pans and zooms.
 */
package com.melvonor.melvonor.endpoint.appschomap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melvonor.melvonor.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Simple subclass of {@link SubsamplingScaleImageView} that draws a pin and handles its position.
 */
public class PinView extends SubsamplingScaleImageView {

    /**
     * Pin position in source-image pixels, or null when no pin should be drawn.
     */
    private PointF pinCoor;
    private Paint paint;
    private Bitmap pin;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attr) {
        super(context, attr);
        initialise();
    }

    /**
     * Scales the pin by densityDpi / 420. At 420 dpi it keeps its drawable size, and at 560 dpi a
     * 96 px wide bitmap becomes 128 px. This runs on construction and again on each setPin.
     */
    private void initialise() {
        float density = getResources().getDisplayMetrics().densityDpi;
        this.paint = new Paint();
        pin = getBitmapFromVectorDrawable(getContext(), R.drawable.ic_location_inner_map);
        float w = (density / 420f) * pin.getWidth();
        float h = (density / 420f) * pin.getHeight();
        this.pin = Bitmap.createScaledBitmap(pin, (int) w, (int) h, true);
    }

    /**
     * Tints the drawable with the theme's primary color, then rasterizes it into an ARGB bitmap at
     * its intrinsic size.
     */
    private Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
            Drawable drawable = ContextCompat.getDrawable(context, drawableId);
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.colorAppThemePrimary));
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public PointF getPin() {
        return pinCoor;
    }

    public void setPin(PointF newPin) {
        this.pinCoor = newPin;
        initialise();
        // invalidate forces a redraw so the new pin appears at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // sourceToViewCoord needs the image loaded and its scale known, so nothing is drawn before
        // isReady.
        if (!isReady()) {
            return;
        }

        paint.reset();
        paint.setAntiAlias(true);

        if (pinCoor != null && pin != null) {
            PointF vPin = sourceToViewCoord(pinCoor);
            // Offsets the bitmap so its bottom centre touches the point, placing the pin tip
            // there. For example, a 40x60 pin at view point (200, 300) is drawn from (180, 240).
            float vX = vPin.x - (pin.getWidth() / 2);
            float vY = vPin.y - pin.getHeight();
            canvas.drawBitmap(pin, vX, vY, paint);
        }
    }

}
