/*
 * Holds the views of one tweet row in a RecyclerView and opens that tweet in a Custom Tab when the
 * picture or the more button is tapped. The constructor looks up each child view once, and an
 * adapter fills them through the getters. The url text view is the only one the holder reads back
 * itself. On a tap, onClick records an analytics event and then builds and launches the tab, so
 * the url view must already hold the link or status id bound for this row.
 */
package com.melvonor.melvonor.endpoint.twitter.adapter;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;

import ly.count.android.sdk.Countly;

public class TwitterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final AppCompatTextView title;
    private final AppCompatTextView type;
    private final AppCompatTextView start;
    private final AppCompatImageView picture;
    private final AppCompatTextView content;
    private final AppCompatTextView retweetCount;
    private final AppCompatTextView favoriteCount;
    private final AppCompatTextView entityUrl;
    /**
     * Read in onClick to build the link to open; it holds either a full address or a bare status
     * id.
     */
    private final AppCompatTextView url;

    public TwitterViewHolder(@NonNull View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.twitter_title);
        type = itemView.findViewById(R.id.twitter_type);
        start = itemView.findViewById(R.id.twitter_start);
        picture = itemView.findViewById(R.id.twitter_picture);
        content = itemView.findViewById(R.id.twitter_content);
        url = itemView.findViewById(R.id.twitter_url);
        retweetCount = itemView.findViewById(R.id.twitter_retweet_count);
        favoriteCount = itemView.findViewById(R.id.twitter_favorite_count);
        entityUrl = itemView.findViewById(R.id.twitter_entity_url);

        // The picture and the more button share this holder as their listener, so either tap
        // records the same event and opens the same link.
        picture.setOnClickListener(this);

        itemView.findViewById(R.id.twitter_more).setOnClickListener(this);
    }

    public AppCompatTextView getTitle() {
        return title;
    }

    public AppCompatTextView getType() {
        return type;
    }

    public AppCompatTextView getStart() {
        return start;
    }

    public AppCompatImageView getPicture() {
        return picture;
    }

    public AppCompatTextView getContent() {
        return content;
    }

    public AppCompatTextView getRetweetCount() {
        return retweetCount;
    }

    public AppCompatTextView getFavoriteCount() {
        return favoriteCount;
    }

    public AppCompatTextView getEntityUrl() {
        return entityUrl;
    }

    @Override
    public void onClick(View v) {

        // The event is recorded before the tab opens, once per tap, with its names taken from
        // string resources through CountlyWrapper.
        Countly.sharedInstance().events().recordEvent(new CountlyWrapper().getCountlyEndpoint(v.getContext(),
                v.getContext().getString(R.string.countly_twitter_link), v.getContext().getString(R.string.countly_twitter_user_link)));

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAppThemePrimary))
                .setSecondaryToolbarColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAppThemeAccent))
                .setExitAnimations(itemView.getContext(), android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .setStartAnimations(itemView.getContext(), R.anim.slide_in_right, R.anim.slide_out_left)
                .addDefaultShareMenuItem()
                .setShowTitle(true)
                .enableUrlBarHiding();

        CustomTabsIntent customTabsIntent = builder.build();
        // Text containing "http" anywhere is used unchanged. Any other text is treated as a status
        // id and appended to a fixed Twitter status-page prefix, so a bound value of 12345 opens
        // that prefix followed by 12345.
        String link = getUrl().getText().toString().contains("http")
                ? getUrl().getText().toString()
                : "https://twitter.com/example_account/status/" + getUrl().getText();

        customTabsIntent.launchUrl(v.getContext(), Uri.parse(link));
    }

    public AppCompatTextView getUrl() {
        return url;
    }
}
