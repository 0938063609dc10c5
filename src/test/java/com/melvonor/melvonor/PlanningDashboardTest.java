/*
 * Checks the dashboard section of a signed-in user: the header tile counting the time to the next
 * event, the coming-up list in the header pager and in the section's own tab, its detail screen,
 * multi-day events and the offline card. Each test signs in through PlanningTest, checks the TD1
 * group and opens the dashboard with dashboard(), then waits with CampusApi.idleUntil for rows to
 * appear. rowTitles binds every adapter position into a fresh holder, so tests see rows off screen
 * too, while rowAt lays the list out by hand to get a real child view to click. The last test
 * calls the tile logic directly on an inflated row, with events placed relative to now.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment;
import com.melvonor.melvonor.endpoint.planning.DashboardEndpointPlanning;
import com.melvonor.melvonor.endpoint.planning.PlanningDetailActivity;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;
import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.melvonor.melvonor.endpoint.planning.groups.PlanningGroups;
import com.melvonor.melvonor.utils.AutoScrollViewPager;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dashboard section and its coming-up tab (jobs E1, E2, with D7) from the launcher, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlanningDashboardTest {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CampusApi.start();
    }

    @Test
    public void headerAndNextEventTileOpenThePlanningAtThatEvent() throws Exception {
        PrivateActivity activity = dashboard();
        // The tile exists only once the dashboard row is bound, so it is looked up after this
        // wait.
        CampusApi.idleUntil(() -> activity.findViewById(R.id.dashboard_first_item) != null);
        TextView tile = activity.findViewById(R.id.dashboard_first_item);
        // "-" is the tile's text when there is no next event, as the last test shows, so this wait
        // ends once an event is counted.
        CampusApi.idleUntil(() -> !"-".contentEquals(tile.getText()));
        assertEquals("Alice Martin", PlanningTest.text(activity, R.id.user_name));
        // Any of the four forms is accepted, since the next event's distance from now depends on
        // when the test runs.
        assertTrue(tile.getText().toString(), tile.getText().toString().matches("> 1min|\\d+ min|\\d+ h|~\\d+ d"));

        // the cards after the header page
        AutoScrollViewPager pager = activity.findViewById(R.id.dashboard_pager);
        // Moving the header pager on by one page shows the coming-up card and sets the toolbar
        // title to that section.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals(app.getString(R.string.section_comingup), activity.getToolbar().getTitle().toString());
        List<RecyclerView> cards = new ArrayList<>();
        // Every RecyclerView under the pager is collected, and the wait accepts whichever one
        // shows the course.
        PlanningTest.collect(pager, v -> v instanceof RecyclerView, cards);
        CampusApi.idleUntil(() -> cards.stream().anyMatch(card -> rowTitles(card).contains("Génie logiciel")));

        // Read from the kept planning answer before the click, so the expected event is the same
        // one the tile counted.
        PlanningResponse next = nextEvent();
        tile.performClick();
        CampusApi.idleUntil(() -> PlanningTest.titles(activity).contains(next.getSummary()));
        // The planning opens on the event's day, so its title, lowercased in the default locale,
        // must equal the day title built from the event's start.
        assertEquals(PlanningTest.dayTitle(new SimpleDateFormat(PlanningTest.WIRE, Locale.ROOT).parse(next.getDtstart())),
                activity.getTitle().toString().toLowerCase(Locale.getDefault()));
    }

    @Test
    public void comingUpListsTomorrowUnderItsHeaderAndOpensTheDetail() {
        PrivateActivity activity = dashboard();
        RecyclerView list = comingUp(activity);
        CampusApi.idleUntil(() -> rowTitles(list).contains("Génie logiciel"));
        // A 600 ms pause lets the list settle before the row is clicked.
        PlanningTest.pause(600);
        View row = row(list, "Génie logiciel");
        // Day headers are drawn by item decorations rather than row views, so the drawn text is
        // searched for the word for tomorrow.
        assertTrue(drawnText(list).contains(app.getString(R.string.tomorrow)));
        row.performClick();
        // peekNextStartedActivity waits without taking the intent, so follow can then use it to
        // build the detail activity.
        CampusApi.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity detail = CampusApi.follow(activity);
        assertTrue(detail instanceof PlanningDetailActivity);
        assertEquals("Génie logiciel", PlanningTest.text(detail, R.id.title_text));
        assertEquals("Sophie Garnier", PlanningTest.text(detail, R.id.teachers_text));
    }

    /** Begun yesterday, ending the day after tomorrow: listed under today and tomorrow, each time on its own day. */
    @Test
    public void anEventOfSeveralDaysRunningIsListedTodayAndTomorrow() throws Exception {
        // Starts 24 hours ago, and dtend is set two days ahead, so the event covers today and
        // tomorrow in full.
        JsonObject running = PlanningTest.event("ev-running", "Stage intensif", -24 * 60, null);
        running.addProperty("dtend", new SimpleDateFormat(PlanningTest.WIRE, Locale.ROOT)
                .format(new java.util.Date(System.currentTimeMillis() + 2 * 86_400_000L)));
        JsonObject answer = JsonParser.parseString("{state: 'ok', response: []}").getAsJsonObject();
        answer.getAsJsonArray("response").add(running);
        // For the rest of the test, the planning request is answered with only this event.
        CampusApi.answerWith("/tenant/planning", answer.toString().getBytes(StandardCharsets.UTF_8));
        try {
            RecyclerView list = comingUp(dashboard());
            CampusApi.idleUntil(() -> rowTitles(list).contains("Stage intensif"));
            List<String> times = new ArrayList<>();
            List<String> titles = rowTitles(list);
            for (int i = 0; i < titles.size(); i++) {
                // Every row of this event is clicked, so times gets one TIME extra per listed day.
                if (!titles.get(i).equals("Stage intensif")) continue;
                PlanningTest.pause(600);
                rowAt(list, i).performClick();
                CampusApi.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
                // getNextStartedActivity takes the intent off the queue, so the next pass waits
                // for a fresh one.
                times.add(shadowOf(app).getNextStartedActivity().getStringExtra("TIME"));
            }
            assertEquals(2, times.size());
            // Both days show the whole-day span because the event runs through each of them, and
            // they must still differ, by their date part.
            assertTrue(times.toString(), times.get(0).endsWith("\n00:00 - 23:59") && times.get(1).endsWith("\n00:00 - 23:59"));
            assertNotEquals(times.get(0), times.get(1));
        } finally {
            // Placed in finally so it runs whether or not the assertions above pass.
            CampusApi.answerInFront("/tenant/planning", null);
        }
    }

    @Test
    public void offlineComingUpShowsTheKeptEventsUnderALastUpdateCard() {
        PrivateActivity activity = dashboard();
        CampusApi.idleUntil(() -> rowTitles(comingUp(activity)).contains("Génie logiciel"));
        // Leaving the section before going offline means the dashboard is opened again without a
        // network instead of keeping its loaded list.
        CampusApi.openSection(activity, R.id.nav_home);
        PlanningTest.offline();

        CampusApi.openSection(activity, R.id.nav_dashboard);
        RecyclerView list = comingUp(activity);
        CampusApi.idleUntil(() -> rowTitles(list).contains("Génie logiciel"));
        // Row 0 is the card, with the kept events below it.
        TextView card = list.getChildAt(0).findViewById(R.id.internet_message);
        assertTrue(card.getText().toString(), card.getText().toString().contains(app.getString(R.string.last_update)));
    }

    @Test
    public void nextEventTileCountsInMinutesHoursOrDays() {
        View row = View.inflate(new ContextThemeWrapper(app, R.style.AppTheme), R.layout.row_dashboard, null);
        // The assertions read this row's tile after applyData, so callData must be given the row
        // before the static calls that follow.
        new DashboardEndpointPlanning().callData(row, null, null, null);
        TextView tile = row.findViewById(R.id.dashboard_first_item);
        // Each case pairs minutes ahead with the expected text: 45 stays in minutes, 150 shows
        // whole hours as 2 h rather than 2.5, and 4380 minutes, which is 73 hours, shows as about
        // 3 days.
        String[][] cases = {{"0", "> 1min"}, {"45", "45 min"}, {"150", "2 h"}, {"4380", "~3 d"}};
        for (String[] c : cases) {
            // the event already begun does not count
            DashboardEndpointPlanning.applyData(app, events(PlanningTest.event("begun", "Cours", -30, null),
                    PlanningTest.event("next", "Cours", Integer.parseInt(c[0]) + 1, null)));
            assertEquals(c[1], tile.getText().toString());
        }
        // With no events at all, the tile falls back to "-".
        DashboardEndpointPlanning.applyData(app, new ArrayList<>());
        assertEquals("-", tile.getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    private static PrivateActivity dashboard() {
        PrivateActivity activity = PlanningTest.signedIn();
        // Only TD1 is checked, and this is done before the section opens, so the first load uses
        // that choice.
        PlanningGroups.setCheckedList(activity.getApp(), new ArrayList<>(Arrays.asList(PlanningTest.TD1)));
        CampusApi.openSection(activity, R.id.nav_dashboard);
        return activity;
    }

    /** The list of the coming-up tab (not the card of the header pager). */
    private static RecyclerView comingUp(PrivateActivity activity) {
        // Fragment 0 may be missing, or still another fragment, while the section switches, so the
        // wait checks both its type and that its view exists.
        CampusApi.idleUntil(() -> activity.sectionsPagerAdapter.getFragment(0) instanceof PlaceholderDashboardFragment
                && activity.sectionsPagerAdapter.getFragment(0).getView() != null);
        return activity.sectionsPagerAdapter.getFragment(0).getView().findViewById(R.id.recycler_view);
    }

    /** The titles of all the list's rows, on screen or not (each bound as the list binds it). */
    @SuppressWarnings("unchecked")
    private static List<String> rowTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder per position avoids depending on which rows are laid out, and rows
            // without a comingup_title, such as headers or the card, give an empty string so
            // indices still match adapter positions.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.comingup_title);
            titles.add(title == null ? "" : title.getText().toString());
        }
        return titles;
    }

    /** The row of that title, scrolled into view. */
    private static View row(RecyclerView list, String title) {
        // A title that is absent gives position -1, which no child has.
        return rowAt(list, rowTitles(list).indexOf(title));
    }

    /** The row at that position, scrolled into view. */
    private static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Measuring and laying out at the current size applies the scroll at once, so the target
        // row is a child before the loop looks for it.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are matched by adapter position, since the list reuses views and child
            // order is not the adapter order.
            if (list.getChildAdapterPosition(list.getChildAt(i)) == position) return list.getChildAt(i).findViewById(R.id.comingup_card);
        }
        throw new AssertionError("no row at " + position);
    }

    /** The text the view draws, its item decorations' headers included. */
    private static String drawnText(View view) {
        StringBuilder drawn = new StringBuilder();
        // createBitmap rejects a zero width or height, so a view not yet laid out still gets a 1×1
        // bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn.append(text.subSequence(start, end)).append('\n');
            }

            @Override
            public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                drawn.append(text, index, count).append('\n');
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text).append('\n');
            }

            @Override
            public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) {
                drawn.append(text.subSequence(start, end)).append('\n');
            }

            @Override
            public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x, float y, boolean isRtl, Paint paint) {
                drawn.append(text, index, count).append('\n');
            }
        };
        view.draw(canvas);
        return drawn.toString();
    }

    /** The next event of the kept planning answer, as the tile chooses it: the first to start after now. */
    private static PlanningResponse nextEvent() throws Exception {
        // Uses the same URL the planning endpoint caches under, so getCache returns the answer the
        // app loaded.
        HttpUrl url = HttpUrl.get(new EndpointWrapper().getUrlByEndpoint("planning") + "planning");
        SimpleDateFormat wire = new SimpleDateFormat(PlanningTest.WIRE, Locale.ROOT);
        PlanningResponse next = null;
        for (PlanningResponse event : PlanningEndpoint.getCache(RuntimeEnvironment.getApplication(), url).getResponse()) {
            long start = wire.parse(event.getDtstart()).getTime();
            // Keeps the earliest start strictly after now: an event already begun is skipped, and
            // null is returned when no event lies ahead.
            if (start > System.currentTimeMillis() && (next == null || start < wire.parse(next.getDtstart()).getTime())) next = event;
        }
        return next;
    }

    private static List<PlanningResponse> events(JsonObject... events) {
        return new ArrayList<>(PlanningTest.planningOf(events).getResponse());
    }
}
