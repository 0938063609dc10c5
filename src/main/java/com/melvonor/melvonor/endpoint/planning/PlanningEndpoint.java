/*
 * Fetches a user's planning events over the network, keeps a cached copy as a fallback, and draws
 * the events into a day view and a calendar picker in the app bar. The same class is also the Gson
 * model of the server reply (school, state, timestamp, response, planning_available), so one
 * instance both holds data and drives the screen. callData loads the cached planning into
 * cachePlanning, builds a Retrofit client and enqueues get(). Its callback then either renders the
 * reply through applyData or falls back to the cache through applyDataFailure. applyData picks the
 * selected day's events with eventOfSelectedDay, then fills the DayView (prepareDayView) and
 * highlights event days (prepareCalendarPickerView), whose tap handler re-renders the chosen day
 * and stores it in dateSelected. The static snackbar is shared by every instance, so a later
 * render can dismiss a message left by an earlier one.
 */
package com.melvonor.melvonor.endpoint.planning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.BuildConfig;
import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.melvonor.melvonor.endpoint.planning.groups.PlanningGroups;
import com.melvonor.melvonor.endpoint.planning.worker.PlanningUpdate;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.gouvinb.calendarview.CalendarPickerViewPager;
import com.melvonor.gouvinb.dayview.DayView;
import com.melvonor.gouvinb.dayview.DayViewEvent;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import ly.count.android.sdk.Countly;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PlanningEndpoint implements Endpoint<PlanningEndpoint>, Serializable {

    /**
     * Pattern used both to parse event start/end and server timestamps and to store dateSelected,
     * so a date written by setDateSelected parses back with the same pattern.
     */
    private static final String dateFormat = "yyyy-MM-dd HH:mm:ss Z";

    /**
     * Minimum gap in milliseconds between two handled taps on day-view cells; faster taps are
     * dropped by the cell click listener.
     */
    private static final long CLICK_TIME_INTERVAL = 500;
    /**
     * String resource id of the section title returned by both getName overloads.
     */
    public static final Integer NAME = R.string.section_planning;
    private static final String TAG = "PlanningEndpoint";
    private static final long serialVersionUID = 4053244178190946669L;
    public static final String ENDPOINT_NAME = "planning";

    @Expose
    @SerializedName("school")
    public String school;

    @Expose
    @SerializedName("state")
    public String state;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    @Expose
    @SerializedName("response")
    public List<PlanningResponse> response;

    @Expose
    @SerializedName("planning_available")
    public Boolean planningAvailable;

    /**
     * Planning read from the cache in callData before the request is sent; the response callback
     * compares it with the new reply, and notifyAdapter replaces it with a pushed object.
     * Transient, so it is not serialized with the instance.
     */
    private transient PlanningEndpoint cachePlanning;
    /**
     * Selected day as text in dateFormat, or "" meaning today. Renders parse it back; if that
     * parse fails, the render is skipped.
     */
    private String dateSelected = "";
    private Map<String, Bitmap> listUrl = new HashMap<>();
    /**
     * Time of the last handled cell tap. It starts at construction time, so taps within 500 ms of
     * creating the instance are ignored too.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * Root view kept by callData so notifyAdapter can re-render later without being given a view;
     * until callData runs it is null and notifyAdapter does nothing.
     */
    private transient View rootViewPlanning;

    /**
     * Last snackbar shown by any instance; applyData dismisses it before drawing fresh events, and
     * each message overwrites it.
     */
    public static Snackbar snackbar = null;

    /**
     * Starts on a given day, which must be formatted with dateFormat to be honoured by later
     * renders.
     */
    public PlanningEndpoint(String dateSelected) {
        this.dateSelected = dateSelected;
    }

    public PlanningEndpoint() {
    }

    /**
     * Reads the cached JSON for this URL. A missing entry or malformed JSON yields an empty
     * PlanningEndpoint, whose getters give "" for text, an empty list and planningAvailable true,
     * so callers never get null.
     */
    public static PlanningEndpoint getCache(Context context, HttpUrl httpUrl) {

        String urlCache = CacheManager.getFromCache(context, httpUrl, ENDPOINT_NAME);
        try {
            if (urlCache != null)
                return new Gson().fromJson(urlCache, PlanningEndpoint.class);
            else return new PlanningEndpoint();
        } catch (JsonSyntaxException e) {
            return new PlanningEndpoint();
        }
    }

    /**
     * Null-safe accessor: a field absent from the JSON reads as "". getState and getTimestamp
     * below follow the same rule.
     */
    public String getSchool() {
        return (school == null) ? "" : school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getState() {
        return (state == null) ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTimestamp() {
        return (timestamp == null) ? "" : timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


    @Override
    public String getName(Context context) {
        return context.getString(NAME);
    }

    @Override
    public String getName(Context context, int position) {
        return context.getString(NAME);
    }

    /**
     * No analytics name is given for this section; callers receive null.
     */
    @Override
    public String getCountlyName(Context context) {
        return null;
    }

    @Override
    public Boolean canSearch() {
        return false;
    }


    /**
     * Shows the date as a title-cased, locale-formatted full day name and date on the hosting
     * activity; without an activity the title is left unchanged.
     */
    private static void updateTitle(@NonNull Context context, Date date) {
        SimpleDateFormat dateformat = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());

        AppCompatActivity activity = Tools.getActivity(context);
        if (activity != null)
            activity.setTitle(Tools.toTitleCase(dateformat.format(date.getTime())));
    }

    /**
     * Keeps the events that cover the selected day. An event matches when the day shares the
     * start's year and its day-of-year lies between the start's and the end's inclusive. For
     * example, start on day 60 and end on day 62 match selected days 60, 61 and 62, but not 63. If
     * any start or end fails to parse, the loop stops and only the events collected so far are
     * returned.
     */
    private static Collection<PlanningResponse> eventOfSelectedDay(@NonNull List<PlanningResponse> responses, @NonNull Calendar dateSelected) {
        Calendar start;
        Calendar end;
        Collection<PlanningResponse> dayViewEvents = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        try {
            for (PlanningResponse response : responses) {
                start = Calendar.getInstance();
                start.setTime(simpleDateFormat.parse(response.getDtstart()));
                end = Calendar.getInstance();
                end.setTime(simpleDateFormat.parse(response.getDtend()));
                // Switching the zone keeps the instant but moves the calendar fields, so the
                // day-of-year comparison below uses the event's own zone instead of the device's.
                if (!response.getTimezone().isEmpty()) {
                    start.setTimeZone(TimeZone.getTimeZone(response.getTimezone()));
                    end.setTimeZone(TimeZone.getTimeZone(response.getTimezone()));
                }
                if ((dateSelected.get(Calendar.YEAR) == start.get(Calendar.YEAR)
                        && dateSelected.get(Calendar.DAY_OF_YEAR) >= start.get(Calendar.DAY_OF_YEAR)
                        && dateSelected.get(Calendar.DAY_OF_YEAR) <= end.get(Calendar.DAY_OF_YEAR))) {
                    dayViewEvents.add(response);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dayViewEvents;
    }

    /**
     * Draws a fallback view after a failed or unsuccessful request, always for today. An
     * unavailable planning or an empty list sets an error message id; otherwise the cached events
     * are drawn and the message states when the cache was last updated. A null planning also falls
     * through to the last-update message.
     */
    private void applyDataFailure(View view, PlanningEndpoint planningEndpoint, String timestamp) {

        int endPointError = 0;

        if (planningEndpoint != null) {
            if (!planningEndpoint.getPlanningAvailable()) {
                endPointError = R.string.planning_unavailable;
            } else if (planningEndpoint.getResponse().isEmpty()) {
                endPointError = R.string.no_event_planning;
            } else {
                try {
                    // Unlike applyData, the calendar picker is prepared before the day view; the
                    // ClassCastException comes from the activity cast in
                    // prepareCalendarPickerView.
                    prepareCalendarPickerView(view, planningEndpoint.getResponse(), new Date());
                    prepareDayView(view, eventOfSelectedDay(planningEndpoint.getResponse(), Calendar.getInstance()), new Date());
                } catch (ClassCastException e) {
                    Log.e(TAG, "applyData: " + e.getMessage());
                }
            }
        }

        // Zero means no error was chosen, so the snackbar reports the cache timestamp as day and
        // short month, or "unknown" when the timestamp (often "" from getTimestamp) does not
        // parse.
        if (endPointError == 0) {
            SimpleDateFormat dateformatReceived;
            SimpleDateFormat dateformatDisplay;
            String lastUpdate;
            try {
                dateformatReceived = new SimpleDateFormat(dateFormat, Locale.getDefault());
                Date dateReceived = dateformatReceived.parse(timestamp);
                dateformatDisplay = new SimpleDateFormat("d MMM", Locale.getDefault());
                String dateDisplay = dateformatDisplay.format(dateReceived);
                lastUpdate = "\n" + view.getContext().getText(R.string.last_update) + " " + dateDisplay;
            } catch (ParseException e) {
                lastUpdate = "\n" + view.getContext().getText(R.string.last_update) + " " + view.getContext().getText(R.string.unknown);
            }

            snackbar = Tools.displaySnackBar(view, lastUpdate);
        } else {
            snackbar = Tools.displaySnackBar(view, endPointError);
        }
    }


    /**
     * Builds the request with the stored id, an endpoint-specific token, the timestamp method, the
     * full endpoint URL and the checked group ids joined by commas; with no checked groups that
     * last argument is the result of joining an empty list.
     */
    @Override
    public Call<PlanningEndpoint> get(Context context, EndpointInterface endpointInterface) {
        return endpointInterface.getPlanning(
                LoginTools.getId(context),
                LoginTools.getToken(context, ENDPOINT_NAME),
                LoginTools.getTimestampMethod(),
                (new EndpointWrapper()).getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME,
                Tools.join(",", PlanningGroups.getCheckedList((Config) context.getApplicationContext())));
    }

    /**
     * Handles the reply on behalf of the view that started the request. Both branches end by
     * stopping and disabling the swipe-to-refresh spinner, posted so the change runs on the view's
     * message queue after the current work.
     */
    @Override
    public Callback<PlanningEndpoint> objectCallback(View rootView) {
        return new Callback<PlanningEndpoint>() {

            @Override
            public void onResponse(@NonNull Call<PlanningEndpoint> call, @NonNull Response<PlanningEndpoint> response) {
                if (response.isSuccessful()) {

                    if (BuildConfig.ENABLE_REFRESH_ON_DISPLAY) {

                        // cachePlanning is set in callData before the request is enqueued, so here
                        // it is the previous data to compare against the new body.
                        if (cachePlanning != null) {
                            new PlanningUpdate(rootView.getContext()).notifyPlanningChange(cachePlanning, response.body());
                        }
                    }

                    // With no prior cache (first load), alarms are prepared from the new events
                    // instead of being derived from a comparison.
                    if (cachePlanning == null && response != null && response.body() != null) {
                        PlanningUpdate.prepareAlarmVisio(response.body().getResponse(), rootView.getContext());
                    }

                    // A stored day is parsed back with dateFormat so a refresh keeps showing the
                    // day the user picked; if parsing fails nothing is drawn.
                    if (!dateSelected.equals("")) {
                        try {
                            SimpleDateFormat dateformat = new SimpleDateFormat(dateFormat, Locale.getDefault());
                            applyData(rootView, response.body(), dateformat.parse(dateSelected));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        applyData(rootView, response.body(), new Date());
                    }
                } else {
                    // A non-success HTTP status is handled like a network failure: the cached copy
                    // for the same URL is shown.
                    PlanningEndpoint cache = getCache(rootView.getContext(), call.request().url());
                    applyDataFailure(rootView, cache, cache.getTimestamp());
                }

                SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh_planning);
                swipeRefreshLayout.post(() -> {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                });
            }

            @Override
            public void onFailure(@NonNull Call<PlanningEndpoint> call, @NonNull Throwable t) {
                PlanningEndpoint cache = getCache(rootView.getContext(), call.request().url());
                applyDataFailure(rootView, cache, cache.getTimestamp());
                SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh_planning);
                swipeRefreshLayout.post(() -> {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                });
            }
        };
    }

    /**
     * Entry point for a load. The order matters: the root view is kept for notifyAdapter, and the
     * cache is read before enqueueing so the callback sees the previous data. The incoming call
     * argument is replaced by the new request, which is returned so the caller can cancel it.
     */
    @Override
    public Call callData(View rootView, Config configApp, Fragment fragment, Call call) {
        this.rootViewPlanning = rootView;
        OkHttpClient okHttpClient = NetworkUtils.client(rootView.getContext().getApplicationContext(), ENDPOINT_NAME);
        String baseUrl = (new EndpointWrapper()).getUrlByEndpoint(ENDPOINT_NAME);
        HttpUrl httpUrl = HttpUrl.parse((new EndpointWrapper()).getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);

        cachePlanning = PlanningEndpoint.getCache(rootView.getContext(), httpUrl);

        // A fresh Retrofit client per load, using the endpoint-specific OkHttp client and Gson
        // conversion of the reply into PlanningEndpoint.
        EndpointInterface endpointInterface = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build().create(EndpointInterface.class);

        call = get(rootView.getContext().getApplicationContext(), endpointInterface);

        Callback callback = objectCallback(rootView);
        //noinspection unchecked
        call.enqueue(callback);

        return call;
    }

    /**
     * Renders from the cache only, with no network request, for the stored day or today.
     */
    @Override
    public void callCachedData(View view) {
        HttpUrl httpUrl = HttpUrl.parse((new EndpointWrapper()).getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);

        if (!dateSelected.isEmpty()) {
            try {
                SimpleDateFormat dateformat = new SimpleDateFormat(dateFormat, Locale.getDefault());
                applyData(view, PlanningEndpoint.getCache(view.getContext(), httpUrl), dateformat.parse(dateSelected));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else
            applyData(view, PlanningEndpoint.getCache(view.getContext(), httpUrl), new Date());
    }

    /**
     * Re-renders from a planning object pushed from outside, which also becomes the new
     * cachePlanning. The spinner is shown, then hidden; both changes are posted, so they run in
     * that order after the synchronous redraw. A null item only flashes the spinner.
     */
    @Override
    public void notifyAdapter(Object item, Context context) {
        if (rootViewPlanning != null) {
            SwipeRefreshLayout swipeRefreshLayout = rootViewPlanning.findViewById(R.id.swipe_to_refresh_planning);
            swipeRefreshLayout.post(() -> {
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshLayout.setEnabled(true);
            });

            if (item != null) {
                // The cast throws ClassCastException if the item is not a PlanningEndpoint.
                cachePlanning = (PlanningEndpoint) item;

                if (!dateSelected.equals("")) {
                    try {
                        SimpleDateFormat dateformat = new SimpleDateFormat(dateFormat, Locale.getDefault());
                        applyData(rootViewPlanning, cachePlanning, dateformat.parse(dateSelected));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    applyData(rootViewPlanning, cachePlanning, new Date());
                }
            }

            swipeRefreshLayout.post(() -> {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
            });
        }
    }

    /**
     * Sets up the group chooser controls, only when the host is a PrivateActivity. Both the
     * floating button and the card open the group chooser, posted to the main handler after
     * recording an analytics event.
     */
    @Override
    public void initFab(@NonNull MelvonorActivity activity) {

        if(activity instanceof PrivateActivity) {

            PrivateActivity privateActivity = (PrivateActivity) activity;
            FloatingActionButton fabPlanning = privateActivity.getFab();
            CardView mCardViewFab = privateActivity.getCardViewFab();
            AppCompatTextView mTextViewFab = privateActivity.getTextViewFab();

            mCardViewFab.setOnClickListener(view -> {
                Countly.sharedInstance().events().recordEvent(activity.getString(R.string.countly_planning_groups));
                new Handler().post(new PlanningGroups(activity, this));
            });

            fabPlanning.setOnClickListener(v -> {
                Countly.sharedInstance().events().recordEvent(activity.getString(R.string.countly_planning_groups));
                new Handler().post(new PlanningGroups(activity, this));
            });

            // With no checked groups, the floating button is hidden and the card asks the user to
            // select groups. Otherwise the card is hidden and the button is shown with the tune
            // icon, but only when it is not already visible.
            if (PlanningGroups.getCheckedList((Config) activity.getApplicationContext()).isEmpty()) {
                fabPlanning.hide();
                mCardViewFab.setVisibility(View.VISIBLE);
                mTextViewFab.setText(R.string.select_groups);
                mTextViewFab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_tune_24dp, 0, 0, 0);
            } else if (!fabPlanning.isShown()) {
                mCardViewFab.setVisibility(View.GONE);
                fabPlanning.setImageResource(R.drawable.ic_baseline_tune_24dp);
                fabPlanning.postInvalidate();
                fabPlanning.show();
            }
        }
    }

    /**
     * The fragment must be a PlanningFragment inside an MelvonorActivity; otherwise the casts
     * throw.
     */
    public Call callData(Config configApp, Fragment fragment, Call call) {
        // The group controls are set up before the load so they reflect the current group
        // selection while the request runs.
        initFab((MelvonorActivity) fragment.getActivity());
        return callData(((PlanningFragment) fragment).rootView, configApp, fragment, call);
    }

    /**
     * Draws a planning for one day. An unavailable planning only shows a message. A non-empty list
     * clears the previous snackbar and draws the title, the day's events and the highlighted
     * calendar, then warns when the device is offline. An empty list still redraws both views so
     * old events disappear, and reports that there are no events.
     */
    private void applyData(View view, PlanningEndpoint planningView, Date dateSelected) {

        if (planningView.getPlanningAvailable()) {

            if (!planningView.getResponse().isEmpty()) {

                if (snackbar != null) {
                    snackbar.dismiss();
                }

                try {
                    updateTitle(view.getContext(), dateSelected);
                    Calendar dateSelectedCalendar = Calendar.getInstance();
                    dateSelectedCalendar.setTime(dateSelected);
                    prepareDayView(view, eventOfSelectedDay(planningView.getResponse(), dateSelectedCalendar), dateSelected);
                    prepareCalendarPickerView(view, planningView.getResponse(), dateSelected);
                } catch (ClassCastException | NullPointerException e) {
                    Log.e(TAG, "applyData: " + e.getMessage());
                }

                if (!NetworkUtils.isOnline(view.getContext())) {
                    snackbar = Tools.displaySnackBar(view, R.string.no_internet);
                }
            } else {
                Calendar dateSelectedCalendar = Calendar.getInstance();
                dateSelectedCalendar.setTime(dateSelected);
                prepareDayView(view, eventOfSelectedDay(planningView.getResponse(), dateSelectedCalendar), dateSelected);
                prepareCalendarPickerView(view, planningView.getResponse(), dateSelected);

                snackbar = Tools.displaySnackBar(view, R.string.no_event_planning);
            }
        } else
            snackbar = Tools.displaySnackBar(view, R.string.no_event_information);
    }

    /**
     * Turns each response into a DayViewEvent holding start and end in the event's zone, the
     * summary as title, and the response itself as full tag for the click handler. It then sets
     * the day shown, scrolls the view and installs the cell click listener. A parse failure skips
     * everything from that event on, including the listener.
     */
    private void prepareDayView(View rootView, Collection<PlanningResponse> planningViews, @NonNull Date dateSelected) {
        DayView dayView = rootView.findViewById(R.id.day_view);
        dayView.setLayoutEvent(R.layout.dayview_event_layout);

        Collection<DayViewEvent> dayViewEvents = new ArrayList<>();
        Calendar start;
        Calendar end;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        try {
            for (PlanningResponse response : planningViews) {
                start = Calendar.getInstance();
                start.setTimeInMillis(simpleDateFormat.parse(response.getDtstart()).getTime());
                if (!response.getTimezone().isEmpty()) {
                    start.setTimeZone(TimeZone.getTimeZone(response.getTimezone()));
                }

                end = Calendar.getInstance();
                end.setTimeInMillis(simpleDateFormat.parse(response.getDtend()).getTime());
                if (!response.getTimezone().isEmpty()) {
                    end.setTimeZone(TimeZone.getTimeZone(response.getTimezone()));
                }

                DayViewEvent dEvent = new DayViewEvent();
                dEvent.setDateStart(start);
                dEvent.setDateEnd(end);
                dEvent.setTimeZone(response.getTimezone());
                dEvent.setTitle(response.getSummary());
                // Body text joins description, location and teacher, each followed by a newline
                // and skipped when empty; for example, only a location "Room 4" gives "Room 4\n".
                String content = "";
                if (!response.getDescription().isEmpty())
                    content += response.getDescription() + "\n";
                if (!response.getLocation().isEmpty())
                    content += response.getLocation() + "\n";
                if (!response.getTeacher().isEmpty())
                    content += response.getTeacher() + "\n";
                dEvent.setContent(content);
                dEvent.setFullTag(response);

                dayViewEvents.add(dEvent);
            }

            dayView.setDateReference(dateSelected);
            dayView.setEvents(dayViewEvents);
            Calendar scrollDate;
            // The view scrolls to the start of the first event the DayView returns, in that
            // event's zone. An empty day starts from the current time today, at 08:00 on
            // another day.
            if (!planningViews.isEmpty()) {
                dayView.setVisibility(View.VISIBLE);
                scrollDate = dayView.getDayViewEvents().toArray(new DayViewEvent[0])[0].getDateStart();
                scrollDate.setTimeZone(TimeZone.getTimeZone(dayView.getDayViewEvents().toArray(new DayViewEvent[0])[0].getTimeZone()));
            } else {
                scrollDate = Calendar.getInstance();
                if (!DateUtils.isToday(dateSelected.getTime())) {
                    scrollDate.set(Calendar.HOUR_OF_DAY, 8);
                    scrollDate.set(Calendar.MINUTE, 0);
                }
            }

            dayView.scrollToTime(scrollDate);

            // One listener is installed per render and reads dayView's current reference date, so
            // detail times follow the day on screen.
            dayView.setOnCellClickListener(new View.OnClickListener() {
                // Opens the detail screen for a tapped event. Taps closer than CLICK_TIME_INTERVAL
                // to the last handled tap are ignored, and views whose tag is not a DayViewEvent
                // do nothing. Only portrait or landscape is passed on; anything else stays
                // undefined.
                @Override
                public void onClick(View view) {
                    long currentClickTime = System.currentTimeMillis();

                    if ((currentClickTime - lastClickTime) < CLICK_TIME_INTERVAL) {
                        return;
                    }
                    lastClickTime = currentClickTime;
                    if (view.getTag() != null && view.getTag() instanceof DayViewEvent) {
                        if (new CountlyWrapper().isCountlyAvailable(view.getContext())) {
                            Countly.sharedInstance().events().recordEvent(view.getContext().getString(R.string.countly_planning_details));
                        }
                        DayViewEvent event = (DayViewEvent) view.getTag();
                        int orientation = android.content.res.Configuration.ORIENTATION_UNDEFINED;
                        if (view.getContext().getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                            orientation = android.content.res.Configuration.ORIENTATION_PORTRAIT;
                        } else if (view.getContext().getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                            orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
                        }

                        Intent intent = new Intent(view.getContext(), PlanningDetailActivity.class);
                        prepareIntent(dayView.getDateReference(), intent, event);
                        intent.putExtra("orientation", orientation);
                        intent.putExtra("title_window", view.getContext().getString(R.string.details));
                        intent.putExtra("holder", false);
                        // The picture code selects a bundled campus image; an unknown or null code
                        // uses the campus image from the app configuration.
                        String picture = ((PlanningResponse) event.getFullTag()).getPicture();
                        int resId;
                        if ("1CY".equals(picture)) {
                            resId = R.drawable.campus_1cy;
                        } else if ("AUT".equals(picture)) {
                            resId = R.drawable.campus_aut;
                        } else if ("IBG".equals(picture)) {
                            resId = R.drawable.campus_ibg;
                        } else if ("IDF".equals(picture)) {
                            resId = R.drawable.campus_idf;
                        } else if ("IUT".equals(picture)) {
                            resId = R.drawable.campus_iut;
                        } else if ("MAU".equals(picture)) {
                            resId = R.drawable.campus_mau;
                        } else if ("PEL".equals(picture)) {
                            resId = R.drawable.campus_pel;
                        } else if ("RFC".equals(picture)) {
                            resId = R.drawable.campus_rfc;
                        } else {
                            resId = ((Config) view.getContext().getApplicationContext()).getCampusRes();
                        }

                        intent.putExtra("DRAWABLE_ID", resId);
                        transitionView(view, intent, ContextCompat.getDrawable(view.getContext().getApplicationContext(), resId));
                    }
                }

                // Copies the event details into the intent. TIME holds the full day and the
                // start–end range, clipped to the reference day and written in the event's zone
                // when one is set.
                private void prepareIntent(@NonNull Calendar dateReference, Intent intent, DayViewEvent event) {
                    intent.putExtra("title", ((PlanningResponse) event.getFullTag()).getSummary());
                    intent.putExtra("DESCRIPTION", ((PlanningResponse) event.getFullTag()).getDescription());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    if (!event.getTimeZone().isEmpty()) {
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(event.getTimeZone()));
                    }
                    // Clip events spanning several days to the reference day
                    Calendar start = event.getDateStart();
                    if (start.get(Calendar.DAY_OF_YEAR) < dateReference.get(Calendar.DAY_OF_YEAR)) {
                        start = (Calendar) dateReference.clone();
                        start.set(Calendar.DAY_OF_YEAR, dateReference.get(Calendar.DAY_OF_YEAR));
                        start.set(Calendar.HOUR_OF_DAY, 0);
                        start.set(Calendar.MINUTE, 0);
                        start.set(Calendar.SECOND, 0);
                        start.set(Calendar.MILLISECOND, 0);
                    }
                    Calendar end = event.getDateEnd();
                    // Same clipping for the end: an event ending on day 62 viewed on day 61 shows
                    // until 23:59:59.999 of day 61.
                    if (end.get(Calendar.DAY_OF_YEAR) > dateReference.get(Calendar.DAY_OF_YEAR)) {
                        end = (Calendar) dateReference.clone();
                        end.set(Calendar.DAY_OF_YEAR, dateReference.get(Calendar.DAY_OF_YEAR));
                        end.set(Calendar.HOUR_OF_DAY, 23);
                        end.set(Calendar.MINUTE, 59);
                        end.set(Calendar.SECOND, 59);
                        end.set(Calendar.MILLISECOND, 999);
                    }
                    SimpleDateFormat dateformatTitle = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());
                    intent.putExtra("TIME", dateformatTitle.format(start.getTime()) + "\n" + simpleDateFormat.format(start.getTime()) + " - " + simpleDateFormat.format(end.getTime()));

                    // When the event zone differs from the device zone, the start is formatted
                    // again in the device zone. Only when the two clock times differ (say 10:00 in
                    // the event zone against 09:00 locally) is a caution holding the local time
                    // added.
                    if (!Calendar.getInstance().getTimeZone().equals(TimeZone.getTimeZone(event.getTimeZone())) && !event.getTimeZone().isEmpty()) {
                        String timeZoneStart = simpleDateFormat.format(start.getTime());
                        simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        String localTimeZoneStart = simpleDateFormat.format(start.getTime());
                        if (!localTimeZoneStart.equals(timeZoneStart))
                            intent.putExtra("TIMEZONE", rootView.getContext().getString(R.string.caution_msg, simpleDateFormat.format(start.getTime())));
                    }
                    // Only the first videoconference link and the first LMS link are passed; an
                    // empty list adds no extra.
                    String location = ((PlanningResponse) event.getFullTag()).getLocation();
                    List<PlanningResponse.LinksResponse.Videconference> videoconferences = ((PlanningResponse) event.getFullTag()).getLinks().getVideoconferences();
                    if (!videoconferences.isEmpty()) {
                        intent.putExtra("LINKS", videoconferences.get(0).getUrl());
                    }
                    List<PlanningResponse.LinksResponse.Misc> lmsLinks = ((PlanningResponse) event.getFullTag()).getLinks().getLms();
                    if (!lmsLinks.isEmpty()) {
                        intent.putExtra("LMS", lmsLinks.get(0).getUrl());
                    }
                    intent.putExtra("LOCATIONS", location);
                    intent.putExtra("TEACHER", ((PlanningResponse) event.getFullTag()).getTeacher());
                    intent.putExtra("TEACHER_UID", ((PlanningResponse) event.getFullTag()).getTeacherUid());
                }
            });

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Cross-fades the image behind the clicked cell from the cell's background to the campus image
     * over the medium animation time. After the short animation time it starts the detail activity
     * with request code 1 and a shared-element transition on the clicked view. After a further
     * long animation time the image is cleared again. The view's context must be a
     * PrivateActivity.
     */
    private void transitionView(View view, Intent intent, Drawable drawable) {
        // Apply dynamic shared element transitions to the rootView
        AppCompatImageView imageView = view.findViewById(R.id.image_planning);

        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                view.getBackground(), drawable
        });
        imageView.setImageDrawable(transition);
        transition.startTransition(view.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));

        view.postDelayed(() -> {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    (AppCompatActivity) view.getContext(),
                    Pair.create(view, view.getContext().getString(R.string.animation_scrolling_activity_img))
            );

            ((PrivateActivity) view.getContext()).startActivityForResult(intent, 1, options.toBundle());
            view.postDelayed(() -> {

                imageView.setImageResource(android.R.color.transparent);
            }, view.getContext().getResources().getInteger(android.R.integer.config_longAnimTime));
        }, view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    /**
     * Highlights every day that has an event and makes a tap on a day redraw that day. The picker
     * is taken as the first child of the collapsing toolbar, and the casts throw
     * ClassCastException if the host or layout differs.
     */
    @SuppressWarnings("unchecked")
    private void prepareCalendarPickerView(View view, @NonNull List<PlanningResponse> planningViews, Date date) throws ClassCastException {
        AppBarLayout appBarLayout = ((PrivateActivity) view.getContext()).getAppBarLayout();
        CollapsingToolbarLayout collapsingToolbarLayout = appBarLayout.findViewById(R.id.collapsing_toolbar_layout);
        CalendarPickerViewPager calendarPickerView = (CalendarPickerViewPager)
                collapsingToolbarLayout.getChildAt(0);

        Collection<Date> dates = new ArrayList<>();
        Calendar start;
        Calendar end;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        try {
            for (PlanningResponse response : planningViews) {
                start = Calendar.getInstance();
                // Unlike eventOfSelectedDay, no event zone is applied here, so highlighted days
                // follow the device zone.
                start.setTimeInMillis(simpleDateFormat.parse(response.getDtstart()).getTime());
                end = Calendar.getInstance();
                end.setTimeInMillis(simpleDateFormat.parse(response.getDtend()).getTime());
                dates.add(start.getTime());
                // One date per day from the start day to the end day; start day 60 and end day 62
                // add days 60, 61 and 62. A ParseException stops the loop, and the days gathered
                // so far are still highlighted.
                while (start.get(Calendar.DAY_OF_YEAR) < end.get(Calendar.DAY_OF_YEAR)) {
                    start.set(Calendar.DAY_OF_YEAR, start.get(Calendar.DAY_OF_YEAR) + 1);
                    dates.add(start.getTime());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarPickerView.unhighlightAllDates();
        calendarPickerView.highlightDates(dates);

        // A tap recomputes the day's events, redraws the day view and title, and stores the day in
        // dateFormat so later refreshes keep it. The app bar collapses only when the day has
        // events, leaving the calendar open on empty days.
        calendarPickerView.setCellClickInterceptor(date1 -> {
            Calendar dateSelected = Calendar.getInstance();
            dateSelected.setTime(date1);
            Collection<PlanningResponse> planningViewCollection = eventOfSelectedDay(planningViews, dateSelected);
            prepareDayView(view, planningViewCollection, date1);
            updateTitle(view.getContext(), date1);

            setDateSelected(new SimpleDateFormat(dateFormat, Locale.getDefault()).format(date1));
            if (!planningViewCollection.isEmpty()) {
                appBarLayout.setExpanded(false, true);
            }
            return false;
        });
        calendarPickerView.selectDate(date);
    }

    public void setDateSelected(String dateSelected) {
        this.dateSelected = dateSelected;
    }

    /**
     * Never null: a reply without a response list reads as empty.
     */
    public List<PlanningResponse> getResponse() {
        return (response == null) ? new ArrayList<>() : response;
    }

    public void setResponse(ArrayList<PlanningResponse> response) {
        this.response = response;
    }

    /**
     * A reply without planning_available counts as available, so only an explicit false shows the
     * unavailable message.
     */
    public Boolean getPlanningAvailable() {
        return (planningAvailable != null) ? planningAvailable : true;
    }

    public void setPlanningAvailable(Boolean planningAvailable) {
        this.planningAvailable = planningAvailable;
    }


    /**
     * Equality covers only the five JSON fields; view state, the cached copy, the selected day and
     * click timing are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlanningEndpoint that = (PlanningEndpoint) o;
        if (school != null ? !school.equals(that.school) : that.school != null) return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) return false;
        if (response != null ? !response.equals(that.response) : that.response != null) return false;
        return planningAvailable != null ? planningAvailable.equals(that.planningAvailable) : that.planningAvailable == null;
    }

    /**
     * The text labels state as "title" and timestamp as "uuid".
     */
    @Override
    public String toString() {
        return "PlanningEndpoint{" +
                "school='" + school + '\'' +
                ", title='" + state + '\'' +
                ", uuid='" + timestamp + '\'' +
                ", response=" + response +
                ", planningAvailable=" + planningAvailable +
                '}';
    }
}
