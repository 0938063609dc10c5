/*
 * Binds web-view entries into cards in a RecyclerView, with an optional extra row chosen by the
 * code passed to the constructor. A code of 0 shows only data rows. RESPONSE_NULL or ON_FAILURE
 * make every row a plain message row. NO_INTERNET puts a status card at position 0 above the data,
 * which shifts data positions by one. For each data row, Glide loads the picture and its dominant
 * colour is computed on a worker thread; colour and drawable are then cached per list position in
 * binders, so later binds reuse them without loading again.
 */
package com.melvonor.melvonor.endpoint.webviews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.categories.adapter.ImageBinder;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.image.colorthief.ColorThief;
import com.melvonor.melvonor.utils.network.InternetCardViewHolder;
import com.melvonor.melvonor.utils.network.InternetViewHolder;
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WebviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "WebviewsAdapter";
    /**
     * Threshold for the contrast ratio of black text on the card colour. At or below it the text
     * is white, above it the text is black.
     */
    private static final int CONTRAST_VALUE = 7;

    private List<WebviewsResponse> webviewsResponses;
    private Context context;
    /**
     * Zero means no extra row. Any other value adds one row in getItemCount and decides the row
     * types in getItemViewType.
     */
    private Integer code = 0;
    private String message;
    private String query = "";
    /**
     * Cache of card colour and picture drawable, keyed by list position and filled from the worker
     * thread once a picture loads. Entries are never removed here, so a new list needs a new
     * adapter.
     */
    private SparseArray<ImageBinder> binders = new SparseArray<>();

    public WebviewsAdapter(List<WebviewsResponse> response, Context context) {
        this.webviewsResponses = response;
        this.context = context;
    }

    /**
     * The message is shown in the extra row. A value matching the "yyyy-MM-dd HH:mm:ss Z" pattern
     * is shortened to day and short month in the default locale; any other text, such as a plain
     * error message, is kept as given.
     */
    public WebviewsAdapter(List<WebviewsResponse> response, Context context, Integer code, String message) {
        this.webviewsResponses = response;
        this.code = code;

        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault()).parse(message);
            this.message = new SimpleDateFormat("d MMM", Locale.getDefault()).format(date);
        }
        catch (ParseException parseException) {
            this.message = message;
        }

        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == Tools.TYPE_INTERNET) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_failure, parent, false);
            return new InternetViewHolder(view);
        }
        else if (viewType == Tools.TYPE_INTERNET_CARD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_card_failure, parent, false);
            return new InternetCardViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_webviews, parent, false);
            return new WebviewsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The position is read from the holder. The same index is compared later in the UI-thread
        // callback to tell whether the holder still shows this row.
        int index = holder.getAdapterPosition();
        int type = getItemViewType(index);
        if (type == Tools.TYPE_DATA) {

            // With a status row at position 0, the list index is one less: with NO_INTERNET,
            // adapter position 3 shows list item 2.
            final int pos = code != 0 ? index - 1 : index;

            final WebviewsViewHolder webviewsViewHolder = (WebviewsViewHolder) holder;

            AppCompatTextView title = webviewsViewHolder.getTitle();
            AppCompatTextView description = webviewsViewHolder.getDescription();
            title.setText(webviewsResponses.get(pos).getTitle());
            title.setTag(webviewsResponses.get(pos).getUrl());

            if (webviewsResponses.get(pos).getDescription().isEmpty()) {
                description.setVisibility(View.GONE);
            }
            else {
                description.setVisibility(View.VISIBLE);
                description.setText(webviewsResponses.get(pos).getDescription());
            }

            AppCompatImageView picture = webviewsViewHolder.getPicture();
            PublicActivityWrapper publicActivityWrapper = new PublicActivityWrapper();
            // Glide loads the picture URL after it is passed through PublicActivityWrapper, while
            // the emptiness check below tests the raw URL.
            final String url = publicActivityWrapper.isUrlMyMelvonor(webviewsResponses.get(pos).getPicture().getUrl());

            // There are three cases. With no cached binder and a picture URL, a load starts. A
            // cached binder is applied directly. Otherwise the card gets a white background, the
            // placeholder and black text.
            if (binders.get(pos) == null && !webviewsResponses.get(pos).getPicture().getUrl().isEmpty()) {

                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final @NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                // Colour extraction runs on a separate thread. Views are updated
                                // through the current activity's UI thread, if the holder still
                                // shows this row.
                                new Thread(() -> Palette.from(resource).generate(palette -> {
                                    int backgroundColor;
                                    // The ColorThief result is used only when it is an RGB triple;
                                    // anything else falls back to light grey.
                                    int[] rgb = ColorThief.getColor(resource, 10, true);
                                    int defaultColor = Color.rgb(242, 242, 242);
                                    if (rgb != null && rgb.length == 3) {
                                        backgroundColor = Color.rgb(rgb[0], rgb[1], rgb[2]);
                                    }
                                    else {
                                        backgroundColor = defaultColor;
                                    }

                                    // The binder is stored before the UI update, so a rebind of
                                    // this position takes the cached branch even if this holder
                                    // now shows another row.
                                    binders.put(pos, new ImageBinder(backgroundColor, new BitmapDrawable(context.getResources(), resource)));
                                    ((Config) context.getApplicationContext()).getCurrentActivity().runOnUiThread(() -> {
                                        // Holders are recycled. If this one now shows another
                                        // position, its views are left alone, and the colour stays
                                        // cached for when the row comes back.
                                        if (webviewsViewHolder.getAdapterPosition() != index) return;
                                        webviewsViewHolder.getCardView().setCardBackgroundColor(backgroundColor);
                                        picture.setImageDrawable(new BitmapDrawable(context.getResources(), resource));

                                        // The gradient runs from the card colour on the left to
                                        // transparent on the right.
                                        webviewsViewHolder.getForeground().setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                                                new int[]{backgroundColor, Color.TRANSPARENT}));

                                        double contrast = ColorUtils.calculateContrast(Color.BLACK, backgroundColor);
                                        // White text at or below the threshold, black above it.
                                        if (contrast <= CONTRAST_VALUE) {
                                            title.setTextColor(Color.WHITE);
                                            description.setTextColor(Color.WHITE);
                                        } else {
                                            title.setTextColor(Color.BLACK);
                                            description.setTextColor(Color.BLACK);
                                        }
                                    });

                                })).start();


                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
            else if (binders.get(pos) != null) {
                webviewsViewHolder.getCardView().setCardBackgroundColor(binders.get(pos).getColor());
                picture.setImageDrawable(binders.get(pos).getDrawable());

                webviewsViewHolder.getForeground().setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{binders.get(pos).getColor(), Color.TRANSPARENT}));

                // calculateContrast gives a ratio from 1 to 21. A white card gives 21, above the
                // threshold, so the text is black; a black card gives 1, so the text is white.
                double contrast = ColorUtils.calculateContrast(Color.BLACK, binders.get(pos).getColor());
                if (contrast <= CONTRAST_VALUE) {
                    title.setTextColor(Color.WHITE);
                    description.setTextColor(Color.WHITE);
                } else {
                    title.setTextColor(Color.BLACK);
                    description.setTextColor(Color.BLACK);
                }

            }

            else {
                // Every view is reset so that a recycled holder does not keep a previous row's
                // colours or picture.
                webviewsViewHolder.getCardView().setCardBackgroundColor(Color.WHITE);
                picture.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder));
                webviewsViewHolder.getForeground().setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{Color.WHITE, Color.TRANSPARENT}));
                title.setTextColor(Color.BLACK);
                description.setTextColor(Color.BLACK);
            }
        }

        else if (type == Tools.TYPE_INTERNET) {
            InternetViewHolder internetViewHolder = (InternetViewHolder) holder;
            TextView internet = internetViewHolder.getInternet();
            internet.setText(message);
        }

        else if (type == Tools.TYPE_INTERNET_CARD) {
            // The last-update line appears only when the message is non-empty. When offline, it is
            // placed inside the no_internet_text format, after a line break.
            String lastUpdate = "";
            if (message.length() > 0) {
                lastUpdate = context.getText(R.string.last_update) + " " + message;
            }

            String updateText = NetworkUtils.isOnline(context) ? lastUpdate : context.getString(R.string.no_internet_text, "\n" + lastUpdate);
            InternetCardViewHolder internetCardViewHolder = (InternetCardViewHolder) holder;
            TextView internetCard = internetCardViewHolder.getInternet();
            internetCard.setText(updateText);
        }

    }


    @Override
    public int getItemViewType(int position) {
        // RESPONSE_NULL or ON_FAILURE make every position a message row. NO_INTERNET makes only
        // position 0 a status card. Other codes give data rows.
        if (!code.equals(Tools.RESPONSE_NULL) && !code.equals(Tools.ON_FAILURE)) {
            if (code.equals(Tools.NO_INTERNET) && position == 0) {
                return Tools.TYPE_INTERNET_CARD;
            }
            return Tools.TYPE_DATA;
        }
        else {
            return Tools.TYPE_INTERNET;
        }

    }

    @Override
    public int getItemCount() {

        // A non-zero code adds one row for the status card or message.
        if (code == 0) {
            return webviewsResponses.size();
        }
        return webviewsResponses.size() + 1;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
}
