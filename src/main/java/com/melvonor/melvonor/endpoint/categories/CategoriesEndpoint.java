/*
 * Downloads the knowledge-base categories and shows them in the page's recycler view, filtered by
 * the stored query. The fragment first calls callCachedData for an immediate display, then
 * callData, which enqueues the request; its callback shows either the reply or the cached copy.
 * Both paths go through applyData, which replaces the categories and redraws on the UI thread. The
 * endpoint keeps the last root view, the categories and the query, so setupAdapterFilter can
 * redraw on its own, but only after one of the two call methods has set the view.
 */
package com.melvonor.melvonor.endpoint.categories;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.BuildConfig;
import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.categories.adapter.CategoriesResponse;
import com.melvonor.melvonor.endpoint.webviews.adapter.WebviewsAdapter;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The knowledge base: the categories of GET knowledgebase shown as picture cards (the webviews'
 * cards; a tap opens the category's page). Its search runs in SearchCategoriesActivity, through
 * setupAdapterFilter. A failed request shows the cached reply of the same URL.
 */
public class CategoriesEndpoint implements Endpoint<List<CategoriesResponse>> {

    public static final String ENDPOINT_NAME = "knowledgebase";

    /**
     * Transient because Endpoint is Serializable and a View cannot be serialized; it is null until
     * callData or callCachedData stores it.
     */
    private transient View rootView;
    /**
     * Starts empty, so a redraw before any data arrives shows the no-categories card.
     */
    private List<CategoriesResponse> categories = new ArrayList<>();
    /**
     * Kept across reloads, so newly arrived data is shown already filtered by the last search
     * text.
     */
    private String query = "";

    @Override
    public String getName(Context context) {
        return context.getString(R.string.section_knowledgebase);
    }

    @Override
    public String getName(Context context, int position) {
        return context.getString(R.string.section_knowledgebase);
    }

    @Override
    public Boolean canSearch() {
        return true;
    }

    @Override
    public String getCountlyName(Context context) {
        return context.getString(R.string.countly_knowledgebase);
    }

    @Override
    public void initFab(MelvonorActivity activity) {}

    /**
     * V3 also sends the user's knowledge-base profiles, comma separated.
     */
    @Override
    public Call<List<CategoriesResponse>> get(Context context, EndpointInterface endpointInterface) {
        // The token is looked up under this endpoint's name, the same key used for the HTTP client
        // and the cache.
        String token = LoginTools.getToken(context, ENDPOINT_NAME);
        if (BuildConfig.USE_KNOWLEDGEBASE_V3) {
            return endpointInterface.getCategoriesV3(token, LoginTools.getKnowledgebaseStr(context));
        }
        return endpointInterface.getCategories(token);
    }

    @Override
    public Callback<List<CategoriesResponse>> objectCallback(View rootView) {
        return new Callback<List<CategoriesResponse>>() {
            @Override
            public void onResponse(Call<List<CategoriesResponse>> call, Response<List<CategoriesResponse>> response) {
                // A successful reply with an empty body is treated like an error and falls back to
                // the cache.
                if (response.isSuccessful() && response.body() != null) {
                    applyData(rootView, response.body());
                } else {
                    // The cache is read by the URL this call actually requested.
                    applyData(rootView, getCache(rootView.getContext(), call.request().url()));
                }
                // The refresh indicator is told whether fresh data arrived, separately from what
                // was displayed.
                new UiWrapper().swipeRefreshCallback(rootView.findViewById(R.id.swipe_to_refresh), response.isSuccessful());
            }

            @Override
            public void onFailure(Call<List<CategoriesResponse>> call, Throwable t) {
                applyData(rootView, getCache(rootView.getContext(), call.request().url()));
                new UiWrapper().swipeRefreshCallback(rootView.findViewById(R.id.swipe_to_refresh), false);
            }
        };
    }

    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call call) {
        // Stored so that a later search can redraw this view without another request.
        this.rootView = rootView;
        // A Retrofit instance is built on every call, using the client NetworkUtils gives for this
        // endpoint.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME))
                .addConverterFactory(GsonConverterFactory.create())
                .client(NetworkUtils.client(rootView.getContext().getApplicationContext(), ENDPOINT_NAME))
                .build();

        Call<List<CategoriesResponse>> categoriesCall = get(rootView.getContext().getApplicationContext(), retrofit.create(EndpointInterface.class));
        categoriesCall.enqueue(objectCallback(rootView));
        // Returned so the fragment can keep the running call.
        return categoriesCall;
    }

    @Override
    public void callCachedData(View rootView) {
        this.rootView = rootView;
        // The base URL followed by the endpoint name forms the cache key read here.
        HttpUrl urlCall = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);
        applyData(rootView, getCache(rootView.getContext(), urlCall));
    }

    /**
     * Keeps the categories whose title, description or one of whose articles (title or content)
     * contains the text, literally and ignoring case; an empty text keeps them all.
     */
    @Override
    public void setupAdapterFilter(String query) {
        this.query = query;
        if (rootView != null) {
            show(rootView);
        }
    }

    private void applyData(View rootView, List<CategoriesResponse> response) {
        ((Activity) rootView.getContext()).runOnUiThread(() -> {
            categories = response;
            show(rootView);
        });
    }

    private void show(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // A root view without the list, such as another layout, is left alone.
        if (recyclerView == null) {
            return;
        }
        // Pattern.quote turns the text into a literal, so a query such as "c++" matches "C++"
        // rather than being read as a regex.
        Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
        List<CategoriesResponse> shown = new ArrayList<>();
        for (CategoriesResponse category : categories) {
            boolean found = pattern.matcher(category.getTitle()).find() || pattern.matcher(category.getDescription()).find();
            for (CategoriesResponse.Article article : category.getArticles()) {
                // Once found is true, the short-circuit skips matching the remaining articles.
                found = found || pattern.matcher(article.getTitle()).find() || pattern.matcher(article.getContent()).find();
            }
            if (found) {
                shown.add(category);
            }
        }
        if (shown.isEmpty()) {
            // With nothing to show, the adapter gets the RESPONSE_NULL mode and the no-categories
            // message instead of items.
            recyclerView.setAdapter(new WebviewsAdapter(new ArrayList<>(), rootView.getContext(), Tools.RESPONSE_NULL, rootView.getContext().getString(R.string.no_categories)));
        } else {
            // The adapter receives its own copy of the filtered list.
            recyclerView.setAdapter(new WebviewsAdapter(new ArrayList<>(shown), rootView.getContext()));
        }
    }

    /**
     * Never null: a missing entry or malformed JSON gives an empty list.
     */
    private static List<CategoriesResponse> getCache(Context context, HttpUrl url) {
        String json = CacheManager.getFromCache(context, url, ENDPOINT_NAME);
        try {
            // A null entry from the cache gives an empty list.
            return json != null ? new Gson().fromJson(json, new TypeToken<List<CategoriesResponse>>() {}.getType()) : new ArrayList<>();
        } catch (JsonSyntaxException je) {
            return new ArrayList<>();
        }
    }
}
