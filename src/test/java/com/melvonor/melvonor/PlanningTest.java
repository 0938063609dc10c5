/*
 * Runs the planning screens under Robolectric through the CampusApi helper: picking groups in the
 * dialog, redrawing from the cache offline, picking a day in the calendar, the event detail
 * screen, the worker's change notifications and the videoconference alarms. Most tests sign in,
 * store or pick groups, open the planning section and poll with CampusApi.idleUntil until the day
 * view has drawn, then read the views back through the helpers at the bottom. titles and
 * eventCells take the DayView's first child as the grid of event cells, so nearly every assertion
 * rests on that layout. event and planningOf build PlanningEndpoint answers directly, so
 * PlanningUpdate can be called without the server.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvonor.gouvinb.calendarview.CalendarCellView;
import com.melvonor.gouvinb.dayview.DayView;
import com.melvonor.melvonor.endpoint.planning.PlanningDetailActivity;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;
import com.melvonor.melvonor.endpoint.planning.groups.PlanningGroups;
import com.melvonor.melvonor.endpoint.planning.receiver.ReceiverPlanning;
import com.melvonor.melvonor.endpoint.planning.worker.PlanningUpdate;
import com.melvonor.melvonor.endpoint.planning.worker.PlanningWorker;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Planning section (jobs D1-D7) from the launcher, against the campus API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlanningTest {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    /**
     * Used both as the stored group name and as the key into the dialog's rows, so it must match
     * the row text exactly.
     */
    static final String TD1 = "L3 Informatique - TD1";
    /**
     * Pattern of dtstart and dtend written by event; the numeric Z offset keeps the instant exact
     * whatever zone the test JVM runs in.
     */
    static final String WIRE = "yyyy-MM-dd HH:mm:ss Z";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started before every test, since each one reaches the endpoints through it, either
        // directly or through the activity.
        CampusApi.start();
    }

    // ---------------------------------------------------------------- D1, D4

    @Test
    public void groupsPickedInTheDialogReloadTheDayWithTheirEvents() {
        PrivateActivity activity = signedIn();
        CampusApi.openSection(activity, R.id.nav_planning);
        // With no stored groups the planning shows the floating card asking for groups; it must be
        // visible before it can be clicked.
        CampusApi.idleUntil(() -> activity.getCardViewFab().getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.select_groups), activity.getTextViewFab().getText().toString());

        activity.getCardViewFab().performClick();
        AlertDialog dialog = groupsDialog();
        // rows is keyed by the group's checkbox text, and a click on the row toggles that box.
        rows(dialog).get(TD1).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The positive button stores the choice and reloads asynchronously, so the test waits
        // until the first event cell exists.
        CampusApi.idleUntil(() -> !titles(activity).isEmpty());
        // titles keeps the grid's child order, here the order of the events' starts.
        assertEquals(Arrays.asList("Algorithmique avancée (CM)", "Bases de données (TD)", "Réseaux (cours à distance)"), titles(activity));
        // Both sides are lower-cased because dayTitle lower-cases its result; today's date is the
        // default day.
        assertEquals(dayTitle(new Date()), activity.getTitle().toString().toLowerCase(Locale.getDefault()));
        // Once groups are stored the card asking for them is hidden.
        assertEquals(View.GONE, activity.getCardViewFab().getVisibility());
    }

    @Test
    public void groupsDialogSearchesAndTakesAtMostThree() {
        PrivateActivity activity = signedIn();
        CampusApi.openSection(activity, R.id.nav_planning);
        CampusApi.idleUntil(() -> activity.getCardViewFab().getVisibility() == View.VISIBLE);
        activity.getCardViewFab().performClick();
        AlertDialog dialog = groupsDialog();

        ((SearchView) dialog.findViewById(R.id.planning_groups_searchview)).setQuery("td", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(TD1, "L3 Informatique - TD2"), new ArrayList<>(rows(dialog).keySet()));
        ((SearchView) dialog.findViewById(R.id.planning_groups_searchview)).setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();

        // Four clicks in order: after three are checked, the fourth click must be refused, which
        // the asserts below check.
        for (String group : new String[]{TD1, "M1 MIAGE - Groupe A", "Anglais B2", "L3 Informatique - TD2"}) {
            rows(dialog).get(group).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The row is looked up again because the list may have rebuilt its children after each
        // click.
        CompoundButton fourth = rows(dialog).get("L3 Informatique - TD2").findViewById(R.id.entry_compound);
        assertFalse(fourth.isChecked());
        assertFalse(fourth.isEnabled());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the three groups reach the server: today's L3 TD1 and M1 events, Anglais B2 is on another day
        CampusApi.idleUntil(() -> titles(activity).size() == 4);
        assertTrue(titles(activity).contains("Systèmes ERP"));
    }

    // ---------------------------------------------------------------- D1 offline, D2, D3

    @Test
    public void offlinePlanningDrawsTheKeptDayAndSaysSo() {
        // Loading online first fills the cache, so the later offline visit has a kept answer to
        // draw.
        PrivateActivity activity = planning(TD1);
        CampusApi.openSection(activity, R.id.nav_home);
        offline();
        CampusApi.openSection(activity, R.id.nav_planning);
        // Three events, the same count as online, shows the whole kept day was drawn without the
        // network.
        CampusApi.idleUntil(() -> titles(activity).size() == 3);
        // The snackbar's text view uses the Material library's id, not the app's.
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.no_internet), snackbar.getText().toString());
    }

    @Test
    public void aDayPickedInTheCalendarShowsItsEvents() {
        PrivateActivity activity = planning(TD1);
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so the cell lookup works on any date.
        tomorrow.add(Calendar.DATE, 1);

        // cell matches the calendar cell whose Date tag falls on the same year and day of year.
        cell(activity, tomorrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Génie logiciel"), titles(activity));
        assertEquals(dayTitle(tomorrow.getTime()), activity.getTitle().toString().toLowerCase(Locale.getDefault()));
        // CalendarDecorator: the picked day in the theme's primary colour, its events marked under the number
        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        TextView day = cell(activity, tomorrow).getDayOfMonthTextView();
        assertEquals(primary.data, day.getCurrentTextColor());
        // A line break in the day number's text means a marker was added under it for that day's
        // events.
        assertTrue(day.getText().toString().contains("\n"));
    }

    @Test
    public void tappingAnEventOpensItsDetailWithLinks() {
        PrivateActivity activity = planning(TD1);
        // Waits past the tap guard, since taps were made while the section opened.
        pause(600);
        eventCell(activity, "Réseaux (cours à distance)").performClick();
        // The click starts the detail asynchronously; CampusApi.follow then builds the started
        // activity.
        CampusApi.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity detail = CampusApi.follow(activity);

        assertTrue(detail instanceof PlanningDetailActivity);
        assertEquals("Réseaux (cours à distance)", text(detail, R.id.title_text));
        // Only the end is checked, as the text may carry more than the hours before them.
        assertTrue(text(detail, R.id.time_text).endsWith("16:00 - 17:30"));
        assertEquals("Karim Benali", text(detail, R.id.teachers_text));
        assertEquals("En ligne", text(detail, R.id.locations_text));
        assertEquals("Routage IP et sous-réseaux, cours en visioconférence.", text(detail, R.id.description_text));

        // The detail screen has its own tap guard, so another pause comes before its first click.
        pause(600);
        detail.findViewById(R.id.lms_row).performClick();
        // getNextStartedActivity takes the intent off the queue, so later reads see only newer
        // ones.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://lms.campus.example/course/view.php?id=318", opened.getDataString());

        // A long click copies the link to the clipboard and shows a toast instead of opening it.
        detail.findViewById(R.id.link_row).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://visio.campus.example/b/ben-x7k-2qa", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailHidesMissingRowsAndOpensALinkWithoutSchemeOverHttp() {
        // The extras leave out teachers and locations and give an empty LMS, so those three rows
        // must hide while the link row shows.
        Intent intent = new Intent(app, PlanningDetailActivity.class)
                .putExtra("title", "Soutenance").putExtra("TIME", "10:00 - 11:00")
                .putExtra("LINKS", "visio.campus.example/b/abc").putExtra("LMS", "");
        Activity detail = Robolectric.buildActivity(PlanningDetailActivity.class, intent).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.teachers_row).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.locations_row).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.lms_row).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.link_row).getVisibility());

        pause(600);
        detail.findViewById(R.id.link_row).performClick();
        assertEquals("http://visio.campus.example/b/abc", shadowOf(app).getNextStartedActivity().getDataString());

        // no browser to open it
        shadowOf(app).checkActivities(true);
        pause(600);
        detail.findViewById(R.id.link_row).performClick();
        assertEquals(app.getString(R.string.error_visio), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- D5

    @Test
    public void workerNotifiesAddedUpdatedAndDeletedEvents() throws Exception {
        PrivateActivity activity = signedIn();
        // Stores the groups the way the dialog does, without opening the planning screen.
        PlanningGroups.setCheckedList(activity.getApp(), new ArrayList<>(List.of(TD1)));
        // the first fetch has nothing to compare with
        assertEquals(ListenableWorker.Result.success(), worker().doWork());
        assertTrue(notifications().isEmpty());

        // the kept answer as it was before: without Génie logiciel, the exam elsewhere, a class since cancelled
        HttpUrl url = HttpUrl.get(new EndpointWrapper().getUrlByEndpoint("planning") + "planning");
        JsonObject kept = JsonParser.parseString(CacheManager.getFromCache(app, url, "planning")).getAsJsonObject();
        JsonArray events = kept.getAsJsonArray("response");
        JsonObject genie = find(events, "ev-l3-genie-log");
        // Removing the Génie logiciel event makes it look added, and changing the exam's location
        // makes it look updated.
        events.remove(genie);
        find(events, "ev-l3-exam-algo").addProperty("location", "Amphi B");
        // The copy keeps the Génie dates, so with a new uid it looks like a class that was later
        // deleted.
        JsonObject cancelled = genie.deepCopy();
        cancelled.addProperty("uid", "ev-cancelled");
        cancelled.addProperty("summary", "Cours annulé");
        events.add(cancelled);
        CacheManager.putInCache(app, url, "planning", kept.toString());

        // The second run compares the rewritten cache with the server's answer and notifies the
        // three changes.
        assertEquals(ListenableWorker.Result.success(), worker().doWork());
        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.planning_updated), notification.extras.getString(Notification.EXTRA_TITLE));

        // The notification's tap intent is read from its PendingIntent and launched by hand to get
        // the dialog it opens.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DialogActivity.class.getName(), tapped.getComponent().getClassName());
        Robolectric.buildActivity(DialogActivity.class, tapped).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each section of the dialog lists only its own kind of change.
        assertEquals(List.of("Génie logiciel"), rowTitles(dialog, R.id.dialog_event_added_linear_layout));
        assertEquals(List.of("Partiel d'algorithmique"), rowTitles(dialog, R.id.dialog_event_updated_linear_layout));
        assertEquals(List.of("Cours annulé"), rowTitles(dialog, R.id.dialog_event_deleted_linear_layout));

        // the notification centre lists it, seen once the dialog was shown
        shadowOf(activity).clickMenuItem(R.id.action_notification_center);
        Activity centre = CampusApi.follow(activity);
        TextView title = centre.findViewById(R.id.notification_center_title);
        assertEquals(app.getString(R.string.planning_updated), title.getText().toString());
        // A non-bold title (or the default typeface, null) marks the entry as already seen once
        // the dialog was shown.
        assertTrue(title.getTypeface() == null || title.getTypeface().getStyle() == Typeface.NORMAL);
        ((ViewGroup) centre.findViewById(R.id.notification_center_list)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Génie logiciel"), rowTitles(ShadowDialog.getLatestDialog(), R.id.dialog_event_added_linear_layout));
    }

    @Test
    public void onlyFutureChangesWithinTheWindowAreNotified() {
        // Three events: past starts 26 hours ago (-1560 minutes), far in ten days, soon in a day.
        PlanningEndpoint before = planningOf(event("past", "Cours", -26 * 60, null), event("far", "Cours", 10 * 24 * 60, null),
                event("soon", "Cours", 24 * 60, null));
        PlanningEndpoint after = planningOf(event("past", "Cours déplacé", -26 * 60, null), event("far", "Cours déplacé", 10 * 24 * 60, null),
                event("soon", "Cours", 24 * 60, null));
        // Only past and far change, both outside the window, so nothing is posted.
        new PlanningUpdate(app).notifyPlanningChange(before, after);
        assertTrue(notifications().isEmpty());

        // Past and far are missing from the new planning, yet only the change to soon is counted,
        // giving exactly one notification.
        new PlanningUpdate(app).notifyPlanningChange(before, planningOf(event("soon", "Cours déplacé", 24 * 60, null)));
        assertEquals(1, notifications().size());
    }

    // ---------------------------------------------------------------- D6

    @Test
    public void videoconferenceAlarmRingsTenMinutesBeforeWithItsNotification() throws Exception {
        // Loading the M1 group's planning schedules the alarms for its events with a
        // videoconference link.
        planning("M1 MIAGE - Groupe A");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Alarms are told apart by the TITLE kept in the bundle extra of their PendingIntent.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().stream()
                .filter(a -> "Séminaire international".equals(shadowOf(a.operation).getSavedIntent().getBundleExtra("bundle").getString("TITLE")))
                .findFirst().orElseThrow();
        // The seminar starts tomorrow at 10:00 in the Montreal zone; the alarm must fire ten
        // minutes earlier.
        long start = LocalDate.now().plusDays(1).atTime(10, 0).atZone(ZoneId.of("America/Montreal")).toInstant().toEpochMilli();
        // to the second (PlanningUpdate keeps the milliseconds of the moment it ran)
        assertEquals(start - 10 * 60_000, alarm.triggerAtTime, 999);

        // The receiver is called directly with the alarm's saved intent instead of waiting for the
        // alarm to ring.
        new ReceiverPlanning().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.visio_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.visio_detail, "Séminaire international"), notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the videoconference link itself.
        assertEquals("https://visio.campus.example/b/tre-m4n-9zz", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void alarmsSkipEventsTooCloseAndGoWhenTheLinkOrTheEventGoes() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Starting in five minutes is within the ten-minute lead, so no alarm is set.
        PlanningUpdate.prepareAlarmVisio(planningOf(event("close", "Oral", 5, "visio.campus.example/b/c")).getResponse(), app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Sixty minutes away leaves room for the lead, so one alarm is set; its intent is kept for
        // the final check.
        PlanningUpdate.prepareAlarmVisio(planningOf(event("later", "Oral", 60, "visio.campus.example/b/l")).getResponse(), app);
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent fired = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
        // The same uid without a link cancels the alarm set just before.
        PlanningUpdate.prepareAlarmVisio(planningOf(event("later", "Oral", 60, null)).getResponse(), app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // an event beyond the notification window, since removed from the planning
        PlanningEndpoint far = planningOf(event("far", "Oral", 10 * 24 * 60, "visio.campus.example/b/f"));
        PlanningUpdate.prepareAlarmVisio(far.getResponse(), app);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Even beyond the notification window, an event removed from the planning loses its alarm.
        new PlanningUpdate(app).notifyPlanningChange(far, planningOf());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // signed out: the alarm that still rings posts nothing
        new ReceiverPlanning().onReceive(app, fired);
        assertTrue(notifications().isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    static PrivateActivity signedIn() {
        // Signs in through CampusApi and casts the screen reached, which these tests expect to be
        // the signed-in activity.
        return (PrivateActivity) CampusApi.signedIn("alice.martin", "Campus2024!");
    }

    /** Signed in with these groups stored as the dialog stores them, the planning section drawn. */
    static PrivateActivity planning(String... groups) {
        PrivateActivity activity = signedIn();
        PlanningGroups.setCheckedList(activity.getApp(), new ArrayList<>(Arrays.asList(groups)));
        CampusApi.openSection(activity, R.id.nav_planning);
        // Returns once at least one event is drawn, so the groups given must have an event today.
        CampusApi.idleUntil(() -> !titles(activity).isEmpty());
        return activity;
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Lets real time go by (the screens ignore taps within 500 ms of the last one). */
    static void pause(long millis) {
        // Uses the real clock, not Robolectric's, because the guard compares real timestamps.
        long end = System.currentTimeMillis() + millis;
        CampusApi.idleUntil(() -> System.currentTimeMillis() > end);
    }

    static String dayTitle(Date date) {
        // Same pattern as the activity title, lower-cased in the default locale on both sides of
        // the asserts.
        return new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(date).toLowerCase(Locale.getDefault());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<View> eventCells(Activity activity) {
        List<View> cells = new ArrayList<>();
        DayView day = activity.findViewById(R.id.day_view);
        // Without a day view, or before it has a grid, the list stays empty.
        ViewGroup grid = day == null ? null : (ViewGroup) day.getChildAt(0);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) cells.add(grid.getChildAt(i));
        return cells;
    }

    /** The titles of the day view's events, by start. */
    static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        // Each event cell shows its title in the standard text1 view.
        for (View cell : eventCells(activity)) titles.add(((TextView) cell.findViewById(android.R.id.text1)).getText().toString());
        return titles;
    }

    private static View eventCell(Activity activity, String title) {
        // Gives the first cell with that title; an absent title gives index -1 and get throws.
        return eventCells(activity).get(titles(activity).indexOf(title));
    }

    /** A cell of the app bar's month calendar for that day. */
    private static CalendarCellView cell(PrivateActivity activity, Calendar day) {
        List<CalendarCellView> found = new ArrayList<>();
        // Calendar cells carry their Date as tag; year plus day of year picks one day whatever the
        // time of day.
        collect(activity.getAppBarLayout(), v -> {
            if (!(v instanceof CalendarCellView)) return false;
            Calendar c = Calendar.getInstance();
            c.setTime((Date) v.getTag());
            return c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
        }, found);
        // Throws if that day's cell is not in the month shown.
        return found.get(0);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> void collect(View view, Predicate<View> test, List<T> out) {
        // Depth-first, parent before children; the cast is unchecked, so the predicate must only
        // accept views of type T.
        if (test.test(view)) out.add((T) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), test, out);
        }
    }

    private static AlertDialog groupsDialog() {
        // Waits until the latest dialog is an AlertDialog that is showing and whose list has laid
        // out at least one row.
        CampusApi.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildCount() > 0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's group rows shown, by name. */
    private static Map<String, View> rows(AlertDialog dialog) {
        // Insertion order keeps the list's order, which the search assertion compares; rows not
        // laid out are absent.
        Map<String, View> rows = new LinkedHashMap<>();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            CompoundButton box = list.getChildAt(i).findViewById(R.id.entry_compound);
            // Children without the checkbox are skipped.
            if (box != null) rows.put(box.getText().toString(), list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> rowTitles(Dialog dialog, int section) {
        List<TextView> found = new ArrayList<>();
        // Gathers every event title view under that section of the dialog.
        collect(dialog.findViewById(section), v -> v.getId() == R.id.title_event, found);
        List<String> titles = new ArrayList<>();
        for (TextView t : found) titles.add(t.getText().toString());
        return titles;
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private PlanningWorker worker() {
        // Runnable::run makes the worker's task executor run on the calling thread, so doWork
        // completes synchronously here.
        return new PlanningWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(), new WorkerParameters.RuntimeExtras(),
                0, Runnable::run, null, null, null, null));
    }

    private static JsonObject find(JsonArray events, String uid) {
        // An absent uid fails the test with an AssertionError rather than returning null.
        for (JsonElement e : events) if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) return e.getAsJsonObject();
        throw new AssertionError("no event " + uid);
    }

    /** An event of an hour starting that many minutes from now, with a videoconference link or none. */
    static JsonObject event(String uid, String summary, int minutesFromNow, String visio) {
        SimpleDateFormat wire = new SimpleDateFormat(WIRE, Locale.ROOT);
        // The long multiply keeps the millisecond count in long arithmetic; 10 days is 14400
        // minutes, or 864,000,000 ms.
        long start = System.currentTimeMillis() + minutesFromNow * 60_000L;
        // Gson's lenient parser takes the unquoted keys and single quotes; a null visio leaves the
        // videoconference array empty, and the end is one hour (3,600,000 ms) after the start.
        return JsonParser.parseString(String.format("{uid: '%s', summary: '%s', dtstart: '%s', dtend: '%s', timezone: 'Europe/Paris',"
                + " location: 'Salle 1', links: {'@videoconference': [%s], '@misc': [], '@lms': []}}", uid, summary,
                wire.format(new Date(start)), wire.format(new Date(start + 3_600_000L)), visio == null ? "" : "{url: '" + visio + "'}")).getAsJsonObject();
    }

    static PlanningEndpoint planningOf(JsonObject... events) {
        // An answer with state ok and an empty response, filled with the given events in order.
        JsonObject answer = JsonParser.parseString("{state: 'ok', response: []}").getAsJsonObject();
        for (JsonObject e : events) answer.getAsJsonArray("response").add(e);
        return new Gson().fromJson(answer, PlanningEndpoint.class);
    }
}
