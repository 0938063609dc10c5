/*
 * Shows one plan image full screen in a zoomable PinView, with an optional pin at a given pixel
 * position. The image address, title and pin coordinates arrive as Intent extras under the keys
 * declared below. Glide fetches the full-size bitmap. Wide images are scaled down before display,
 * and the pin is mapped into the scaled image's pixel space. A progress bar shows until Glide
 * either delivers the bitmap or reports a failure.
 */
package com.melvonor.melvonor.endpoint.appschomap;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.google.android.material.snackbar.Snackbar;

public class ImageActivity extends AppCompatActivity {

    /**
     * Intent extra keys: URL and TITLE carry strings, and POSX and POSY carry int pixel positions
     * in the source image.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String POSX = "posx";
    public static final String POSY = "posy";
    private static final String TAG = "ImageActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme);
        setContentView(R.layout.image_activity);

        // The up arrow is enabled only when the theme provides a support action bar.
        String title = getIntent().getStringExtra(TITLE);
        setTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Missing position extras default to -1, which fails the >= 0 checks, so no pin is drawn.
        String url = getIntent().getStringExtra(URL);
        int posX = getIntent().getIntExtra(POSX, -1);
        int posY = getIntent().getIntExtra(POSY, -1);

        final PinView img = findViewById(R.id.img_test);
        final ProgressBar progressBar = findViewById(R.id.progress_img);
        // Glide loads the string returned by PublicActivityWrapper.isUrlMyMelvonor, not the raw
        // extra.
        String planUrl = new PublicActivityWrapper().isUrlMyMelvonor(url);

        Glide.with(this)
                .asBitmap()
                .override(Target.SIZE_ORIGINAL)
                .load(planUrl)
                .into(new CustomViewTarget<PinView, Bitmap>(img) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        progressBar.setVisibility(View.GONE);
                        // An indefinite Snackbar stays on screen until the user dismisses it,
                        // because no plan will appear.
                        Snackbar.make(img, R.string.no_plan, Snackbar.LENGTH_INDEFINITE).show();
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        progressBar.setVisibility(View.GONE);
                        // Images wider than 2048 px are shrunk to 2048 wide, keeping the aspect
                        // ratio. For example, a 4096x3000 image gives a proportion of 0.5 and
                        // becomes 2048x1500. A pin at (1000, 600) then maps to (500, 300).
                        if (resource.getWidth() > 2048) {
                            double proportion = 2048d / resource.getWidth();
                            int heightScaled = (int) (resource.getHeight() * proportion);
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(resource, 2048, heightScaled, true);
                            img.setImage(ImageSource.bitmap(scaledBitmap));
                            if (posX >= 0 && posY >= 0) {
                                float realPosX = (float) (scaledBitmap.getWidth() * posX) / resource.getWidth();
                                float realPosY = (float) (scaledBitmap.getHeight() * posY) / resource.getHeight();
                                img.setPin(new PointF(realPosX, realPosY));
                            }
                        } else {
                            img.setImage(ImageSource.bitmap(resource));
                            // At 2048 px or narrower, the bitmap is used unchanged, so the pin
                            // takes the raw extras.
                            if (posX >= 0 && posY >= 0) {
                                img.setPin(new PointF(posX, posY));
                            }
                        }
                        // Caps the zoom so the image is never magnified beyond 50 dpi on screen.
                        img.setMinimumDpi(50);
                    }

                    @Override
                    protected void onResourceCleared(Drawable placeholder) {
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow takes the same path as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity directly with finish().
        finish();
    }

}
