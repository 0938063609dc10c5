/*
 * Checks the transport screen: one tab per transport type, the departure rows, the map intent a
 * row starts, and how kept departures are shown offline or when the server refuses a type.
 * transportScreen opens the screen as a first start would and waits for the expected tab count and
 * a bound list. list reads the recycler view of whichever page the pager currently shows.
 * departure and wire build departure JSON with times relative to now, which is used both to seed
 * the cache and to feed the adapter directly.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.melvonor.melvonor.endpoint.transport.adapter.TransportAdapter;
import com.melvonor.melvonor.endpoint.transport.adapter.TransportResponse;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The transport section (job G1): the public screen's Transport item against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTransportTest {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CampusApi.start();
    }

    @Test
    public void oneTabPerTypeWithTheDeparturesARowOpensTheStopOnAMap() {
        Activity a = transportScreen(3);
        // The tab titles follow the types the server lists, in that order.
        assertEquals(List.of("RER", "Bus", "Tram"), tabs(a));
        View first = list(a).getChildAt(0);
        assertEquals("Évry-Courcouronnes", text(first, R.id.stop_transport_rer));
        assertEquals("D", text(first, R.id.line_item));
        // Clicking a row starts a geo intent centred on the stop's coordinates and labelled with
        // its name.
        first.performClick();
        assertEquals("geo:0,0?q=48.6246,2.4283(Évry-Courcouronnes)",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Offline, the refresh a minute later keeps the departures under the offline card. */
    @Test
    public void offlineTheMinuteRefreshShowsTheOfflineCard() {
        Activity a = transportScreen(3);
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Sixty seconds of looper time reaches the once-a-minute refresh, which then runs while
        // offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        CampusApi.idleUntil(() -> list(a).getChildAt(0).findViewById(R.id.internet_message) != null);
        // The offline card becomes row 0, and the kept departures move down one row.
        assertTrue(text(list(a).getChildAt(0), R.id.internet_message).startsWith("No internet connection.\nLast update: "));
        assertEquals("Évry-Courcouronnes", text(list(a).getChildAt(1), R.id.stop_transport_rer));
    }

    /**
     * A type of the kept model that the server now refuses (404) falls back to its kept departures under the
     * card; the ones already gone are dropped.
     */
    @Test
    public void aTypeTheServerRefusesShowsItsKeptUpcomingDepartures() throws Exception {
        // Cache entries are keyed by the full URL built from the same base the app uses, so the
        // app's requests find them.
        String base = new EndpointWrapper().getUrlByEndpoint("");
        // The kept type list names only metro, so one tab is expected; its departures lie one hour
        // in the past and one hour ahead, with a timestamp of now.
        CacheManager.putInCache(app, HttpUrl.get(base + "transports"), "transports", "{\"response\":[\"metro\"]}");
        CacheManager.putInCache(app, HttpUrl.get(base + "transports/metro"), "transport", "{\"response\":["
                + departure("Gone", -3600_000L, "") + "," + departure("Upcoming", 3600_000L, "") + "],\"timestamp\":\""
                + wire(0) + "\"}");
        Activity a = transportScreen(1);
        assertEquals(List.of("Metro"), tabs(a));
        // Two rows are expected: the card and the one departure still ahead, since the departure
        // an hour ago is not listed.
        CampusApi.idleUntil(() -> list(a).getChildCount() == 2);
        // The card starts with the last update line and has no offline line, since the network is
        // up and only the type was refused.
        assertTrue(text(list(a).getChildAt(0), R.id.internet_message).startsWith("Last update: "));
        assertEquals("Upcoming", text(list(a).getChildAt(1), R.id.stop_transport_rer));
    }

    /** A refresh that moves a departure with a message onto a row that had none shows the message. */
    @Test
    public void aRefreshedRowShowsItsMessage() {
        Activity a = transportScreen(3);
        TransportAdapter adapter = (TransportAdapter) list(a).getAdapter();
        Gson gson = new Gson();
        TransportResponse plain = gson.fromJson(departure("Plain", 3600_000L, ""), TransportResponse.class);
        TransportResponse told = gson.fromJson(departure("Told", 7200_000L, "Works tonight"), TransportResponse.class);
        // Starting with two identical rows means the second setData turns row 0 from a departure
        // without a message into one with a message, while the row view is reused.
        adapter.setData(new ArrayList<>(List.of(plain, plain)), 0, "");
        // Adapter updates are posted to the main looper, and 100 ms runs them before the row is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        adapter.setData(new ArrayList<>(List.of(told, plain)), 0, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The message is shown in the row's delay view.
        TextView message = list(a).getChildAt(0).findViewById(R.id.delay_transport_rer);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Works tonight", message.getText().toString());
    }

    /** The public screen of a first start (onboarding closed), Transport chosen in the drawer, tabs and list loaded. */
    private static Activity transportScreen(int tabs) {
        Activity a = CampusApi.launch();
        // close_button dismisses the first-start onboarding, and follow returns the activity that
        // this starts.
        a.findViewById(R.id.close_button).performClick();
        Activity shown = CampusApi.follow(a);
        ((NavigationView) shown.findViewById(R.id.nav_view)).findViewById(R.id.nav_transport).performClick();
        // Waits for the exact tab count as well as for rows, since the tabs are added as the types
        // arrive.
        CampusApi.idleUntil(() -> tabs(shown).size() == tabs && list(shown) != null && list(shown).getChildCount() > 0);
        return shown;
    }

    private static List<String> tabs(Activity a) {
        TabLayout layout = a.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < layout.getTabCount(); i++) titles.add(String.valueOf(layout.getTabAt(i).getText()));
        return titles;
    }

    /** The list of the tab shown. */
    private static RecyclerView list(Activity a) {
        ViewPager pager = a.findViewById(R.id.container);
        androidx.fragment.app.Fragment page = ((SectionsPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        // Returns null when the pager has not yet created the page or its view, so the callers'
        // waits keep polling instead of failing.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String departure(String stop, long fromNow, String message) {
        // Only the stop, the times and the message vary; time equals expected_time and
        // delayed_seconds is 0, so no delay applies.
        return "{\"coordinates\":{\"latitude\":\"48.6\",\"longitude\":\"2.4\"},\"direction\":\"Nord\",\"icon\":{\"type\":\"rer\","
                + "\"label\":\"D\",\"background_color\":\"2E8B57\",\"text_color\":\"FFFFFF\"},\"stop\":\"" + stop
                + "\",\"time\":\"" + wire(fromNow) + "\",\"expected_time\":\"" + wire(fromNow)
                + "\",\"delayed_seconds\":0,\"message\":\"" + message + "\"}";
    }

    private static String wire(long fromNow) {
        // Uses a numeric zone offset in the default zone, and Locale.ROOT keeps the digits ASCII;
        // for example, a fromNow of -3600_000 gives the time one hour ago.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ROOT).format(new Date(System.currentTimeMillis() + fromNow));
    }
}
