/*
 * Turns TwitterResponse items into RecyclerView rows. getItemCount and getItemViewType choose
 * between one row per tweet and a single TYPE_INTERNET row carrying message. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills every view of the row, parsing the
 * tweet's start text with the adapter's own parser.
 */
package com.melvonor.melvonor.endpoint.twitter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.image.glide.GlideUtils;
import com.melvonor.melvonor.utils.network.InternetViewHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Lists tweet rows. An empty list shows one message row instead.
 */
public class TwitterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Expects start as year-month-day, 24-hour time with seconds, and a numeric zone offset such
     * as +0100. There is one instance per adapter, used only from onBindViewHolder, since
     * SimpleDateFormat is not thread-safe.
     */
    private final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());

    private final List<TwitterResponse> tweets;
    /**
     * Used for the count strings and for Glide.
     */
    private final Context context;
    private final String message;

    public TwitterAdapter(List<TwitterResponse> tweets, Context context, String message) {
        this.tweets = tweets;
        this.context = context;
        this.message = message;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == Tools.TYPE_INTERNET) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_failure, parent, false);
            return new InternetViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_twitter_item, parent, false);
        return new TwitterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == Tools.TYPE_INTERNET) {
            ((InternetViewHolder) holder).getInternet().setText(message);
            return;
        }
        TwitterViewHolder twitterViewHolder = (TwitterViewHolder) holder;
        TwitterResponse tweet = tweets.get(position);

        twitterViewHolder.getTitle().setText(tweet.getTitle());
        twitterViewHolder.getType().setText(tweet.getType());
        twitterViewHolder.getContent().setText(tweet.getContent());
        // The view holder reads this text when the tweet is opened.
        twitterViewHolder.getUrl().setText(tweet.getUrl());
        // The counts go in as format arguments of the string resources.
        twitterViewHolder.getRetweetCount().setText(context.getString(R.string.twitter_retweet_count, tweet.getRetweetCount()));
        twitterViewHolder.getFavoriteCount().setText(context.getString(R.string.twitter_favorite_count, tweet.getFavoriteCount()));
        twitterViewHolder.getEntityUrl().setText(tweet.getEntityUrl());
        // Visibility is set both ways because holders are recycled; an empty entity url hides the
        // view.
        twitterViewHolder.getEntityUrl().setVisibility(tweet.getEntityUrl().isEmpty() ? View.GONE : View.VISIBLE);

        // A null start reaches the parser as "", which throws ParseException, so the date view is
        // hidden rather than showing the previous row's date.
        try {
            twitterViewHolder.getStart().setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
                    .format(parser.parse(tweet.getStart())));
            twitterViewHolder.getStart().setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            twitterViewHolder.getStart().setVisibility(View.GONE);
        }

        // An empty picture skips Glide and hides the image, so a recycled row shows no old
        // picture.
        if (tweet.getPicture().isEmpty()) {
            twitterViewHolder.getPicture().setVisibility(View.GONE);
        } else {
            twitterViewHolder.getPicture().setVisibility(View.VISIBLE);
            new GlideUtils(context, tweet.getPicture()).loadImage(twitterViewHolder.getPicture(), R.drawable.placeholder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return tweets.isEmpty() ? Tools.TYPE_INTERNET : Tools.TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        // An empty list reports one row, the message row; three tweets give three rows.
        return tweets.isEmpty() ? 1 : tweets.size();
    }
}
