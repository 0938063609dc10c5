/*
 * Holds the views of one news row and wires its two actions. The share button sends the article
 * link, or the row's content text when no link is set, through a system chooser, and tapping the
 * row opens the link in a Custom Tab. Both listeners are attached once in the constructor and read
 * the mutable url field at click time, so the adapter's setUrl call on each bind decides what they
 * act on. Each action records an analytics event through Countly before it runs.
 */
package com.melvonor.melvonor.endpoint.news.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;

import ly.count.android.sdk.Countly;

public class NewsViewHolder extends RecyclerView.ViewHolder{
    private final AppCompatTextView title;
    private final AppCompatTextView content;
    private final AppCompatTextView start;
    private final AppCompatImageView picture;
    private final AppCompatImageView bigPicture;
    /**
     * Null until the adapter binds a row. While it is null the share button falls back to the
     * content text, and while it is null or empty a row tap does nothing.
     */
    private String url;
    private final ConstraintLayout data;

    public NewsViewHolder(View v) {
        super(v);
        title = v.findViewById(R.id.news_title);
        start = v.findViewById(R.id.news_start);
        picture = v.findViewById(R.id.news_picture);
        bigPicture = v.findViewById(R.id.news_big_picture);
        content = v.findViewById(R.id.news_content);
        data = v.findViewById(R.id.data_news);

        AppCompatButton share = v.findViewById(R.id.news_share);
        share.setOnClickListener(v1 -> {
            Countly.sharedInstance().events().recordEvent(new CountlyWrapper().getCountlyEndpoint(v1.getContext(), v1.getContext().getString(R.string.countly_news_share), v1.getContext().getString(R.string.countly_news_user_share)));
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The subject comes from a string resource whose "$1" placeholder is replaced by the
            // app name.
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, v1.getResources().getString(R.string.news_shared_from).replace("$1", v1.getResources().getString(R.string.app_name)));
            if(url != null) {
                intent.putExtra(android.content.Intent.EXTRA_TEXT, url);
            } else {
                intent.putExtra(android.content.Intent.EXTRA_TEXT, String.valueOf(getContent().getText()));
            }
            v1.getContext().startActivity(Intent.createChooser(intent, v1.getResources().getString(R.string.share)));
        });

        v.setOnClickListener(v12 -> {
            // Only a non-empty url records the redirect event and opens a tab. The share button
            // above checks only for null.
            if(url != null && ! url.isEmpty()) {
                Countly.sharedInstance().events().recordEvent(new CountlyWrapper().getCountlyEndpoint(v12.getContext(), v12.getContext().getString(R.string.countly_news_redirect), v12.getContext().getString(R.string.countly_news_user_redirect)));
                // The Custom Tab uses the app's primary and accent colors, slide animations for
                // entering and leaving, and a default share menu item. It also shows the page
                // title and hides the URL bar on scroll.
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                        .setToolbarColor(ContextCompat.getColor(v.getContext(), R.color.colorAppThemePrimary))
                        .setSecondaryToolbarColor(ContextCompat.getColor(v.getContext(), R.color.colorAppThemeAccent))
                        .setExitAnimations(v.getContext(), android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                        .setStartAnimations(v.getContext(), R.anim.slide_in_right, R.anim.slide_out_left)
                        .addDefaultShareMenuItem()
                        .setShowTitle(true)
                        .enableUrlBarHiding()
                        .build();
                customTabsIntent.launchUrl(v.getContext(), Uri.parse(url));
            }
        });
    }

    public AppCompatTextView getContent() {
        return content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AppCompatTextView getTitle() {
        return title;
    }

    public AppCompatTextView getStart() {
        return start;
    }

    public AppCompatImageView getPicture() {
        return picture;
    }

    public ConstraintLayout getData() {
        return data;
    }

    public AppCompatImageView getBigPicture() {
        return bigPicture;
    }
}
