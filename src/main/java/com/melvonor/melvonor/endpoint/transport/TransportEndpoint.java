/*
 * Loads upcoming departures for one transport type and shows them in a RecyclerView, falling back
 * to cached JSON when the request fails. When the type is empty, it instead requests a transport
 * model and rebuilds the activity's section pager. callData is the entry point: it stores the
 * view, config, fragment and call, then enqueues a Retrofit request whose callback
 * (objectCallback) passes the body to applyData, or passes cached data to applyDataFailure. Both
 * apply methods filter out departures whose time has passed and fill the adapter on the UI thread.
 * A successful response schedules callData again one minute later using the stored fields, so
 * callData must run before any refresh.
 */
package com.melvonor.melvonor.endpoint.transport;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.SectionsPagerAdapter;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.transport.adapter.TransportAdapter;
import com.melvonor.melvonor.endpoint.transport.adapter.TransportModel;
import com.melvonor.melvonor.endpoint.transport.adapter.TransportResponse;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.config.TransportConfig;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("ConstantConditions")
public class TransportEndpoint implements Endpoint<TransportEndpoint> {

    /**
     * Used both as the cache key for departure JSON and as the key that picks the base URL and
     * HTTP client.
     */
    public final static String ENDPOINT_NAME = "transport";
    /**
     * Cache and client key for the transport model requested when no type is set.
     */
    public final static String ENDPOINT_NAME_MODEL = "transports";
    public final static Integer NAME = R.string.action_transport;
    private final static String TAG = "TransportEndpoint";

    /**
     * Departure list deserialized from the JSON body; may be null, so readers go through
     * getResponse.
     */
    @Expose
    @SerializedName("response")
    public List<TransportResponse> response;

    @Expose
    @SerializedName("state")
    public String state;

    /**
     * Server time of the data, shown by the adapter alongside the NO_INTERNET status when cached
     * or offline data is displayed.
     */
    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    /**
     * Held so the one-minute refresh can call callData again with the same fragment; set only by
     * callData.
     */
    private transient Fragment fragment;

    private transient Call call;

    private transient View rootView;

    /**
     * Last filtered list handed to the adapter; reset to null after an empty result has been
     * shown.
     */
    private List<TransportResponse> responseJob;

    private transient Config app;

    /**
     * Single adapter that applyData creates once and afterwards updates through setData;
     * applyDataFailure replaces it with a new one.
     */
    private TransportAdapter adapter;

    /**
     * Parses departure times written as year-month-day, hour:minute:second and a numeric zone
     * offset; a different format makes filterResponse skip filtering.
     */
    private transient SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z",
            Locale.getDefault());

    /**
     * Transport type sent to the server and used for the tab title; an empty string switches
     * callData to the model request.
     */
    private transient String type;

    public TransportEndpoint(String type) {
        this.type = type;
    }

    /**
     * Never returns null: a missing cache entry or malformed JSON gives an empty endpoint with an
     * empty type, whose getters yield an empty list and an empty timestamp.
     */
    @NonNull
    public static TransportEndpoint getCache(Context context, HttpUrl httpUrl) {
        String json = CacheManager.getFromCache(context, httpUrl, ENDPOINT_NAME);
        try {
            return (json != null) ? new Gson()
                    .fromJson(json, TransportEndpoint.class) : new TransportEndpoint("");
        } catch (JsonSyntaxException exception) {
            return new TransportEndpoint("");
        }
    }

    /**
     * Same fallback rule as getCache, but for the model entry, returning a new empty
     * TransportModel when nothing usable is cached.
     */
    @NonNull
    public static TransportModel getCacheModel(Context context, HttpUrl httpUrl) {

        String json = CacheManager.getFromCache(context, httpUrl, ENDPOINT_NAME_MODEL);

        try {
            return (json != null) ? new Gson()
                    .fromJson(json, TransportModel.class) : new TransportModel();
        } catch (JsonSyntaxException exception) {
            return new TransportModel();
        }
    }

    /**
     * Both "metro" and "base" map to the metro label, and any unknown type falls back to the
     * generic transport label.
     */
    public String getTransportNames(Context context, String type) {

        switch (type) {
            case "bus":
                return context.getString(R.string.bus);
            case "rer":
                return context.getString(R.string.rer);
            case "metro":
            case "base":
                return context.getString(R.string.metro);
            case "tram":
                return context.getString(R.string.tram);
            default:
                return context.getString(R.string.action_transport);
        }
    }

    public String getState() {
        return state;
    }

    public TransportEndpoint setState(String state) {
        this.state = state;
        return this;
    }

    public void callCachedData(final View rootView) {
    }

    public String getCountlyName(Context context) {
        return null;
    }

    public String getName(Context context) {
        return "";
    }

    /**
     * The adapter state depends on the result: no upcoming departures gives RESPONSE_NULL with the
     * no_transport text, data while offline gives NO_INTERNET with the data's timestamp, and
     * otherwise status 0 with no extra text.
     */
    private void applyData(final View view, final TransportEndpoint transportEndpoint) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        ((Activity) view.getContext()).runOnUiThread(() -> {
            if (recyclerView != null) {

                // Filtering happens at display time, so departures that expired while the screen
                // was open disappear on the next refresh.
                responseJob = filterResponse(transportEndpoint.getResponse());

                if (responseJob.isEmpty()) {
                    String emptyData = view.getContext().getString(R.string.no_transport);
                    if (adapter != null) {
                        adapter.setData(responseJob, Tools.RESPONSE_NULL, emptyData);
                    } else {
                        adapter = new TransportAdapter(responseJob, view.getContext(),
                                Tools.RESPONSE_NULL, emptyData);
                        recyclerView.setAdapter(adapter);
                    }
                    // The empty list was already passed to the adapter, so clearing the field only
                    // drops this endpoint's reference.
                    responseJob = null;
                } else if (!NetworkUtils.isOnline(view.getContext())) {
                    if (adapter != null) {
                        adapter.setData(responseJob, Tools.NO_INTERNET, transportEndpoint.getTimestamp());
                    } else {
                        adapter = new TransportAdapter(responseJob, view.getContext(),
                                Tools.NO_INTERNET, transportEndpoint.getTimestamp());
                        recyclerView.setAdapter(adapter);
                    }
                } else {

                    if (adapter != null) {
                        adapter.setData(responseJob, 0, "");
                    } else {
                        adapter = new TransportAdapter(responseJob, view.getContext());
                        recyclerView.setAdapter(adapter);
                    }
                }

            }
        });

    }

    /**
     * Used for error and cache paths; unlike applyData it always builds a fresh adapter and ends
     * in one of two states, empty message or NO_INTERNET with the given timestamp.
     */
    private void applyDataFailure(final View view, List<TransportResponse> listResponses, String timestamp) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        ((Activity) view.getContext()).runOnUiThread(() -> {
            if (recyclerView != null) {
                responseJob = filterResponse(listResponses);

                if (responseJob.isEmpty()) {
                    adapter = new TransportAdapter(responseJob, view.getContext(),
                            Tools.RESPONSE_NULL, view.getContext().getString(R.string.no_transport));
                } else {
                    adapter = new TransportAdapter(responseJob, view.getContext(),
                            Tools.NO_INTERNET, timestamp);
                }
                recyclerView.setAdapter(adapter);
            }

        });

    }

    public void initFab(final MelvonorActivity act) {
    }

    /**
     * Tab title comes from the type passed to the constructor; defaultPosition is not used.
     */
    public String getName(Context context, int defaultPosition) {
        return getTransportNames(context, type);
    }

    public Boolean canSearch() {
        return false;
    }

    /**
     * Builds but does not enqueue the call; callData enqueues it.
     */
    public Call<TransportEndpoint> get(Context context, EndpointInterface apiService) {
        return getTransportService(apiService, context);
    }

    public retrofit2.Callback<TransportEndpoint> objectCallback(View rootView) {

        return new retrofit2.Callback<TransportEndpoint>() {

            @Override
            public void onResponse(@NonNull Call<TransportEndpoint> call,
                                   @NonNull Response<TransportEndpoint> response) {

                if (response.isSuccessful()) {

                    // The refresh is scheduled only after a successful response, so a failure or
                    // cache fallback stops the one-minute polling until callData is called again.
                    applyData(rootView, response.body());

                    // Refresh the data again after one minute
                    new Handler().postDelayed(() -> callData(rootView, app, fragment, call), 60000L);

                } else {

                    // A non-2xx response is handled like a network failure: cached data for the
                    // same request URL is shown instead.
                    TransportEndpoint model = getCache(rootView.getContext(), call.request().url());

                    applyDataFailure(rootView, model.getResponse(), model.getTimestamp());

                }

                SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);

                UiWrapper uiWrapper = new UiWrapper();
                // Stops the refresh spinner and passes whether the server answered with success.
                uiWrapper.swipeRefreshCallback(swipeRefreshLayout, response.isSuccessful());

            }

            @Override
            public void onFailure(@NonNull Call<TransportEndpoint> call, Throwable t) {

                // The cache lookup uses the URL of the failed request, so it matches what getCache
                // stored under ENDPOINT_NAME for that type.
                TransportEndpoint model = getCache(rootView.getContext(), call.request().url());

                applyDataFailure(rootView, model.getResponse(), model.getTimestamp());

                SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
                UiWrapper uiWrapper = new UiWrapper();
                uiWrapper.swipeRefreshCallback(swipeRefreshLayout, false);

            }

        };
    }

    /**
     * Returns the call now in flight, or previousCall unchanged when the fragment is detached, in
     * which case none of the fields are updated.
     */
    public Call callData(View rootView, Config appConfig, Fragment fragment, Call previousCall) {

        if (fragment.getActivity() == null) {
            return previousCall;
        }

        // These fields feed the delayed refresh in objectCallback, which calls callData with
        // exactly these values.
        this.rootView = rootView;
        this.app = appConfig;
        this.fragment = fragment;
        this.call = previousCall;

        if (type.isEmpty()) {

            // An empty list makes filterResponse return empty, so the screen shows the
            // no_transport message while the model loads.
            applyDataFailure(rootView, new ArrayList<>(), "");

            String baseUrl = new EndpointWrapper().getUrlByEndpoint("");

            final OkHttpClient client = NetworkUtils.clientJobs(
                    fragment
                            .getActivity()
                            .getApplicationContext(), ENDPOINT_NAME_MODEL);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            EndpointInterface apiService = retrofit.create(EndpointInterface.class);
            // The token is sent with the model request.
            String token = LoginTools.getToken(rootView.getContext(), "");
            Call<TransportModel> call = apiService.getTransportModel(token);
            call.enqueue(new retrofit2.Callback<TransportModel>() {
                @Override
                public void onResponse(@NonNull Call<TransportModel> call,
                                       @NonNull Response<TransportModel> response) {

                    // An unsuccessful model response removes the toolbar from the fragment and
                    // leaves the pager as it is.
                    if (!response.isSuccessful()) {
                        Tools.removeToolbar(fragment);
                    } else {

                        if (fragment
                                .getActivity() instanceof MelvonorActivity) {
                            final MelvonorActivity act =
                                    (MelvonorActivity) fragment.getActivity();
                            if (act != null) {
                                // The pager is rebuilt only if the transport entry is still
                                // selected in the navigation drawer; requireNonNull throws if no
                                // item is checked.
                                if (Objects.requireNonNull(act.getNavigationView()
                                        .getCheckedItem())
                                        .getTitle().toString().equals(act.getString(R.string.action_transport))) {
                                    // The pager is rebuilt from the transport endpoints listed in
                                    // TransportConfig, replacing the one that had no type.
                                    act.state = true;
                                    act.sectionsPagerAdapter =
                                            new SectionsPagerAdapter(act.getApplicationContext(),
                                                    act.getSupportFragmentManager(),
                                                    new TransportConfig(appConfig.getApplicationContext()).getEndpointTransport(),
                                                    null);
                                    // endChangeSection() is evaluated here and the Runnable it
                                    // returns is run on the UI thread.
                                    act.runOnUiThread(act.endChangeSection());

                                } else {
                                    Log.e(TAG, "onResponse: " + act.getNavigationView()
                                            .getCheckedItem()
                                            .getTitle() + " not equal to " + act.getString(R.string.action_transport));

                                }
                            }
                        }
                    }

                    // In the model branch the spinner is always stopped with false, even after a
                    // successful response.
                    SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
                    UiWrapper uiWrapper = new UiWrapper();
                    uiWrapper.swipeRefreshCallback(swipeRefreshLayout, false);
                }

                @Override
                public void onFailure(@NonNull Call<TransportModel> call, Throwable t) {
                    Tools.removeToolbar(fragment);

                    SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
                    UiWrapper uiWrapper = new UiWrapper();
                    uiWrapper.swipeRefreshCallback(swipeRefreshLayout, false);
                }
            });

        } else {

            // Typed branch: the Retrofit client is built fresh for each call, with the base URL
            // and client chosen by ENDPOINT_NAME.
            String baseUrl = new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(NetworkUtils.client(rootView.getContext()
                            .getApplicationContext(), ENDPOINT_NAME))
                    .build();
            EndpointInterface apiService = retrofit.create(EndpointInterface.class);

            // The new call replaces previousCall, so the returned value is the request just
            // enqueued.
            previousCall =
                    get(rootView.getContext().getApplicationContext(), apiService);
            previousCall.enqueue(objectCallback(rootView));
        }
        return previousCall;
    }

    /**
     * Equality covers only the three serialized fields, so two endpoints with the same data but
     * different type, view or adapter are equal.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TransportEndpoint t = (TransportEndpoint) obj;

        return ((response != null) ? response.equals(t.response) : t.response == null) && (state != null ? state.equals(t.state) : t.state == null) && ((timestamp != null)
                ? timestamp.equals(t.timestamp)
                : t.timestamp == null);
    }

    @Override
    public String toString() {
        // State is printed under the label title and timestamp under the label uuid.
        return "TransportEndpoint{" + "response=" + response + ", title='" + state + '\'' + ", uuid" + "='" + timestamp + '\'' + '}';
    }

    /**
     * Keeps entries whose expected time, or scheduled time when the expected time is empty, is
     * after now. A single unparseable time aborts filtering and returns the whole input: with
     * three entries where the second fails to parse, all three come back, including an expired
     * first one.
     */
    private List<TransportResponse> filterResponse(List<TransportResponse> listResponses) {

        List<TransportResponse> out = new ArrayList<>();
        // Now is read once, so every entry is compared against the same moment.
        Date date = Calendar.getInstance().getTime();
        for (TransportResponse transportResponse : listResponses) {
            try {
                Date d;
                if (!transportResponse.getExpectedTime().isEmpty()) {
                    d = simpleDateFormat.parse(transportResponse.getExpectedTime());
                } else {
                    d = simpleDateFormat.parse(transportResponse.getTime());
                }
                // The difference must be strictly positive; a departure exactly at the current
                // millisecond counts as passed, and a null parse result is dropped.
                if (d != null && d.getTime() - date.getTime() > 0) {
                    out.add(transportResponse);
                }
            } catch (ParseException e) {
                return listResponses;
            }
        }

        return out;
    }

    /**
     * Never returns null, so callers such as filterResponse can iterate without checks.
     */
    public List<TransportResponse> getResponse() {
        return response == null ? new ArrayList<>() : response;
    }

    public TransportEndpoint setResponse(List<TransportResponse> response) {
        this.response = response;
        return this;
    }

    /**
     * An empty string stands for an absent timestamp, which keeps adapter text and comparisons
     * null-free.
     */
    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }

    public TransportEndpoint setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Sends the constructor's type and the stored login token; an empty type is never sent here,
     * because callData takes the model branch instead.
     */
    public Call<TransportEndpoint> getTransportService(EndpointInterface service, Context context) {
        return service.getTransport(type,
                LoginTools.getToken(context, ""));
    }

}
