/*
 * Refreshes the user's planning in the background and turns the difference between the cached
 * planning and a freshly fetched one into a notification, a notification-center entry and
 * on-screen refreshes. The one-argument notifyPlanningChange fetches the planning with a blocking
 * Retrofit call and passes the result to the two-argument overload. That overload notifies
 * observers, reschedules video-conference alarms, and then compares events by uid into added,
 * updated and deleted lists, counting only future events inside a day window. Video-conference
 * alarms use the event uid's hashCode as their request code, which prepareAlarmVisio,
 * removeAlarmVisio and removeAllAlarmVisio all share so that later calls can replace or cancel
 * earlier alarms.
 */
package com.melvonor.melvonor.endpoint.planning.worker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.BuildConfig;
import com.melvonor.melvonor.DialogActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.coming.ComingUpEndpoint;
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;
import com.melvonor.melvonor.endpoint.planning.PlanningFragment;
import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.melvonor.melvonor.endpoint.planning.groups.PlanningGroups;
import com.melvonor.melvonor.endpoint.planning.receiver.ReceiverPlanning;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.notificationcenter.adapter.NotificationCenterModel;
import com.melvonor.melvonor.observer.ObservableInterface;
import com.melvonor.melvonor.observer.ObserverChange;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.config.PlanningConfig;
import com.melvonor.melvonor.utils.notification.NotificationHelper;
import com.melvonor.melvonor.utils.notification.NotificationModel;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.PlanningWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Extends ContextWrapper so that getString, getApplicationContext and NotificationHelper(this) all
 * work through the wrapped context.
 */
public class PlanningUpdate extends ContextWrapper implements ObservableInterface {

    /**
     * The Z in the pattern reads the zone offset in each dtstart string, so parsing yields an
     * absolute instant that can be compared with the current time.
     */
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
    /**
     * Used as both the notification id and the PendingIntent request code, so each planning
     * notification reuses one pending intent, and FLAG_UPDATE_CURRENT swaps in the latest extras.
     */
    private static final Integer ID = 1;
    private static final String TAG = PlanningUpdate.class.getSimpleName();
    ArrayList<ObserverChange> observers = new ArrayList<ObserverChange>();

    public PlanningUpdate(Context base) {
        super(base);
    }

    /**
     * Blocking network call, so it must run off the main thread, which Android forbids for network
     * I/O. Returns true only when the HTTP response is successful and the comparison has run.
     * Returns false on a non-success status or on any of the caught exceptions.
     */
    public boolean notifyPlanningChange(PlanningEndpoint oldPlanning) {
        EndpointWrapper endpointWrapper = new EndpointWrapper();
        String url = endpointWrapper.getUrlByEndpoint("planning");
        OkHttpClient client = NetworkUtils.clientJobs(getApplicationContext(), "planning");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EndpointInterface planService = retrofit.create(EndpointInterface.class);
        // Sends the login, the planning token, a timestamp, the full planning URL and the checked
        // group ids joined by commas. The cast requires the application object to be a Config.
        Call<PlanningEndpoint> call = planService.getPlanning(LoginTools.getLogin(getApplicationContext()),
                LoginTools.getToken(getApplicationContext(), "planning"),
                LoginTools.getTimestampMethod(),
                endpointWrapper.getUrlByEndpoint("planning") + "planning",
                Tools.join(",", PlanningGroups.getCheckedList((Config) getApplicationContext())));
        try {
            Response<PlanningEndpoint> response = call.execute();
            if (response.isSuccessful()) {
                notifyPlanningChange(oldPlanning, response.body());
                return true;
            }
        } catch (IOException | IncompatibleClassChangeError | IllegalStateException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true when calTest falls no more than MAX_DAYS_NOTIFICATION days after calCurrent. In
     * the same year it returns true for an earlier calTest too, so callers check "after" first.
     * Across a year boundary it adds the days left in the current year to calTest's day of year.
     * For example, day 360 of a 365-day year against day 5 of the next gives 365 − 360 + 5 = 10.
     * The method mutates calCurrent, so callers build a fresh one before each use.
     */
    private boolean testMaxDays(Calendar calCurrent, Calendar calTest) {
        if (calCurrent.get(Calendar.YEAR) == calTest.get(Calendar.YEAR))
            return !(calTest.get(Calendar.DAY_OF_YEAR) - calCurrent.get(Calendar.DAY_OF_YEAR) > BuildConfig.MAX_DAYS_NOTIFICATION);
        else {
            int nbDays = calCurrent.get(Calendar.DAY_OF_YEAR);
            // Moving to December 31 makes DAY_OF_YEAR equal to the year's length (365 or 366), so
            // the subtraction gives the days remaining after the current date.
            calCurrent.set(Calendar.MONTH, Calendar.DECEMBER);
            calCurrent.set(Calendar.DATE, 31);
            nbDays = calCurrent.get(Calendar.DAY_OF_YEAR) - nbDays;
            nbDays += calTest.get(Calendar.DAY_OF_YEAR);
            return !(nbDays > BuildConfig.MAX_DAYS_NOTIFICATION);
        }
    }

    public void notifyPlanningChange(PlanningEndpoint oldPlanning, PlanningEndpoint newPlanning) {
        // Registers the observer and hands it the new planning before any comparison, so observers
        // get it even when the old planning has no state.
        addObserver(ObserverChange.getInstance());
        notifyObserver(newPlanning);

        // Alarms are rebuilt from the new list no matter what the comparison below finds.
        prepareAlarmVisio(newPlanning.getResponse(), getApplicationContext());

        // only compare when the previous planning has a state
        try {
            if (!oldPlanning.getState().isEmpty()) {
                List<PlanningResponse> newListResponse = newPlanning.getResponse();
                List<PlanningResponse> oldListResponse = oldPlanning.getResponse();
                List<PlanningResponse> arrayAdd = new ArrayList<>();
                List<PlanningResponse> arrayUpdate = new ArrayList<>();
                List<PlanningResponse> arrayDelete = new ArrayList<>();

                // Init variables
                boolean isPresent;
                Calendar calCurrent;
                Calendar calResponse;

                for (PlanningResponse responseNew : newListResponse) {
                    isPresent = false;
                    calCurrent = Calendar.getInstance();

                    calResponse = Calendar.getInstance();
                    // One unparsable dtstart throws ParseException, which abandons the whole
                    // comparison, so no notification is sent at all.
                    calResponse.setTimeInMillis(simpleDateFormat.parse(responseNew.getDtstart()).getTime());
                    for (PlanningResponse responseOld : oldListResponse) {
                        if (responseNew.getUid().equals(responseOld.getUid()) && calResponse.getTime().after(calCurrent.getTime())) {
                            isPresent = true;
                            // An event is marked updated only when it is inside the window and its
                            // end, start, summary or location differs. The break stops the search
                            // at the first matching uid.
                            if (testMaxDays(calCurrent, calResponse) && !(
                                    responseNew.getDtend().equals(responseOld.getDtend())
                                            && responseNew.getDtstart().equals(responseOld.getDtstart())
                                            && responseNew.getSummary().equals(responseOld.getSummary())
                                            && responseNew.getLocation().equals(responseOld.getLocation())))
                                    arrayUpdate.add(responseNew);
                            break;
                        }
                    }
                    if (!isPresent && calResponse.getTime().after(calCurrent.getTime()) && testMaxDays(calCurrent, calResponse))
                        arrayAdd.add(responseNew);
                }

                // Unlike the first loop, the uid match here ignores the start time, so any event
                // still listed in the new planning is never treated as deleted.
                for (PlanningResponse responseOld : oldListResponse) {
                    isPresent = false;
                    calCurrent = Calendar.getInstance();

                    calResponse = Calendar.getInstance();
                    calResponse.setTimeInMillis(simpleDateFormat.parse(responseOld.getDtstart()).getTime());
                    for (PlanningResponse responseNew : newListResponse) {
                        if (responseNew.getUid().equals(responseOld.getUid())) {
                            isPresent = true;
                        }
                    }
                    // An event is deleted when its uid is gone from the new list, it would have
                    // started in the future and it is within the day window. Its alarm goes
                    // whatever the window: the request code is the uid's hashCode, the same one
                    // prepareAlarmVisio used to schedule it.
                    if (!isPresent) removeAlarmVisio(getApplicationContext(), responseOld.getUid().hashCode());
                    if (!isPresent && calResponse.getTime().after(calCurrent.getTime()) && testMaxDays(calCurrent, calResponse))
                        arrayDelete.add(responseOld);
                }

                // The notification and the UI refreshes happen only when at least one of the three
                // lists has an entry.
                if (!arrayAdd.isEmpty() || !arrayUpdate.isEmpty() || !arrayDelete.isEmpty()) {
                    ObjectPlanningUpdate objectPlanningUpdate = new ObjectPlanningUpdate(arrayUpdate, arrayAdd, arrayDelete);
                    // Building the notification also writes the notification-center entry as a
                    // side effect.
                    new NotificationHelper(this).sendNotification(prepareNotificationPlanning(objectPlanningUpdate));

                    // The current activity is null when nothing is in the foreground, and then
                    // only the notification is shown. The cast assumes any activity present is an
                    // AppCompatActivity.
                    AppCompatActivity activity = (AppCompatActivity) ((Config) getApplicationContext()).getCurrentActivity();
                    if (activity != null) {
                        Fragment fragment = Tools.getVisibleFragment(activity);
                        if (fragment != null) {
                            if (fragment instanceof PlanningFragment) {
                                // This method can run on the background thread used by the
                                // blocking fetch, so adapter updates are posted to the UI thread.
                                activity.runOnUiThread(() ->
                                        PlanningFragment.getEndpointNotify().notifyAdapter(newPlanning, getApplicationContext())
                                );
                            } else if (fragment instanceof PlaceholderDashboardFragment) {
                                // On the dashboard, the badge and the ComingUp endpoint adapters
                                // are refreshed instead of the planning list.
                                activity.runOnUiThread(((PlaceholderDashboardFragment) fragment)::setupBadge);
                                for (Endpoint endpoint : PlaceholderDashboardFragment.getEndpointNotify()) {
                                    if (endpoint instanceof ComingUpEndpoint) {
                                        activity.runOnUiThread(() ->
                                                endpoint.notifyAdapter(newPlanning, getApplicationContext())
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the notification for a planning change. Its tap intent opens DialogActivity with the
     * added, updated and deleted lists attached.
     */
    private NotificationModel prepareNotificationPlanning(ObjectPlanningUpdate objectPlanningUpdate) {
        NotificationModel notificationModel = new NotificationModel();

        String title = getString(R.string.planning_updated);
        notificationModel.setTitle(title);

        String description = getString(R.string.planning_updated_sentence);
        notificationModel.setContent(description);

        notificationModel.setId(ID);

        // setForNotificationCenter stores the entry and returns the id, which is set on the object
        // again here before it goes into the intent.
        objectPlanningUpdate.setId(setForNotificationCenter(objectPlanningUpdate, title, description));
        notificationModel.setObject(objectPlanningUpdate);

        // API 24 (N) and later get the vector icon; older versions get the bitmap version.
        notificationModel.setDrawable(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? R.drawable.ic_event_white_vector_24dp : R.drawable.ic_event_white_24dp);

        Intent notificationIntent = new Intent(this, DialogActivity.class);
        notificationIntent.putExtra(PlanningWrapper.getPlanningKey(), objectPlanningUpdate);
        // With the same request code, FLAG_UPDATE_CURRENT replaces the extras of any existing
        // intent. FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        PendingIntent pendIntent = PendingIntent.getActivity(
                this,
                ID,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationModel.setPendingIntent(pendIntent);

        notificationModel.setType("");

        // The channel id and the channel name come from the same string resource.
        notificationModel.setChannelId(getString(R.string.action_planning));
        notificationModel.setRecordCountly(getString(R.string.countly_notification_planning));
        notificationModel.setChannelName(getString(R.string.action_planning));

        return notificationModel;
    }

    /**
     * Reads the cached notification-center list, puts the new entry first, keeps at most 30
     * entries, writes the list back, and returns the entry's hashCode as its id.
     */
    private int setForNotificationCenter(ObjectPlanningUpdate objectPlanningUpdate, String title, String description) {
        ArrayList<NotificationCenterModel> listNotificationCenter = null;
        Type type = new TypeToken<List<NotificationCenterModel>>() {
        }.getType();

        try {
            // A read failure or an empty cache leaves the list null, so a new list is started
            // instead.
            listNotificationCenter = new CacheManager(getApplicationContext(), "notification_center", true).get("notification_center", type);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listNotificationCenter == null)
            listNotificationCenter = new ArrayList<>();

        NotificationCenterModel notificationCenterModel = new NotificationCenterModel()
                .setType(PlanningWrapper.getPlanningKey())
                .setDate(Calendar.getInstance().getTimeInMillis())
                .setTitle(title)
                .setDescription(description);

        // The id is set before the object is serialized into the tag, so the stored JSON carries
        // it.
        objectPlanningUpdate.setId(notificationCenterModel.hashCode());
        notificationCenterModel.setTag(new Gson().toJson(objectPlanningUpdate));
        // The newest entry goes at index 0. With 30 stored entries the list grows to 31, and the
        // subList below saves the first 30, dropping the oldest.
        listNotificationCenter.add(0, notificationCenterModel);

        try {
            new CacheManager(getApplicationContext(), "notification_center", true).put("notification_center", listNotificationCenter.subList(0, Math.min(listNotificationCenter.size(), 30)), new TypeToken<ArrayList<NotificationCenterModel>>() {
            }.getType(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return notificationCenterModel.hashCode();
    }

    @Override
    public void addObserver(ObserverChange obs) {
        observers.add(obs);
    }

    @Override
    public void removeObserver(ObserverChange obs) {
        observers.remove(obs);
    }

    @Override
    public void notifyObserver(Object response) {
        // Each registered observer receives the application context along with the response; an
        // observer added twice is called twice.
        for (ObserverChange observer : observers) {
            observer.updateObserver(getApplicationContext(), response);
        }
    }

    /**
     * Cancels an alarm by recreating a matching PendingIntent: same receiver class and same
     * request code. Extras play no part in PendingIntent matching. FLAG_CANCEL_CURRENT cancels the
     * existing pending intent before the new one is handed to AlarmManager.cancel.
     */
    public static void removeAlarmVisio(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, ReceiverPlanning.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    public static void removeAllAlarmVisio(Context context) {
        // Works from the cached planning rather than the network, and only events with
        // video-conference links get a cancel call.
        List<PlanningResponse> list = PlanningEndpoint.getCache(context, HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint("planning") + "planning")).getResponse();

        if (list != null) {
            for (PlanningResponse planningResponse : list) {
                if (!planningResponse.getLinks().getVideoconferences().isEmpty()) {
                    removeAlarmVisio(context, planningResponse.getUid().hashCode());
                }
            }
        }
    }

    /**
     * Does nothing when video notifications are disabled in PlanningConfig. Otherwise, each future
     * event with a video link gets an exact wake-up alarm carrying its title, its first link URL
     * and its uid hash. Each event without a link has any alarm for its uid cancelled, so an event
     * that loses its link also loses its alarm.
     */
    public static void prepareAlarmVisio(List<PlanningResponse> list, Context context) {

        if (!PlanningConfig.getVisioNotifEnable())
            return;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
        Calendar calCurrent = Calendar.getInstance();

        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getLinks().getVideoconferences().isEmpty()) {

                Calendar calResponse = Calendar.getInstance();

                try {
                    calResponse.setTimeInMillis(simpleDateFormat.parse(list.get(i).getDtstart()).getTime());

                    // A future start does not guarantee a future alarm. An event starting in four
                    // minutes gives an alarm six minutes in the past, so alarmTime is negative and
                    // nothing is scheduled.
                    if (calResponse.after(calCurrent)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", list.get(i).getSummary());
                        bundle.putString("LINKS", list.get(i).getLinks().getVideoconferences().get(0).getUrl());
                        bundle.putInt("ID", list.get(i).getUid().hashCode());

                        Intent intent = new Intent(context, ReceiverPlanning.class);
                        intent.putExtra("bundle", bundle);
                        // Reusing the uid hash with FLAG_UPDATE_CURRENT means rescheduling the
                        // same event updates its extras, and setExact with a matching intent
                        // replaces the earlier alarm.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, list.get(i).getUid().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        // the alarm fires ten minutes before the event starts
                        Calendar calAlarm = Calendar.getInstance();
                        calAlarm.setTimeInMillis(calResponse.getTimeInMillis() - 600000L);

                        Calendar calAlarmExact = Calendar.getInstance();
                        // set() copies fields down to seconds but leaves the millisecond field
                        // from when getInstance ran, so the trigger can differ from calAlarm by
                        // less than a second.
                        calAlarmExact.set(calAlarm.get(Calendar.YEAR), calAlarm.get(Calendar.MONTH), calAlarm.get(Calendar.DATE), calAlarm.get(Calendar.HOUR_OF_DAY), calAlarm.get(Calendar.MINUTE), calAlarm.get(Calendar.SECOND));

                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                        // The delay in milliseconds from now until the alarm; it is used only to
                        // skip alarms already due.
                        final long alarmTime = calAlarmExact.getTime().getTime() - Calendar.getInstance().getTime().getTime();

                        if (alarmManager != null && alarmTime > 0) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calAlarmExact.getTimeInMillis(), pendingIntent);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // Events without a video link have their alarm cancelled.
                removeAlarmVisio(context, list.get(i).getUid().hashCode());
            }
        }
    }
}
