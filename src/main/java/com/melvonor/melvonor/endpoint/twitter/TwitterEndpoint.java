/*
 * Serves as both the Gson reply type and the section's endpoint, so a fetched body or a cached
 * JSON string becomes an instance whose getResponse feeds the list. callCachedData draws the
 * cached reply at once. callData builds a Retrofit client for the endpoint's base URL and enqueues
 * get. objectCallback then draws the fresh list, or the cache again on an error, and stops the
 * refresh spinner. Every path ends in applyData, which swaps in a new TwitterAdapter on the UI
 * thread.
 */
package com.melvonor.melvonor.endpoint.twitter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.twitter.adapter.TwitterAdapter;
import com.melvonor.melvonor.endpoint.twitter.adapter.TwitterResponse;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson model of the "twitter" reply (response, state, timestamp) and the endpoint that loads it
 * into the social tab. A failed request shows the cached reply of the same URL.
 */
public class TwitterEndpoint implements Endpoint<TwitterEndpoint> {

    /**
     * Selects the base URL, the HTTP client and the cache entry, and is the path appended in
     * callCachedData.
     */
    public static final String ENDPOINT_NAME = "twitter";

    @Expose
    @SerializedName("response")
    public List<TwitterResponse> response;

    @Expose
    @SerializedName("state")
    public String state;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    /**
     * A null list becomes an empty one, which TwitterAdapter shows as its no_tweets row.
     */
    public List<TwitterResponse> getResponse() {
        return response == null ? new ArrayList<>() : response;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.section_twitter);
    }

    /**
     * The position is ignored.
     */
    @Override
    public String getName(Context context, int position) {
        return context.getString(R.string.section_twitter);
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public String getCountlyName(Context context) {
        return context.getString(R.string.countly_twitter);
    }

    @Override
    public void initFab(MelvonorActivity activity) {}

    @Override
    public Call<TwitterEndpoint> get(Context context, EndpointInterface apiService) {
        // The feed is public, like the news.
        return apiService.getTwitterPosts("PUBLIC", "PUBLIC");
    }

    @Override
    public Callback<TwitterEndpoint> objectCallback(View rootView) {
        return new Callback<TwitterEndpoint>() {
            @Override
            public void onResponse(Call<TwitterEndpoint> call, Response<TwitterEndpoint> response) {
                // Fresh data is shown only with a 2xx status and a non-null body; any other reply
                // falls back to the cache.
                if (response.isSuccessful() && response.body() != null) {
                    applyData(rootView, response.body().getResponse());
                } else {
                    // The request's own URL is the cache key, so the fallback reads the entry for
                    // this same request URL.
                    applyData(rootView, getCache(rootView.getContext(), call.request().url()).getResponse());
                }
                // The spinner result follows the HTTP status alone.
                new UiWrapper().swipeRefreshCallback(rootView.findViewById(R.id.swipe_to_refresh), response.isSuccessful());
            }

            @Override
            public void onFailure(Call<TwitterEndpoint> call, Throwable t) {
                applyData(rootView, getCache(rootView.getContext(), call.request().url()).getResponse());
                new UiWrapper().swipeRefreshCallback(rootView.findViewById(R.id.swipe_to_refresh), false);
            }
        };
    }

    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call call) {
        // Builds a new Retrofit instance per call; NetworkUtils supplies the client for this
        // endpoint.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME))
                .addConverterFactory(GsonConverterFactory.create())
                .client(NetworkUtils.client(rootView.getContext().getApplicationContext(), ENDPOINT_NAME))
                .build();

        Call<TwitterEndpoint> twitterCall = get(rootView.getContext().getApplicationContext(), retrofit.create(EndpointInterface.class));
        twitterCall.enqueue(objectCallback(rootView));
        // Returned already enqueued, so the caller can keep it.
        return twitterCall;
    }

    @Override
    public void callCachedData(View rootView) {
        // Base URL plus the endpoint name. The cached reply is found only when this string matches
        // the URL the request used.
        HttpUrl urlCall = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);
        applyData(rootView, getCache(rootView.getContext(), urlCall).getResponse());
    }

    private void applyData(View rootView, List<TwitterResponse> tweets) {
        // Looked up before the thread hop; a layout without recycler_view draws nothing.
        // rootView's context must be an Activity for the cast that follows.
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        ((Activity) rootView.getContext()).runOnUiThread(() -> {
            if (recyclerView != null) {
                // A new adapter each time replaces the old list wholesale; no_tweets is the text
                // of the empty row.
                recyclerView.setAdapter(new TwitterAdapter(tweets, rootView.getContext(), rootView.getContext().getString(R.string.no_tweets)));
            }
        });
    }

    /**
     * Never null: a missing entry or malformed JSON gives an empty instance.
     */
    private static TwitterEndpoint getCache(Context context, HttpUrl urlCall) {
        String json = CacheManager.getFromCache(context, urlCall, ENDPOINT_NAME);
        try {
            return json != null ? new Gson().fromJson(json, TwitterEndpoint.class) : new TwitterEndpoint();
        } catch (JsonSyntaxException je) {
            return new TwitterEndpoint();
        }
    }
}
