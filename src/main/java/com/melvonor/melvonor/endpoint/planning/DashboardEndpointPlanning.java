/*
 * Drives the planning tile on the dashboard. callData and callCachedData store the tile's root
 * view in a static field and post applyData with the cached planning response, and applyData shows
 * the time left before the next event. applyData does nothing until one of those two has run, and
 * every later call writes into the most recently stored view. get builds the planning request from
 * the login, token, timestamp, endpoint URL and the comma-joined checked planning groups. The
 * other interface methods return null or false, or do nothing, for this tile.
 */
package com.melvonor.melvonor.endpoint.planning;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.melvonor.melvonor.endpoint.planning.groups.PlanningGroups;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.PlanningWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;

public class DashboardEndpointPlanning implements Endpoint<PlanningEndpoint> {
    /**
     * Shared across instances and set by callData and callCachedData. applyData is static and
     * reads its views through this field.
     */
    private static View rootView;
    private static final String TAG = "DashboardPlanning";

    private static final String ENDPOINT_NAME = "planning";

    @Override
    public String getName(Context c) {
        return null;
    }

    @Override
    public String getName(Context context, int position) {
        return null;
    }

    @Override
    public void initFab(MelvonorActivity activity) {

    }

    @Override
    public String getCountlyName(Context context) { return null; }

    @Override
    public Call<PlanningEndpoint> get(Context c, EndpointInterface apiService) {
        // The checked groups come from the application Context cast to Config, so the app's
        // Application class must be a Config.
        return apiService.getPlanning(LoginTools.getLogin(c), LoginTools.getToken(c, ENDPOINT_NAME), LoginTools.getTimestampMethod(), new EndpointWrapper().getUrlByEndpoint( ENDPOINT_NAME) + ENDPOINT_NAME, Tools.join(",", PlanningGroups.getCheckedList((Config) c.getApplicationContext())));
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public Callback<PlanningEndpoint> objectCallback(View view) {
        return null;
    }

    @Override
    public Call callData(View v, Config config, Fragment f, Call c){
        rootView = v;
        AppCompatTextView first = v.findViewById(R.id.dashboard_first_item_title);
            first.setText(v.getResources().getText(R.string.dashboard_planning));
        AppCompatTextView textView = v.findViewById(R.id.dashboard_first_item);

        textView.setText("-");

        // The cache is keyed by the same URL that get uses, the endpoint base plus the endpoint
        // name.
        HttpUrl key = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);
        // Posting queues applyData on the view's message queue. The passed call is returned
        // unchanged, so here the tile shows only cached data.
        v.post(() -> DashboardEndpointPlanning.applyData(v.getContext(), PlanningEndpoint.getCache(v.getContext(), key).getResponse()));
        return c;
    }

    @Override
    public void callCachedData(View v){
        rootView = v;

        HttpUrl key = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);
        v.post(() -> DashboardEndpointPlanning.applyData(v.getContext(), PlanningEndpoint.getCache(v.getContext(), key).getResponse()));
    }


    public static void applyData(Context context, List<PlanningResponse> responses) {
        if (rootView != null) {
            AppCompatTextView textView = rootView.findViewById(R.id.dashboard_first_item);
            ProgressBar progressBar = rootView.findViewById(R.id.progressBar_first_item);
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            // Same pattern as the news parser, so the Dtstart and Dtend strings must match it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
            if(!responses.isEmpty()) {

                // Sort by start time, then by end time
                Collections.sort(responses, (planningResponse, planningResponse2) -> {
                    // Each Calendar is given the event's own time zone, but getTimeInMillis
                    // returns the parsed instant unchanged, so the order follows the absolute
                    // start and end times. A pair that fails to parse compares as equal.
                    // Collections.sort reorders the given list in place.
                    try {
                        Calendar calendarDtstart = Calendar.getInstance(TimeZone.getTimeZone(planningResponse.getTimezone()));
                        calendarDtstart.setTimeInMillis(sdf.parse(planningResponse.getDtstart()).getTime());
                        Calendar calendarDtstart2 = Calendar.getInstance(TimeZone.getTimeZone(planningResponse2.getTimezone()));
                        calendarDtstart2.setTimeInMillis(sdf.parse(planningResponse2.getDtstart()).getTime());

                        Calendar calendarDtend = Calendar.getInstance(TimeZone.getTimeZone(planningResponse.getTimezone()));
                        calendarDtend.setTimeInMillis(sdf.parse(planningResponse.getDtend()).getTime());
                        Calendar  calendarDtend2 = Calendar.getInstance(TimeZone.getTimeZone(planningResponse2.getTimezone()));
                        calendarDtend2.setTimeInMillis(sdf.parse(planningResponse2.getDtend()).getTime());

                        int start = Long.compare(calendarDtstart.getTimeInMillis(), calendarDtstart2.getTimeInMillis());
                        if (start == 0) return Long.compare(calendarDtend.getTimeInMillis(), calendarDtend2.getTimeInMillis());
                        else return start;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    return 0;
                });

                // Show the time left until the next upcoming event
                Calendar calendar = Calendar.getInstance();
                // The list is now ascending by start, so the first event starting after now is the
                // nearest one, and the loop breaks there. If no event lies in the future, the text
                // is left as it was.
                for(PlanningResponse planningResponse: responses) {
                    try {
                        Date dt = sdf.parse(planningResponse.getDtstart());
                        Calendar calendar2 = Calendar.getInstance(TimeZone.getTimeZone(planningResponse.getTimezone()));
                        calendar2.setTimeInMillis(dt.getTime());
                        if (calendar2.getTimeInMillis() > calendar.getTimeInMillis()) {
                            long timeLeft = calendar2.getTimeInMillis() - calendar.getTimeInMillis();
                            String s;
                            // For example, 30 minutes left gives "30 min", and 90 minutes gives
                            // toHours 1, so "1 h". 3000 minutes gives toDays 2, so "~2 " plus the
                            // day_letter string. One minute or less gives "> 1min".
                            if(TimeUnit.MILLISECONDS.toMinutes(timeLeft) <= 1)
                                s = "> 1min";
                            else
                                if(TimeUnit.MILLISECONDS.toMinutes(timeLeft) < 60)
                                    s = TimeUnit.MILLISECONDS.toMinutes(timeLeft) + " min";
                                else
                                    if(TimeUnit.MILLISECONDS.toMinutes(timeLeft) < 24*60)
                                        s = TimeUnit.MILLISECONDS.toHours(timeLeft) + " h";
                                    else
                                        s = "~" + TimeUnit.MILLISECONDS.toDays(timeLeft) + " " + context.getString(R.string.day_letter);
                            // Strings over five characters, such as "30 min" but not "5 min",
                            // switch to the Subhead appearance. The one-argument setTextAppearance
                            // exists only from API 23, so older versions use the overload that
                            // takes a Context.
                            if (s.length() > 5) {
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                                    textView.setTextAppearance(context, R.style.TextAppearance_AppCompat_Subhead);
                                else
                                    textView.setTextAppearance(R.style.TextAppearance_AppCompat_Subhead);
                            }
                            textView.setText(s);
                            // The click opens the planning at this event's start, which requires
                            // the context to be a PrivateActivity.
                            textView.setOnClickListener(v -> PlanningWrapper.callPlanning(((PrivateActivity) context), planningResponse.getDtstart()));
                            break;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no events the tile shows a dash, and its click opens the planning without a
                // date.
                textView.setText("-");
                textView.setOnClickListener(v -> PlanningWrapper.callPlanning(((PrivateActivity) context)));

            }
        }
    }

}
