/*
 * Loads the list of web-view entries for the signed-in user, shows it in the fragment's
 * RecyclerView, and falls back to a locally cached copy when the request does not succeed.
 * callData builds a Retrofit client for this endpoint's base URL, gets the call carrying the ID
 * token from get, and enqueues it with the callback from objectCallback. That callback passes a
 * successful body to applyData; otherwise it reads the cache for the same request URL and passes
 * that to applyDataFailure. Both replace the list's adapter on the UI thread and then stop and
 * disable swipe-to-refresh.
 */
package com.melvonor.melvonor.endpoint.webviews;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.webviews.adapter.WebviewsAdapter;
import com.melvonor.melvonor.endpoint.webviews.adapter.WebviewsResponse;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebviewsEndpoint implements Endpoint<List<WebviewsResponse>> {
    private static final String TAG = "WebviewsEndpoint";

    public static final String ENDPOINT_NAME = "webviews";

    public static Integer NAME = R.string.action_webviews;

    private transient Fragment fragment;
    private transient String type;

    private transient Call call;
    private transient SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
    private WebviewsAdapter adapter;
    private List<WebviewsResponse> responseJob;
    private transient Config app;
    private transient View rootView;

    /**
     * Returns the list cached under this request URL and endpoint name. When nothing is cached or
     * the stored text is not valid JSON for the list type, it returns an empty list, so a missing
     * or malformed entry shows as an empty list rather than an exception.
     */
    public static List<WebviewsResponse> getCache(Context context, HttpUrl url) {

        String data = CacheManager.getFromCache(context, url, ENDPOINT_NAME);

        try {
            return data != null ? new Gson().fromJson(data, new TypeToken<List<WebviewsResponse>>() {
            }.getType()) : new ArrayList<>();
        } catch (JsonSyntaxException syntaxException) {
            return new ArrayList<>();
        }

    }

    /**
     * Shows a fresh server list. The root view's context is cast to Activity to reach its UI
     * thread, so the view must live in an Activity. An empty list gets an adapter in RESPONSE_NULL
     * mode carrying the "no webviews" message.
     */
    private void applyData(View rootView, List<WebviewsResponse> response) {

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        ((Activity) rootView.getContext()).runOnUiThread(() -> {
            if (recyclerView != null) {

                if (response.isEmpty()) {
                    String message = rootView.getContext().getString(R.string.no_webviews);
                    this.adapter = new WebviewsAdapter(response, rootView.getContext(), Tools.RESPONSE_NULL, message);
                }
                else {
                    this.adapter = new WebviewsAdapter(response, rootView.getContext());
                }
                recyclerView.setAdapter(this.adapter);
            }

        });

    }

    /**
     * Shows cached data after an unsuccessful or failed request. An empty cache gives the same
     * message row as an empty server list. A non-empty cache is shown with a NO_INTERNET status
     * row above the items.
     */
    private void applyDataFailure(View rootView, List<WebviewsResponse> response) {

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        ((Activity) rootView.getContext()).runOnUiThread(() -> {
            if (recyclerView != null) {

                responseJob = filterResponse(response);

                if (responseJob.isEmpty()) {
                    String message = rootView.getContext().getString(R.string.no_webviews);
                    this.adapter = new WebviewsAdapter(responseJob, rootView.getContext(), Tools.RESPONSE_NULL, message);
                }
                else {

                    this.adapter = new WebviewsAdapter(responseJob, rootView.getContext(), Tools.NO_INTERNET, rootView.getContext().getString(R.string.no_internet));
                }
                recyclerView.setAdapter(this.adapter);
            }

        });

    }

    @Override
    public String getName(Context context) {
        return context.getString(NAME);
    }

    @Override
    public String getName(Context context, int instanceNumber) {
        return context.getString(NAME);
    }


    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public void callCachedData(View rootView) {

    }


    @Override
    public Call<List<WebviewsResponse>> get(Context context, EndpointInterface endpoint) {
        // The ID token from LoginTools is the only argument passed to getWebviews.
        String token = LoginTools.getIdToken(context);
        return endpoint.getWebviews(token);
    }

    @Override
    public Callback<List<WebviewsResponse>> objectCallback(View rootView) {

        return new Callback<List<WebviewsResponse>>() {
            @Override
            public void onResponse(Call<List<WebviewsResponse>> call, Response<List<WebviewsResponse>> response) {

                // Only a successful HTTP status uses the body. Any other status falls back to the
                // cache exactly as a network failure does.
                if (response.isSuccessful()) {
                    applyData(rootView, response.body());
                }
                else {
                    List<WebviewsResponse> responseFailure = WebviewsEndpoint.getCache(rootView.getContext(), call.request().url());
                    applyDataFailure(rootView, responseFailure);

                }

                // After either outcome the spinner is stopped and the control is disabled, so the
                // list cannot be pulled to refresh again. Posting to the view runs this on the UI
                // thread.
                SwipeRefreshLayout mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
                mSwipeRefreshLayout.post(() -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(false);
                });
            }

            @Override
            public void onFailure(Call<List<WebviewsResponse>> call, Throwable throwable) {

                List<WebviewsResponse> response = WebviewsEndpoint.getCache(rootView.getContext(), call.request().url());
                WebviewsEndpoint.this.applyDataFailure(rootView, response);

                SwipeRefreshLayout mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
                mSwipeRefreshLayout.post(() -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(false);
                });
            }
        };

    }

    @Override
    public void initFab(MelvonorActivity melvonorActivity) {

    }

    /**
     * Returns the new call so the caller can keep or cancel it. When the fragment is no longer
     * attached to an activity, no request is made and the given callProgress is returned
     * unchanged.
     */
    @Override
    public Call callData(View rootView, Config app, Fragment fragment, Call callProgress) {
        if (fragment.getActivity() != null) {
            // The base URL and the OkHttp client are both chosen by ENDPOINT_NAME. Retrofit
            // rejects a base URL that does not end in a slash, so build throws in that case.
            String url = new EndpointWrapper().getUrlByEndpoint(rootView.getContext().getApplicationContext(), ENDPOINT_NAME);
            OkHttpClient okHttpClient = NetworkUtils.client(rootView.getContext().getApplicationContext(), ENDPOINT_NAME);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            EndpointInterface endpoint = retrofit.create(EndpointInterface.class);

            Call<List<WebviewsResponse>> call = get(rootView.getContext().getApplicationContext(), endpoint);
            call.enqueue(objectCallback(rootView));

            return call;
        }
        return callProgress;
    }

    @Override
    public String getCountlyName(Context context) {
        return context.getString(R.string.countly_webviews);
    }

    private List<WebviewsResponse> filterResponse(List<WebviewsResponse> response) {


        return response;
    }
}
