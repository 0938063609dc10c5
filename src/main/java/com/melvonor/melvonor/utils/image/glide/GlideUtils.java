package com.melvonor.melvonor.utils.image.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.Tools;

import java.security.MessageDigest;

/**
 * Loads one picture (a URL or a bitmap) with Glide into an image view, as a circle, or into a
 * callback.
 */
public class GlideUtils {
    /** Pictures smaller than this on a side (tracking pixels, empty images) are not worth showing. */
    private static final int MIN_SIZE_PX = 2;

    private final Context context;
    private final Object model;
    private final boolean crossFade;
    private final Listener listener;

    public GlideUtils(Context context, String url) {
        this(context, url, false, null);
    }

    public GlideUtils(Context context, Bitmap bitmap) {
        this.context = context;
        this.model = bitmap;
        this.crossFade = false;
        this.listener = null;
    }

    /** crossFade: the picture fades in; listener: told when the load fails or succeeds. */
    public GlideUtils(Context context, String url, boolean crossFade, Listener listener) {
        this.context = context;
        this.model = url;
        this.crossFade = crossFade;
        this.listener = listener;
    }

    public void loadImage(ImageView imageView) {
        loadImage(imageView, 0);
    }

    /** Shows the picture in imageView; placeholder (0: none) while loading and on failure. */
    public void loadImage(ImageView imageView, @DrawableRes int placeholder) {
        RequestBuilder<Drawable> request = request().placeholder(placeholder).error(placeholder);
        if (crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        if (listener != null) {
            request = request.listener(listener);
        }
        request.into(imageView);
    }

    /**
     * Shows the picture cropped to a circle with a border of borderWidth px in borderColor; the
     * placeholder, likewise cropped, when there is no picture.
     */
    public void loadCircleImage(ImageView imageView, @DrawableRes int placeholder, int borderWidth, int borderColor) {
        CircleBorder circle = new CircleBorder(borderWidth, borderColor);
        request().transform(circle)
                .error(Glide.with(context).load(placeholder).transform(circle))
                .into(imageView);
    }

    public void loadTarget(TargetCallback callback) {
        loadTarget(callback, null);
    }

    /** Loads the picture as a bitmap for callback; placeholder (if any) is what a failure gives. */
    public void loadTarget(TargetCallback callback, Drawable placeholder) {
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request = model instanceof Bitmap ? request.load((Bitmap) model) : request.load(model);
        if (placeholder != null) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(new CustomTarget<Bitmap>(callback.size, callback.size) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onReady(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onFailed(errorDrawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private RequestBuilder<Drawable> request() {
        return model instanceof Bitmap ? Glide.with(context).load((Bitmap) model) : Glide.with(context).load(model);
    }

    /** Told how a load into an image view ended. */
    public interface Listener extends RequestListener<Drawable> {

        /** Hides view when the load fails or the picture is too small to show. */
        static Listener hideOnFailOrBadSize(ImageView view) {
            return new Listener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    view.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource.getIntrinsicWidth() < MIN_SIZE_PX || resource.getIntrinsicHeight() < MIN_SIZE_PX) {
                        view.setVisibility(View.GONE);
                        return true;
                    }
                    return false;
                }
            };
        }
    }

    /** Receives the loaded bitmap (decoded at size px, or Target.SIZE_ORIGINAL) or the failure. */
    public abstract static class TargetCallback {
        private final int size;

        protected TargetCallback(int size) {
            this.size = size;
        }

        protected abstract void onReady(Bitmap bitmap);

        protected abstract void onFailed(@Nullable Drawable error);

        /**
         * Shows a landscape picture at least minBigWidthDp wide in big, any other in small; the
         * other view (both on failure, or for an empty url) is hidden. A view reused for another
         * url before the answer comes is left alone.
         */
        public static TargetCallback ofTwoImageViewWithDiffSize(Context context, String url, AppCompatImageView big,
                                                                AppCompatImageView small, int minBigWidthDp) {
            float minBigWidth = Tools.dpToPx(context.getResources(), minBigWidthDp);
            big.setTag(R.id.glide_utils_url, url);
            big.setVisibility(View.GONE);
            small.setVisibility(View.GONE);
            return new TargetCallback(Target.SIZE_ORIGINAL) {
                @Override
                protected void onReady(Bitmap bitmap) {
                    if (url == null || url.isEmpty() || !url.equals(big.getTag(R.id.glide_utils_url))) {
                        return;
                    }
                    boolean isBig = bitmap.getWidth() > bitmap.getHeight() && bitmap.getWidth() >= minBigWidth;
                    AppCompatImageView shown = isBig ? big : small;
                    shown.setImageBitmap(bitmap);
                    shown.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onFailed(@Nullable Drawable error) {
                    // both views stay hidden
                }
            };
        }

        /**
         * Shows the picture in the collapsing image of a detail activity, then lets its postponed
         * enter transition run; on failure a placeholder image shows the failure drawable.
         */
        public static TargetCallback ofScrollingActivity(Activity activity, AppCompatImageView image, boolean isPlaceholder, int size) {
            return new TargetCallback(size) {
                @Override
                protected void onReady(Bitmap bitmap) {
                    image.setImageBitmap(bitmap);
                    activity.startPostponedEnterTransition();
                }

                @Override
                protected void onFailed(@Nullable Drawable error) {
                    if (isPlaceholder && error != null) {
                        image.setImageDrawable(error);
                    }
                    activity.startPostponedEnterTransition();
                }
            };
        }
    }

    /** Circle crop with a border ring drawn inside its edge. */
    private static final class CircleBorder extends BitmapTransformation {
        private static final String ID = "com.melvonor.melvonor.utils.image.glide.GlideUtils.CircleBorder";
        private final int width;
        private final int color;

        CircleBorder(int width, int color) {
            this.width = width;
            this.color = color;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            if (width > 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(width);
                paint.setColor(color);
                float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
                new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius - width / 2f, paint);
            }
            return circle;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CircleBorder && ((CircleBorder) o).width == width && ((CircleBorder) o).color == color;
        }

        @Override
        public int hashCode() {
            return (ID.hashCode() * 31 + width) * 31 + color;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update((ID + width + "," + color).getBytes(CHARSET));
        }
    }
}
