/*
 * Loads the public news list and shows it in a RecyclerView inside a pull-to-refresh layout.
 * callData builds a Retrofit client and enqueues the request. Its callback either draws the new
 * list or, on an error or failure, falls back to the cached JSON for the same URL. callCachedData
 * draws from the cache without calling the network. Three fields hold state shared between calls:
 * responseCall keeps the last list drawn from a response, so an identical refresh is skipped;
 * responseNews keeps the list on screen, which search filters; adapter keeps the current adapter.
 * setupAdapterFilter relies on an earlier applyData or applyDataFailure having set adapter.
 */
package com.melvonor.melvonor.endpoint.news;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.news.adapter.NewsAdapter;
import com.melvonor.melvonor.endpoint.news.adapter.NewsResponse;
import com.melvonor.melvonor.utils.FiltersUtils;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewsEndpoint implements Endpoint<NewsEndpoint> {

    private static final String TAG = "NewsEndpoint";

    public static final String ENDPOINT_NAME = "news";

    /**
     * The three exposed fields are filled by Gson from the "response", "state" and "timestamp"
     * keys.
     */
    @Expose
    @SerializedName("response")
    public List<NewsResponse> response;

    @Expose
    @SerializedName("state")
    public String state;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    /**
     * The list currently shown, after both filters have run. setupAdapterFilter searches this
     * list.
     */
    private List<NewsResponse> responseNews;
    
    private NewsAdapter adapter;
    

    /**
     * The list from the last response that was drawn. It is compared with each new response body
     * to decide whether to rebuild the adapter.
     */
    private List<NewsResponse> responseCall;

    /**
     * Both lists start empty rather than null, so the first equals comparison in onResponse and
     * the first search can run.
     */
    public NewsEndpoint() {
        this.responseNews = new ArrayList<>();
        this.responseCall = new ArrayList<>();
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.section_news);
    }

    /**
     * Returns the same title whatever the position.
     */
    @Override
    public String getName(Context context, int position) { return context.getString(R.string.section_news); }

    @Override
    public Boolean canSearch() {
        return true;
    }

    @Override
    public Call<NewsEndpoint> get(Context context, EndpointInterface apiService) {
        // Requests the news with "PUBLIC" passed for both arguments of getNews.
        return apiService.getNews("PUBLIC", "PUBLIC");
    }

    @Override
    public void initFab(MelvonorActivity activity) {}

    @Override
    public Callback<NewsEndpoint> objectCallback(View rootView) {
        return new Callback<NewsEndpoint>() {
            @Override
            public void onResponse(Call<NewsEndpoint> call, Response<NewsEndpoint> response) {
                if (response.isSuccessful()) {
                    // A successful body whose list equals the last one drawn is ignored. For
                    // example, after callCachedData has drawn the cache, an identical network
                    // result does not rebuild the adapter or reset the list.
                    if (!responseCall.equals(response.body().getResponse())) {
                        responseCall = response.body().getResponse();
                        applyData(rootView, response.body());
                    }
                } else {
                    // On a non-success HTTP status, the message is logged and the cached copy for
                    // this request URL is drawn. getCache reads and parses the cache again on each
                    // of its two calls.
                    Log.e(TAG, "onResponse: " + response.message());
                    List<NewsResponse> responseFilter = getCache(rootView.getContext(), call.request().url()).getResponse();
                    applyDataFailure(rootView, responseFilter, getCache(rootView.getContext(), call.request().url()).getTimestamp());
                }
                SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
                UiWrapper uiWrapper = new UiWrapper();
                // Ends the refresh indicator, passing whether the HTTP call succeeded.
                uiWrapper.swipeRefreshCallback(swipeRefreshLayout, response.isSuccessful());

            }

            @Override
            public void onFailure(Call<NewsEndpoint> call, Throwable t) {
                // Network or conversion failure: falls back to the cached list and its timestamp,
                // as for an error status, and reports the refresh as unsuccessful.
                List<NewsResponse> responseFilter = getCache(rootView.getContext(), call.request().url()).getResponse();
                applyDataFailure(rootView, responseFilter, getCache(rootView.getContext(), call.request().url()).getTimestamp());
                SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
                UiWrapper uiWrapper = new UiWrapper();
                uiWrapper.swipeRefreshCallback(swipeRefreshLayout, false);
            }
        };
    }

    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call call) {

        Call<NewsEndpoint> newsCall;

        // A new Retrofit instance is built on each call. It uses the base URL mapped to "news" and
        // an OkHttpClient prepared for that endpoint name.
        String baseUrl = new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME);

        OkHttpClient client = NetworkUtils.client(rootView.getContext().getApplicationContext(), ENDPOINT_NAME);

        // prepare call with Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        EndpointInterface apiService = retrofit.create(EndpointInterface.class);

        newsCall = get(rootView.getContext().getApplicationContext(), apiService);
        //asynchronous call
        newsCall.enqueue(objectCallback(rootView));
        // Returns the already-enqueued call, so the caller gets the request that is in flight.
        return newsCall;
    }

    @Override
    public void callCachedData(View rootView) {
        // Builds the cache lookup URL by appending the endpoint name to the base URL.
        HttpUrl urlCall = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);
        // Setting responseCall first means a later network response equal to this cache causes no
        // redraw.
        responseCall = getCache(rootView.getContext(), urlCall).getResponse();
        applyData(rootView, getCache(rootView.getContext(), urlCall));
    }

    /**
     * Keeps items with a non-empty title or a non-empty content. For example, title "" with
     * content "Hi" is kept, but an item with both empty is dropped.
     */
    private static List<NewsResponse> filterResponse(List<NewsResponse> newsList) {
        List<NewsResponse> filteredNews = new ArrayList<>();
        for (NewsResponse newsResponse : newsList) {
            if (!newsResponse.getTitle().isEmpty() || !newsResponse.getContent().isEmpty()) {
                filteredNews.add(newsResponse);
            }
        }
        return filteredNews;
    }

    @Override
    public void setupAdapterFilter(String textFilter) {
        List<NewsResponse> newsResponseFilter = new ArrayList<>();
        if (responseNews != null && !responseNews.isEmpty()) {
            for (NewsResponse newsResponse : responseNews) {
                // Case-insensitive literal substring match on title or content. Pattern.quote
                // makes characters such as "." or "(" match themselves, so "exam" matches "Exams
                // week". An empty filter matches every item.
                if (Pattern.compile(Pattern.quote(textFilter), Pattern.CASE_INSENSITIVE).matcher(newsResponse.getTitle()).find() ||
                        Pattern.compile(Pattern.quote(textFilter), Pattern.CASE_INSENSITIVE).matcher(newsResponse.getContent()).find()) {
                    newsResponseFilter.add(newsResponse);
                }
            }
        }
        // The adapter receives the filtered list plus the text, even when no item matched.
        adapter.setFilter(newsResponseFilter, textFilter);
    }

    @Override
    public String getCountlyName(Context context) {

        // Passes the news and news-user string resources to CountlyWrapper, which picks the name.
        return new CountlyWrapper().getCountlyEndpoint(context,
                context.getString(R.string.countly_news),
                context.getString(R.string.countly_news_user)
        );
    }

    private void applyData(View rootView, NewsEndpoint news) {

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        ((Activity) rootView.getContext()).runOnUiThread(() -> {
            // Nothing happens when the root view holds no recycler_view.
            if (recyclerView != null) {
                if (news == null) {
                    // A null body is drawn as an empty list taken from a fresh instance.
                    responseNews = new NewsEndpoint().getResponse();
                } else
                    responseNews = filterResponse(news.getResponse());

                // Each draw runs filterResponse and then FiltersUtils.filterNews, so the list is
                // filtered in two steps.
                responseNews = FiltersUtils.filterNews(responseNews);
                // Three cases. An empty list shows the no_news message. Otherwise, if the device
                // is offline, it shows the list with the NO_INTERNET mode and the response
                // timestamp. Otherwise it shows the plain list.
                if (responseNews.isEmpty())
                    adapter = new NewsAdapter(new ArrayList<>(), rootView.getContext(), Tools.RESPONSE_NULL, rootView.getContext().getString(R.string.no_news));
                else if (!NetworkUtils.isOnline(rootView.getContext()))
                    adapter = new NewsAdapter(responseNews, rootView.getContext(), Tools.NO_INTERNET, news.getTimestamp());
                else
                    adapter = new NewsAdapter(responseNews, rootView.getContext());

                // Each draw replaces the adapter rather than updating the old one, so adapter
                // always refers to the one on screen.
                recyclerView.setAdapter(adapter);
            }
        });
    }

    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    private void applyDataFailure(View rootView, List<NewsResponse> cachedNews, String date) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        ((Activity) rootView.getContext()).runOnUiThread(() -> {
            if (recyclerView != null) {
                // The same two filters as in applyData, applied to the cached list.
                responseNews = filterResponse(cachedNews);
                responseNews = FiltersUtils.filterNews(responseNews);
                // An empty cached list shows no_news. Otherwise the cached items are shown with
                // the NO_INTERNET mode and the cache timestamp, whether the cause was an HTTP
                // error or a network failure.
                if (responseNews.isEmpty()) {
                    String noNewsMessage = rootView.getContext().getString(R.string.no_news);
                    adapter = new NewsAdapter(responseNews, rootView.getContext(), Tools.RESPONSE_NULL, noNewsMessage);
                } else {
                    adapter = new NewsAdapter(responseNews, rootView.getContext(), Tools.NO_INTERNET, date);
                }
                recyclerView.setAdapter(adapter);
            }
        });
    }

    public List<NewsResponse> getResponse() {
        // A null list comes back as a new empty ArrayList, so callers can loop over it and compare
        // it without a null check.
        return response == null ? new ArrayList<>() : response;
    }

    public void setResponse(List<NewsResponse> response) {
        this.response = response;
    }

    /**
     * Same fallback as HeaderWhoamiEndpoint.getCache. A missing or malformed cache yields a new
     * empty NewsEndpoint with an empty list.
     */
    private NewsEndpoint getCache(Context context, HttpUrl urlCall) {
        String json = CacheManager.getFromCache(context, urlCall, ENDPOINT_NAME);
        try {
            return json != null ? new Gson().fromJson(json, NewsEndpoint.class) : new NewsEndpoint();
        } catch (JsonSyntaxException je) {
            return new NewsEndpoint();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewsEndpoint that = (NewsEndpoint) o;

        // Compares the list, state and timestamp in that order. Two nulls count as equal.
        if (response != null ? !response.equals(that.response) : that.response != null)
            return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        return timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null;
    }

    @Override
    public String toString() {
        // The labels title and uuid stand for state and timestamp.
        return "NewsEndpoint{" +
                "response=" + response +
                ", title='" + state + '\'' +
                ", uuid='" + timestamp + '\'' +
                '}';
    }
}
