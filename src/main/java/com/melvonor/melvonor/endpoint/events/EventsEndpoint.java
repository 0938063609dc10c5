/*
 * Acts both as the Gson model of the events reply, with response, state and timestamp fields, and
 * as the endpoint that fetches, caches and shows those events in a RecyclerView. callCachedData
 * first paints what CacheManager holds. callData then builds a Retrofit client and enqueues the
 * request; its callback repaints only when the list differs, and falls back to the cached copy on
 * an error reply or a failure. Each repaint filters out blank items, runs on the view's message
 * queue and replaces adapter and responseEvent, which setupAdapterFilter later searches.
 */
package com.melvonor.melvonor.endpoint.events;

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
import com.melvonor.melvonor.endpoint.events.adapter.EventsAdapter;
import com.melvonor.melvonor.endpoint.events.adapter.EventsResponse;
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

@SuppressWarnings({"UnusedDeclaration"})
public class EventsEndpoint implements Endpoint<EventsEndpoint> {

    private static final String TAG = EventsEndpoint.class.getSimpleName();
    // Key for the base URL lookup, the OkHttp client and the cache, and also appended to the base
    // URL to form the cache key in callCachedData.
    public static final String ENDPOINT_NAME = "news";

    @SerializedName("response")
    @Expose
    public List<EventsResponse> response;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    // Assigned only inside posted repaints, so setupAdapterFilter needs one of them to have run
    // first.
    private EventsAdapter adapter;
    // Filtered list currently shown, used both for change detection in the callback and for
    // searching.
    private List<EventsResponse> responseEvent = new ArrayList<>();

    // Keeps an item if its title or its content is non-empty: an empty title with text in content
    // stays, but both empty is dropped. The kept items then go through FiltersUtils.filterEvent,
    // and a null input passes it an empty list.
    private static List<EventsResponse> filterResponse(List<EventsResponse> response) {
        List<EventsResponse> eventsResponseFiltered = new ArrayList<>();
        if (response != null) {
            for (EventsResponse eventResponse : response) {
                if (!(eventResponse.getTitle().isEmpty() && eventResponse.getContent().isEmpty())) {
                    eventsResponseFiltered.add(eventResponse);
                }
            }
        }

        return FiltersUtils.filterEvent(eventsResponseFiltered);
    }

    // Null-safe getters: state and timestamp read as empty strings when absent, so callers need no
    // null checks.
    public String getState() {
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.section_event);
    }

    @Override
    public String getName(Context context, int position) {
        return context.getString(R.string.section_event);
    }

    @Override
    public Boolean canSearch() {
        return true;
    }

    @Override
    public Call<EventsEndpoint> get(Context context, EndpointInterface endpointInterface) {
        return endpointInterface.getEvents("PUBLIC", "PUBLIC");
    }

    @Override
    public Callback<EventsEndpoint> objectCallback(final View rootView) {
        return new Callback<EventsEndpoint>() {
            @Override
            public void onResponse(Call<EventsEndpoint> call, Response<EventsEndpoint> response) {
                // On success the reply is compared with responseEvent. Since responseEvent holds
                // the filtered list and the body the raw one, any item dropped by filtering makes
                // the two lists differ and triggers a repaint.
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse events: successres " + responseEvent);
                    Log.d(TAG, "onResponse events: successbody " + response.body().getResponse());
                    if (responseEvent != null) {
                        if (!(responseEvent.equals(response.body().getResponse()))) {
                            applyData(rootView, response.body());
                        }
                    } else {
                        applyData(rootView, response.body());
                    }
                } else {
                    Log.d(TAG, "onResponse events: " + response.message());
                    // A non-success reply shows the cached copy for the same request URL, together
                    // with its cached timestamp.
                    List<EventsResponse> offlineEvents = getCache(rootView.getContext(), call.request().url()).getResponse();
                    applyDataFailure(rootView, offlineEvents, getCache(rootView.getContext(), call.request().url()).getTimestamp());
                }
                // The swipe indicator is told whether the request succeeded.
                SwipeRefreshLayout swipeView = rootView.findViewById(R.id.swipe_to_refresh);
                new UiWrapper().swipeRefreshCallback(swipeView, response.isSuccessful());
            }

            @Override
            public void onFailure(Call<EventsEndpoint> call, Throwable t) {
                List<EventsResponse> offlineEvents = getCache(rootView.getContext(), call.request().url()).getResponse();
                // If the cache holds no events, the no_events text is passed in place of a
                // timestamp.
                String timestamp = offlineEvents.isEmpty() ? rootView.getContext().getString(R.string.no_events) : getCache(rootView.getContext(), call.request().url()).getTimestamp();
                applyDataFailure(rootView, offlineEvents, timestamp);
                SwipeRefreshLayout swipeView = rootView.findViewById(R.id.swipe_to_refresh);
                new UiWrapper().swipeRefreshCallback(swipeView, false);
            }
        };
    }

    @Override
    public Call callData(View rootView, Config app, Fragment currentFragment, Call previousCall) {
        // Builds a new Retrofit instance on each call, from the endpoint's base URL, a Gson
        // converter and the client NetworkUtils provides for this endpoint.
        String url = new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME);

        //create connector client
        OkHttpClient client = NetworkUtils.client(rootView.getContext().getApplicationContext(), ENDPOINT_NAME);

        // Retrofit Communication Engine
        Retrofit retrofit = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        EndpointInterface endpointInterface = retrofit.create(EndpointInterface.class);

        // The incoming call is replaced by the new one, which is returned so the caller can keep
        // it.
        previousCall = get(rootView.getContext().getApplicationContext(), endpointInterface);
        previousCall.enqueue(
                objectCallback(rootView));

        return previousCall;
    }

    @Override
    public void callCachedData(View rootView) {
        // The cache key is the base URL with news appended; the cached model is painted before any
        // network reply arrives.
        String urlString = new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME;
        HttpUrl url = HttpUrl.parse(urlString);
        applyData(rootView, getCache(rootView.getContext(), url));
    }

    @Override
    public void setupAdapterFilter(String query) {
        List<EventsResponse> searchEvents = new ArrayList<>();
        if (responseEvent != null) {
            for (EventsResponse e : responseEvent) {
                if (Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(e.getTitle()).find()
                        || Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(e.getContent()).find()
                        || Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(e.getLocation()).find()) {
                    searchEvents.add(e);
                }
            }
        }
        adapter.setFilter(searchEvents, query);
    }

    @Override
    public String getCountlyName(Context context) {
        return new CountlyWrapper().getCountlyEndpoint(context, context.getString(R.string.countly_event), context.getString(R.string.countly_event_user));
    }

    @Override
    public void initFab(MelvonorActivity melvonorActivity) {
    }

    private void applyData(View rootView, final EventsEndpoint events) {
        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        // Runs on the view's queue so adapter changes happen on its thread. An empty filtered list
        // shows the no_events message with RESPONSE_NULL. An offline device shows the items with
        // NO_INTERNET and the model's timestamp. Otherwise the items are shown plainly.
        rootView.post(() -> {
            if (recyclerView != null) {
                if (filterResponse(events.getResponse()).isEmpty()) {
                    adapter = new EventsAdapter(new ArrayList<>(), rootView.getContext(), Tools.RESPONSE_NULL,
                            rootView.getContext().getString(R.string.no_events));
                    responseEvent = new ArrayList<>();
                    recyclerView.setAdapter(adapter);
                } else if (!NetworkUtils.isOnline(rootView.getContext())) {
                    responseEvent = filterResponse(events.getResponse());
                    adapter = new EventsAdapter(responseEvent, rootView.getContext(), Tools.NO_INTERNET, events.getTimestamp());
                } else {
                    responseEvent = filterResponse(events.getResponse());
                    adapter = new EventsAdapter(responseEvent, rootView.getContext());
                }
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

    private void applyDataFailure(View rootView, List<EventsResponse> events, String timestamp) {

        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        // Posted like applyData, but the timestamp comes from the caller: an empty filtered list
        // shows no_events with RESPONSE_NULL, and any items are shown with NO_INTERNET.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    responseEvent = filterResponse(events);
                    if (responseEvent.isEmpty()) {
                        String message = rootView.getContext().getString(R.string.no_events);
                        adapter = new EventsAdapter(responseEvent, rootView.getContext(), Tools.RESPONSE_NULL, message);
                    } else {
                        adapter = new EventsAdapter(responseEvent, rootView.getContext(), Tools.NO_INTERNET, timestamp);
                    }
                    recyclerView.setAdapter(adapter);

                }
            }
        });
    }

    public List<EventsResponse> getResponse() {
        // A missing list yields a new empty list on each call, so additions to it are not kept.
        return response == null ? new ArrayList<EventsResponse>() : response;
    }

    public void setResponse(List<EventsResponse> response) {
        this.response = response;
    }

    // Reads the JSON stored for url under this endpoint name. A missing entry or malformed JSON
    // gives an empty model, whose getters return an empty list and empty strings.
    private EventsEndpoint getCache(Context context, HttpUrl url) {
        String json = CacheManager.getFromCache(context, url, ENDPOINT_NAME);
        try {
            return json != null ? new Gson().fromJson(json, EventsEndpoint.class) : new EventsEndpoint();
        } catch (JsonSyntaxException e) {
            return new EventsEndpoint();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the three JSON fields; adapter and responseEvent are ignored.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventsEndpoint that = (EventsEndpoint) o;

        if (response != null ? !response.equals(that.response) : that.response != null) return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        return timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null;
    }

    @Override
    public String toString() {
        return "EventsEndpoint{" +
                "response=" + response +
                ", title='" + state + '\'' +
                ", uuid='" + timestamp + '\'' +
                '}';
    }
}
