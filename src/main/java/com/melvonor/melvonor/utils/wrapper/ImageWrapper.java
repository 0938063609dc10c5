/*
 * Image helpers: getPicture wraps a URL string in a GlideUrl without using the context. roundLogo
 * sets the fixed light logo drawable, and getLogo changes nothing.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

import com.melvonor.melvonor.R;
import com.bumptech.glide.load.model.GlideUrl;

@Keep
public class ImageWrapper {

    public void getLogo (Context context, AppCompatImageView logo) {
    }

    public static GlideUrl getPicture(Context context, String urlBase) {
        return new GlideUrl(urlBase);
    }

    public void roundLogo(AppCompatImageView logo, Context context){
        logo.setImageResource(R.drawable.logo_light);
    }
}
