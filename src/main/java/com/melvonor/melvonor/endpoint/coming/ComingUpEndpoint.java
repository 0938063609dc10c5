/*
 * Loads planning events for the user's checked groups through Retrofit, falls back to the stored
 * cache when the reply is unsuccessful or the call fails, and shows only the events that fall
 * today or tomorrow in a RecyclerView with sticky day headers. callData records the root view and
 * a snapshot of the cache, then enqueues the request. The callback sends a result either to
 * sortData or, for an empty cache, straight to applyDataFailure. sortData orders the events,
 * splits them into per-day copies clipped to day bounds and hands them to applyData or
 * applyDataFailure, which rebuild the adapters and header decoration on the UI thread.
 * notifyAdapter and the three-argument callData reuse the stored root view, and initFab wires the
 * buttons that open the group picker.
 */
package com.melvonor.melvonor.endpoint.coming;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.BuildConfig;
import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.coming.adapter.ComingUpAdapter;
import com.melvonor.melvonor.endpoint.coming.adapter.HeaderAdapter;
import com.melvonor.melvonor.endpoint.planning.DashboardEndpointPlanning;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;
import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.melvonor.melvonor.endpoint.planning.groups.PlanningGroups;
import com.melvonor.melvonor.endpoint.planning.worker.PlanningUpdate;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.ComingUpWrapper;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;
import com.melvonor.kevinvivor.stickyheader.StickyHeadersItemDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ly.count.android.sdk.Countly;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Instances keep the view, adapters and decoration between calls, so callData, its callback,
 * notifyAdapter and the overload must all run on the same instance.
 */
public class ComingUpEndpoint implements Endpoint<PlanningEndpoint> {

    private static final String TAG = "ComingUpEndpoint";
    private static final String ENDPOINT_NAME = "planning";
    /**
     * Same string resource that getName resolves, exposed as a raw id for callers that need it
     * without a Context.
     */
    public static final Integer NAME = R.string.section_comingup;

    /**
     * Set by callData; notifyAdapter and the three-argument callData rely on it, and transient
     * keeps the view out of Java serialization.
     */
    private transient View comingRootView;
    /**
     * Replaced on every apply; notifyAdapter reads the view type of position 0 to tell a normal
     * data list from an error or empty state.
     */
    private ComingUpAdapter adapter;
    private HeaderAdapter headerAdapter;
    /**
     * Kept so the previous sticky-header decoration can be removed before a new one is added;
     * otherwise each refresh would stack another decoration on the RecyclerView.
     */
    private StickyHeadersItemDecoration overlay;
    /**
     * Cache snapshot taken in callData before the request; in the callback, null means no earlier
     * cache (alarm preparation runs) and non-null allows the change notification.
     */
    private transient PlanningEndpoint cachePlanning;

    /**
     * Get the name of the planning section.
     *
     * @param context Application context
     * @return The name of the planning section
     */
    @Override
    public String getName(Context context) {
        return context.getString(R.string.section_comingup);
    }

    /**
     * Get the name of selected tab.
     *
     * @param context       Application context
     * @param currentTabPos Position of the selected tab
     * @return The name of the selected tab
     */
    @Override
    public String getName(Context context, int currentTabPos) {
        // The tab position is ignored because this section has a single label.
        return context.getString(R.string.section_comingup);
    }

    /**
     * Get if the dashboard can be searched.
     *
     * @return Whether can be searched or not
     */
    @Override
    public Boolean canSearch() {
        return false;
    }

    /**
     * Get login and token to be sent to the endpoint in the Retrofit Interface.
     *
     * @param context           Application context
     * @param endpointInterface Retrofit Interface for endpoint
     * @return The call to be done to the endpoint
     */
    @Override
    public Call<PlanningEndpoint> get(Context context, EndpointInterface endpointInterface) {
        // Every argument comes from stored login state or configuration, so building the call does
        // no network work; the request is sent only when it is enqueued or executed.
        String ticket = LoginTools.getLogin(context);
        String token = LoginTools.getToken(context, ENDPOINT_NAME);
        String timestamp = LoginTools.getTimestampMethod();
        // Full address is the configured base URL followed by the endpoint name; callData and
        // callCachedData build the same string to find the cache entry.
        String endpoint = new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME;
        // The checked group ids are joined with commas; the application context must be the Config
        // instance, or the cast throws ClassCastException.
        String uids = Tools.join(",", PlanningGroups.getCheckedList((Config) context.getApplicationContext()));
        return endpointInterface.getPlanning(ticket, token, timestamp, endpoint, uids);
    }

    /**
     * Callback for the GET done to the endpoint.
     *
     * @param rootView Dashboard view
     * @return The callback for the GET request
     */
    @Override
    public Callback<PlanningEndpoint> objectCallback(View rootView) {
        return new Callback<PlanningEndpoint>() {
            @Override
            public void onResponse(Call<PlanningEndpoint> call, Response<PlanningEndpoint> response) {
                // A successful HTTP status uses the fresh body; any other status falls back to the
                // cache stored for the same request URL.
                if (response.isSuccessful()) {
                    // Old and new planning are compared only when the build flag is on and a cache
                    // existed before this request.
                    if (BuildConfig.ENABLE_REFRESH_ON_DISPLAY
                            && cachePlanning != null) {
                        new PlanningUpdate(rootView.getContext()).notifyPlanningChange(cachePlanning, response.body());
                    }
                    // With no earlier cache this is a first load, so alarms are prepared from the
                    // fresh list once.
                    if (null == cachePlanning && null != response.body()) {
                        PlanningUpdate.prepareAlarmVisio(response.body().getResponse(), rootView.getContext());
                    }
                    // The raw list goes to the dashboard planning first; sortData then sorts that
                    // same list in place.
                    DashboardEndpointPlanning.applyData(rootView.getContext(), response.body().getResponse());
                    // The raw server timestamp is passed unformatted and failure is false, so
                    // applyData picks the adapter state from list emptiness and connectivity.
                    sortData(rootView, response.body().getResponse(), response.body().getTimestamp(), false);
                } else {
                    // Unsuccessful reply: the cached planning for this request URL is shown with a
                    // formatted last-update label instead of fresh data.
                    PlanningEndpoint data = PlanningEndpoint.getCache(rootView.getContext(), call.request().url());
                    DashboardEndpointPlanning.applyData(rootView.getContext(), data.getResponse());
                    String formattedDate;
                    String dateText;
                    // Static date parse format
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
                    String text = data.getTimestamp();
                    try {
                        Date date = sdf.parse(text);
                        // Day number without padding followed by the abbreviated month name in the
                        // device language.
                        String pattern = "d MMM";
                        // Instantiate date in given format with CURRENT language
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                        formattedDate = simpleDateFormat.format(date);
                        CharSequence lastUpdate = rootView.getContext().getText(R.string.last_update);
                        // The label text plus the short date becomes the timestamp string the
                        // failure adapter displays.
                        dateText = lastUpdate + " " + formattedDate;
                    } catch (ParseException e) {
                        // Show unknown instead of the last update date
                        CharSequence unknown = rootView.getContext().getText(R.string.unknown);
                        CharSequence lastUpdate = rootView.getContext().getText(R.string.last_update);
                        dateText = lastUpdate + " " + unknown;
                    }
                    // List equality with a new empty list holds for any empty list, so an empty
                    // cache skips sorting and shows the empty failure state, where
                    // applyDataFailure appends the no-events message.
                    if (data.getResponse().equals(new ArrayList<>())) {
                        List<PlanningResponse> events = new ArrayList<>();
                        List<String> item = new ArrayList<>();
                        List<String> sticky = new ArrayList<>();
                        applyDataFailure(rootView, events, item, sticky, dateText);
                    } else {
                        sortData(rootView, data.getResponse(), dateText, true);
                    }
                }
                // The refresh indicator started in callData is stopped here for both branches,
                // with the success flag passed on.
                SwipeRefreshLayout swipeRefresh = rootView.findViewById(R.id.swipe_to_refresh);
                new UiWrapper().swipeRefreshCallback(swipeRefresh, response.isSuccessful());
            }

            @Override
            public void onFailure(Call<PlanningEndpoint> call, Throwable t) {
                // Network or conversion failure follows the same cache fallback as an unsuccessful
                // status, but always reports failure to the refresh indicator.
                PlanningEndpoint data = PlanningEndpoint.getCache(rootView.getContext(), call.request().url());
                DashboardEndpointPlanning.applyData(rootView.getContext(), data.getResponse());
                String formattedDate;
                String dateText;
                // Static date parse format
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
                String text = data.getTimestamp();
                try {
                    Date date = sdf.parse(text);
                    String pattern = "d MMM";
                    // Instantiate date in given format with CURRENT language
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                    formattedDate = simpleDateFormat.format(date);
                    CharSequence lastUpdate = rootView.getContext().getText(R.string.last_update);
                    dateText = lastUpdate + " " + formattedDate;
                } catch (ParseException e) {
                    // Show unknown instead of the last update date
                    CharSequence lastUpdate = rootView.getContext().getText(R.string.last_update);
                    CharSequence unknown = rootView.getContext().getText(R.string.unknown);
                    dateText = lastUpdate + " " + unknown;
                }
                if (data.getResponse().equals(new ArrayList<>())) {
                    List<PlanningResponse> events = new ArrayList<>();
                    List<String> item = new ArrayList<>();
                    List<String> sticky = new ArrayList<>();
                    applyDataFailure(rootView, events, item, sticky, dateText);
                } else {
                    sortData(rootView, data.getResponse(), dateText, true);
                }
                SwipeRefreshLayout swipeRefresh = rootView.findViewById(R.id.swipe_to_refresh);
                new UiWrapper().swipeRefreshCallback(swipeRefresh, false);
            }
        };
    }

    /**
     * Perform a request to the endpoint.
     *
     * @param rootView Dashboard view
     * @param config   Application config
     * @param fragment Dashboard fragment
     * @param call     Call received from endpoint
     * @return The call done to the endpoint
     */
    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call call) {
        // The spinner is turned on before the request; only the callback turns it off.
        SwipeRefreshLayout swipeRefresh = rootView.findViewById(R.id.swipe_to_refresh);
        swipeRefresh.setRefreshing(true);

        String endpoint = new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME);
        OkHttpClient okHttpClient = NetworkUtils.client(rootView.getContext().getApplicationContext(), ENDPOINT_NAME);
        // Stored so notifyAdapter and the overload without a view can redraw the same screen
        // later.
        this.comingRootView = rootView;
        HttpUrl httpUrl = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);
        // The snapshot is read before enqueueing, so the callback compares the reply against the
        // state that existed before this request.
        this.cachePlanning = PlanningEndpoint.getCache(rootView.getContext(), httpUrl);
        // A new Retrofit instance is built per call; the Gson converter turns the JSON body into
        // PlanningEndpoint.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        EndpointInterface endpointInterface = retrofit.create(EndpointInterface.class);
        // The application context is passed so the Config cast inside get succeeds.
        Call<PlanningEndpoint> planningCall = get(rootView.getContext().getApplicationContext(), endpointInterface);
        // The request runs asynchronously and the callback fires later; the returned call lets the
        // caller cancel it.
        planningCall.enqueue(objectCallback(rootView));
        return planningCall;
    }

    /**
     * Apply already cached data to the view depending on the endpoint used.
     *
     * @param rootView Dashboard view
     */
    @Override
    public void callCachedData(View rootView) {
        HttpUrl httpUrl = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);
        // The cache is read twice, once for the list and once for its timestamp; failure is false,
        // so applyData decides between the data, empty and offline states.
        sortData(rootView, PlanningEndpoint.getCache(rootView.getContext(), httpUrl).getResponse(), PlanningEndpoint.getCache(rootView.getContext(), httpUrl).getTimestamp(), false);
    }

    /**
     * Notify the adapter of the dashboard with new data received.
     *
     * @param response Data received
     * @param context  Application context
     */
    @Override
    public void notifyAdapter(Object response, Context context) {
        // Nothing happens until callData has stored a root view.
        if (comingRootView != null) {
            PlanningEndpoint data = (PlanningEndpoint) response;
            // Requires an adapter built by an earlier apply; if position 0 shows data, the new
            // list goes through the normal path, otherwise the formatted last-update label and the
            // failure path are used.
            if (adapter.getItemViewType(0) == Tools.TYPE_DATA) {
                sortData(comingRootView, data.getResponse(), data.getTimestamp(), false);
            } else {
                String dateText;
                String formattedDate;
                // Static date parse format
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
                String text = data.getTimestamp();
                try {
                    Date date = sdf.parse(text);
                    String pattern = "d MMM";
                    // Instantiate date in given format with CURRENT language
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                    formattedDate = simpleDateFormat.format(date);
                    CharSequence lastUpdate = comingRootView.getContext().getText(R.string.last_update);
                    dateText = lastUpdate + " " + formattedDate;
                } catch (ParseException e) {
                    // Show unknown instead of the last update date
                    CharSequence lastUpdate = comingRootView.getContext().getText(R.string.last_update);
                    CharSequence unknown = comingRootView.getContext().getText(R.string.unknown);
                    dateText = lastUpdate + " " + unknown;
                }
                // An empty list shows the failure state with the no-events message instead of
                // being sorted.
                if (data.getResponse().equals(new ArrayList<>())) {
                    List<PlanningResponse> events = new ArrayList<>();
                    List<String> item = new ArrayList<>();
                    List<String> sticky = new ArrayList<>();
                    applyDataFailure(comingRootView, events, item, sticky, dateText);
                } else {
                    sortData(comingRootView, data.getResponse(), dateText, true);
                }
            }
        }
    }

    /**
     * Get Countly name used for tracking information.
     *
     * @param context Application context
     * @return String to be sent to Countly
     */
    @Override
    public String getCountlyName(Context context) {
        // Returns null when Countly is not available, so callers must handle a null name.
        if (new CountlyWrapper().isCountlyAvailable(context)) {
            return context.getString(R.string.countly_dashboard_planning);
        }
        return null;
    }

    @Override
    public void initFab(MelvonorActivity activity) {
        // Only PrivateActivity exposes the FAB views; for any other activity this method does
        // nothing.
        if (activity instanceof PrivateActivity) {
            PrivateActivity privateActivity = (PrivateActivity) activity;
            FloatingActionButton fab = privateActivity.getFab();
            CardView cardViewFab = privateActivity.getCardViewFab();
            AppCompatTextView textViewFab = privateActivity.getTextViewFab();

            // The card and the round button both record the same event and open the group picker,
            // posted to a Handler on the current thread's looper so it runs after the click has
            // been dispatched.
            cardViewFab.setOnClickListener(view -> {
                Countly.sharedInstance().events().recordEvent(
                        activity.getString(R.string.countly_dashboard_planning_groups));
                new Handler().post(new PlanningGroups(activity, this));
            });

            fab.setOnClickListener(view -> {
                Countly.sharedInstance().events().recordEvent(
                        activity.getString(R.string.countly_dashboard_planning_groups));
                new Handler().post(new PlanningGroups(activity, this));
            });

            // With no checked groups the round button is hidden and the labelled card prompts for
            // a selection; otherwise the card is hidden and the button shown, but only if it is
            // not visible already.
            if (PlanningGroups.getCheckedList((Config) activity.getApplicationContext()).isEmpty()) {
                fab.hide();
                cardViewFab.setVisibility(View.VISIBLE);
                textViewFab.setText(R.string.select_groups);
                textViewFab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_tune_24dp, 0, 0, 0);
            } else if (!fab.isShown()) {
                cardViewFab.setVisibility(View.GONE);
                fab.setImageResource(R.drawable.ic_baseline_tune_24dp);
                // Requests a redraw so the new icon appears before the button is shown.
                fab.postInvalidate();
                fab.show();
            }
        }
    }

    /**
     * For callers without the view: it reuses the stored root view, so an earlier callData must
     * have run; the fragment's activity must be a MelvonorActivity, or the cast throws
     * ClassCastException.
     */
    public Call callData(Config config, Fragment fragment, Call call) {
        initFab((MelvonorActivity) fragment.getActivity());
        return callData(comingRootView, config, fragment, call);
    }

    /**
     * Perform a sorting of data received from the server.
     *
     * @param response     Data received from the server
     * @param rootView     Dashboard view
     * @param timestamp    Date at which data was received/cashed
     * @param failure      Determine if coming up adapter with data or failure
     */
    private void sortData(View rootView,
                          List<PlanningResponse> response, String timestamp, boolean failure) {
        // Static date parse format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());

        // Sorts the caller's list in place by start instant, then by end instant; for example, two
        // events starting together that end at 10:00 and 11:00 keep that order, and a pair that
        // fails to parse compares as equal and is logged.
        Collections.sort(response, (planningResponse, t1) -> {
            try {
                Calendar calendar0 = Calendar.getInstance(TimeZone.getTimeZone(planningResponse.getTimezone()));
                Calendar calendar1 = Calendar.getInstance(TimeZone.getTimeZone(t1.getTimezone()));
                calendar0.setTimeInMillis(sdf.parse(planningResponse.getDtstart()).getTime());
                calendar1.setTimeInMillis(sdf.parse(t1.getDtstart()).getTime());

                Calendar endCalendar0 = Calendar.getInstance(TimeZone.getTimeZone(planningResponse.getTimezone()));
                Calendar endCalendar1 = Calendar.getInstance(TimeZone.getTimeZone(t1.getTimezone()));
                endCalendar0.setTimeInMillis(sdf.parse(planningResponse.getDtend()).getTime());
                endCalendar1.setTimeInMillis(sdf.parse(t1.getDtend()).getTime());

                // Instants are compared in milliseconds, so the calendars' zones do not affect the
                // order; the parsed numeric offset fixes the instant.
                int compareDtstart = Long.compare(calendar0.getTimeInMillis(), calendar1.getTimeInMillis());

                if (0 == compareDtstart) {
                    return Long.compare(endCalendar0.getTimeInMillis(), endCalendar1.getTimeInMillis());
                }
                return compareDtstart;
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
        });

        List<PlanningResponse> data = new ArrayList<>();
        List<String> sticky = new ArrayList<>();
        List<String> item = new ArrayList<>();
        // Tomorrow entries are collected apart and appended at the end, so every today entry comes
        // before every tomorrow entry even though the sorted input may interleave them.
        List<PlanningResponse> tomorrowData = new ArrayList<>();
        List<String> tomorrowSticky = new ArrayList<>();
        List<String> tomorrowItem = new ArrayList<>();

        for (PlanningResponse event : response) {
            try {
                // Last millisecond of the next day in the event's zone, the upper bound for
                // tomorrow entries.
                Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));
                tomorrow.add(Calendar.DATE, 1);
                tomorrow.set(Calendar.HOUR_OF_DAY, 23);
                tomorrow.set(Calendar.MINUTE, 59);
                tomorrow.set(Calendar.SECOND, 59);
                tomorrow.set(Calendar.MILLISECOND, 999);
                Calendar startEvent = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));
                Calendar endEvent = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));
                sdf.setTimeZone(TimeZone.getTimeZone(event.getTimezone()));
                startEvent.setTimeInMillis(sdf.parse(event.getDtstart()).getTime());
                endEvent.setTimeInMillis(sdf.parse(event.getDtend()).getTime());
                Calendar today = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));

                // Kept if today falls between the start and end days and the event has not ended
                // yet, in the current year, or if tomorrow falls between those days in tomorrow's
                // year; for example, an event from day 101 to day 102 seen on day 101 passes both
                // clauses.
                if ((today.get(Calendar.DAY_OF_YEAR) >= startEvent.get(Calendar.DAY_OF_YEAR)
                        && today.get(Calendar.DAY_OF_YEAR) <= endEvent.get(Calendar.DAY_OF_YEAR)
                        && endEvent.getTime().after(today.getTime())
                        && startEvent.get(Calendar.YEAR) == today.get(Calendar.YEAR))
                        || (today.get(Calendar.DAY_OF_YEAR) + 1 >= startEvent.get(Calendar.DAY_OF_YEAR)
                        && today.get(Calendar.DAY_OF_YEAR) + 1 <= endEvent.get(Calendar.DAY_OF_YEAR)
                        && startEvent.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR))) {
                    SimpleDateFormat dayFormat = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
                    dayFormat.setTimeZone(TimeZone.getTimeZone(event.getTimezone()));

                    // One "Today" header label and one formatted date are added for every event
                    // that reaches this branch, as each one is listed below.
                    if (today.get(Calendar.DAY_OF_YEAR) >= startEvent.get(Calendar.DAY_OF_YEAR)) {
                        sticky.add(rootView.getContext().getResources().getString(R.string.today));
                        item.add(dayFormat.format(today.getTime()));
                        PlanningResponse planningResponseBis = event.clone();

                        // An event that began on an earlier day is shown starting at midnight
                        // today; the calendar uses the device zone and sdf writes it in the
                        // event's zone.
                        if (today.get(Calendar.DAY_OF_YEAR) > startEvent.get(Calendar.DAY_OF_YEAR)) {
                            Calendar startTodayEvent = Calendar.getInstance();
                            startTodayEvent.set(Calendar.DAY_OF_YEAR, today.get(Calendar.DAY_OF_YEAR));
                            startTodayEvent.set(Calendar.HOUR_OF_DAY, 0);
                            startTodayEvent.set(Calendar.MINUTE, 0);
                            startTodayEvent.set(Calendar.SECOND, 0);
                            startTodayEvent.set(Calendar.MILLISECOND, 0);
                            planningResponseBis.dtstart = sdf.format(startTodayEvent.getTime());
                        }

                        // An event that ends on a later day is cut at 23:59:59.999 today, so the
                        // today row shows only today's part.
                        if (today.get(Calendar.DAY_OF_YEAR) < endEvent.get(Calendar.DAY_OF_YEAR)) {
                            Calendar endTodayEvent = Calendar.getInstance();
                            endTodayEvent.set(Calendar.DAY_OF_YEAR, today.get(Calendar.DAY_OF_YEAR));
                            endTodayEvent.set(Calendar.HOUR_OF_DAY, 23);
                            endTodayEvent.set(Calendar.MINUTE, 59);
                            endTodayEvent.set(Calendar.SECOND, 59);
                            endTodayEvent.set(Calendar.MILLISECOND, 999);
                            planningResponseBis.dtend = sdf.format(endTodayEvent.getTime());
                        }

                        // An event that starts today is only listed if comingUpEventNow accepts
                        // today, its start and its end; one that began earlier is still running.
                        if (today.get(Calendar.DAY_OF_YEAR) == startEvent.get(Calendar.DAY_OF_YEAR)) {
                            if (ComingUpWrapper.comingUpEventNow(today, startEvent, endEvent)) {
                                data.add(planningResponseBis);
                            }
                        } else {
                            data.add(planningResponseBis);
                        }
                    }

                    // A tomorrow entry is added whenever the event lasts into tomorrow, including
                    // events that were also listed for today.
                    if (tomorrow.get(Calendar.DAY_OF_YEAR) <= endEvent.get(Calendar.DAY_OF_YEAR)) {
                        // Only the header date text uses this calendar; it is the current moment
                        // moved forward one day.
                        Calendar tomorrowDate = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));
                        tomorrowDate.add(Calendar.DATE, 1);
                        tomorrowSticky.add(rootView.getContext().getResources().getString(R.string.tomorrow));
                        tomorrowItem.add(dayFormat.format(tomorrowDate.getTime()));
                        PlanningResponse planningResponseBis = event.clone();

                        // Same clipping for tomorrow: an event from day 101 at 14:00 to day 102 at
                        // 11:00, seen on day 101, yields a today copy from 14:00 to 23:59:59.999
                        // and a tomorrow copy from 00:00 to 11:00.
                        if (tomorrow.get(Calendar.DAY_OF_YEAR) > startEvent.get(Calendar.DAY_OF_YEAR)) {
                            Calendar startTodayEvent = Calendar.getInstance();
                            startTodayEvent.set(Calendar.DAY_OF_YEAR, tomorrow.get(Calendar.DAY_OF_YEAR));
                            startTodayEvent.set(Calendar.HOUR_OF_DAY, 0);
                            startTodayEvent.set(Calendar.MINUTE, 0);
                            startTodayEvent.set(Calendar.SECOND, 0);
                            startTodayEvent.set(Calendar.MILLISECOND, 0);
                            planningResponseBis.dtstart = sdf.format(startTodayEvent.getTime());
                        }

                        if (tomorrow.get(Calendar.DAY_OF_YEAR) < endEvent.get(Calendar.DAY_OF_YEAR)) {
                            Calendar endTodayEvent = Calendar.getInstance();
                            endTodayEvent.set(Calendar.DAY_OF_YEAR, tomorrow.get(Calendar.DAY_OF_YEAR));
                            endTodayEvent.set(Calendar.HOUR_OF_DAY, 23);
                            endTodayEvent.set(Calendar.MINUTE, 59);
                            endTodayEvent.set(Calendar.SECOND, 59);
                            endTodayEvent.set(Calendar.MILLISECOND, 999);
                            planningResponseBis.dtend = sdf.format(endTodayEvent.getTime());
                        }

                        // Tomorrow copies are added without the comingUpEventNow check used for
                        // today.
                        tomorrowData.add(planningResponseBis);
                    }
                }
            } catch (ParseException e) {
                // An event whose dates cannot be parsed is logged and left out of both days.
                e.printStackTrace();
            }
        }
        // The three lists are joined in the same order, so today entries come first, followed by
        // tomorrow entries.
        sticky.addAll(tomorrowSticky);
        item.addAll(tomorrowItem);
        data.addAll(tomorrowData);

        // The flag only chooses the applier; the failure one always shows the offline state with
        // the given label.
        if (failure) {
            applyDataFailure(rootView, data, item, sticky, timestamp);
        } else {
            applyData(rootView, data, item, sticky, timestamp);
        }
    }

    /**
     * Apply data to the recycler view.
     *
     * @param rootView     Dashboard view
     * @param data         Planning items
     * @param item         Date of planning items
     * @param sticky       Day of planning items
     * @param timestamp    Date at which data was received/cashed
     */
    private void applyData(View rootView, List<PlanningResponse> data, List<String> item, List<String> sticky, String timestamp) {
        // The view lookup runs on the calling thread; the root view's context must be an Activity
        // for the cast that posts to the UI thread.
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        ((Activity) rootView.getContext()).runOnUiThread(() -> {
            if (recyclerView != null) {
                // An empty list shows the empty state with the timestamp; a non-empty list while
                // offline shows the offline state but still passes the data; otherwise the normal
                // constructors are used.
                if (data.isEmpty()) {
                    adapter = new ComingUpAdapter(data, Tools.RESPONSE_NULL, timestamp, rootView.getContext());
                    headerAdapter = new HeaderAdapter(item, sticky, Tools.RESPONSE_NULL);
                } else if (!NetworkUtils.isOnline(rootView.getContext())) {
                    adapter = new ComingUpAdapter(data, Tools.NO_INTERNET, timestamp, rootView.getContext());
                    headerAdapter = new HeaderAdapter(item, sticky, Tools.RESPONSE_NULL);
                } else {
                    adapter = new ComingUpAdapter(data, rootView.getContext());
                    headerAdapter = new HeaderAdapter(item, sticky);
                }
                // The old decoration is removed first so only one set of sticky headers is drawn.
                if (null != overlay) {
                    recyclerView.removeItemDecoration(overlay);
                }
                // The decoration links the item adapter to the header adapter so each row gets its
                // day header, kept pinned while scrolling.
                overlay = new StickyHeadersItemDecoration.Builder().adapter(adapter).recyclerView(recyclerView).headersAdapter(headerAdapter).isSticky(true).build();
                recyclerView.addItemDecoration(overlay);
                // The adapter is attached after the short animation delay, while the field and the
                // decoration already refer to the new adapter.
                new Handler().postDelayed(() -> recyclerView.setAdapter(adapter), rootView.getResources().getInteger(android.R.integer.config_shortAnimTime));
            }
        });
    }

    /**
     * Apply data failure to the recycler view.
     *
     * @param rootView     Dashboard view
     * @param data         Planning items
     * @param item         Date of planning items
     * @param sticky       Day of planning items
     * @param timestamp    Date at which data was received/cashed
     */
    private void applyDataFailure(View rootView, List<PlanningResponse> data, List<String> item, List<String> sticky, String timestamp) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // With no events the label gets a second line saying there is nothing coming up.
        if (data.isEmpty()) {
            timestamp = timestamp + "\n" + rootView.getContext().getString(R.string.no_coming_up);
        }
        // The lambda needs an effectively final copy because timestamp was reassigned above.
        String finalTimestamp = timestamp;
        ((Activity) rootView.getContext()).runOnUiThread(() -> {
            if (recyclerView != null) {
                // The offline state is always used here, even for a non-empty cached list.
                adapter = new ComingUpAdapter(data, Tools.NO_INTERNET, finalTimestamp, rootView.getContext());
                headerAdapter = new HeaderAdapter(item, sticky, Tools.RESPONSE_NULL);
                if (null != overlay) {
                    recyclerView.removeItemDecoration(overlay);
                }
                overlay = new StickyHeadersItemDecoration.Builder().adapter(adapter).recyclerView(recyclerView).headersAdapter(headerAdapter).isSticky(true).build();
                recyclerView.addItemDecoration(overlay);
                // Unlike applyData, the adapter is attached at once, with no delay.
                recyclerView.setAdapter(adapter);
            }
        });
    }
}
