/*
 * Drives the campus map screen through its bottom sheet list, toolbar search, map markers and
 * location, with CampusApi answering the requests. Every UI test starts from planScreen, which
 * opens the public screen's plan entry and waits for the first list. It then moves with tapRow,
 * tapMarker, back and pick, and each of these ends in settle so the next tap is not dropped and
 * posted work has run. Assertions read the sheet title, the row titles and the marker titles
 * listed inside the map view. The last test runs PlanWorker directly and checks the cache the map
 * fragment reads.
 */
package com.melvonor.melvonor;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.melvonor.melvonor.endpoint.appschomap.ImageActivity;
import com.melvonor.melvonor.endpoint.appschomap.MelvonorMapFragment;
import com.melvonor.melvonor.endpoint.appschomap.PinView;
import com.melvonor.melvonor.endpoint.appschomap.model.Plan;
import com.melvonor.melvonor.endpoint.appschomap.worker.PlanWorker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The campus map section (jobs F1-F5): the public screen's Plan item against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapPlanTest {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CampusApi.start();
        // Granted up front so the map does not start a permission request; the distance test
        // denies it again before opening the screen.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
    }

    @Test
    public void planShowsTheCampusTreeWithMarkersForwardAndBack() {
        Activity a = planScreen();
        assertEquals("Campus map", title(a));
        // A row shows its place's child count in parentheses, while a place without children, like
        // the library in the next list, shows none.
        assertEquals(List.of("Campus d'Évry (4)"), rows(a));
        // At the root only the campus has a marker.
        assertEquals(List.of("Campus d'Évry"), markers(a));

        // Tapping a marker opens that place: the sheet lists its four children, and the map shows
        // the campus marker plus one marker per child.
        tapMarker(a, "Campus d'Évry");
        assertEquals("Campus d'Évry", title(a));
        assertEquals(List.of("Bâtiment IBGBI (2)", "Bâtiment Maupertuis (1)", "Bibliothèque universitaire",
                "Services en ligne (1)"), rows(a));
        assertEquals(List.of("Campus d'Évry", "Bâtiment IBGBI", "Bâtiment Maupertuis", "Bibliothèque universitaire",
                "Services en ligne"), markers(a));

        // Row 0 is the first child, and its markers are the building followed by its two rooms,
        // matching the (2) on its row.
        tapRow(a, 0);
        assertEquals("Bâtiment IBGBI", title(a));
        assertEquals(List.of("Bâtiment IBGBI", "Salle 101", "Amphi Gabriel Lippmann"), markers(a));

        // Back returns one level up the tree, restoring the campus title.
        back(a);
        assertEquals("Campus d'Évry", title(a));
        // a place without coordinates: its markers stand at the campus, and a tap on one keeps the list shown
        tapRow(a, 3);
        assertEquals(List.of("Services en ligne", "Assistance numérique"), markers(a));
        tapMarker(a, "Assistance numérique");
        assertEquals("Services en ligne", title(a));
        back(a);
        // Two backs are needed: the first leaves Services en ligne, the second leaves the campus
        // for the root list.
        back(a);
        assertEquals("Campus map", title(a));
        assertEquals(List.of("Campus d'Évry"), markers(a));
    }

    /**
     * A part of a title or the title as shown (accents and all) is found, and picked again after going back it opens
     * that place again.
     */
    @Test
    public void searchByTheShownTitleAgainAfterGoingBack() {
        Activity a = planScreen();
        // Lowercase "lippmann" finds a title with a capital L, so matching ignores case; pick also
        // asserts that there is exactly one result.
        pick(a, "lippmann");
        assertEquals("Amphi Gabriel Lippmann", title(a));
        pick(a, "Scolarité");
        assertEquals("Scolarité", title(a));
        // Back from a place opened by search goes to its parent in the tree, not to the place
        // shown before the search.
        back(a);
        assertEquals("Bâtiment Maupertuis", title(a));
        // The same query a second time must still give a single result, and that result must open
        // the place again.
        pick(a, "Scolarité");
        assertEquals("Scolarité", title(a));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leafGivesDirectionsAndItsInteriorPlanWithThePin() {
        Activity a = planScreen();
        // Three taps on the first row walk from the campus to its first building, then to that
        // building's first room, which is a leaf.
        tapRow(a, 0);
        tapRow(a, 0);
        tapRow(a, 0);
        assertEquals("Salle 101", title(a));
        // A one-element array holds the map because the callback lambda can only assign through an
        // effectively final reference.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof MelvonorMapFragment).findFirst().get()
                .getChildFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers on the main looper, so settle runs the callback before map[0] is
        // read.
        settle();
        // The camera centres on the leaf's coordinates at zoom 17, and the directions intent below
        // carries the same pair as its destination.
        assertEquals(new LatLng(48.6279, 2.4399), map[0].getCameraPosition().target);
        assertEquals(17f, map[0].getCameraPosition().zoom, 0f);

        // The directions button is on the first row of the leaf's list.
        list(a).getChildAt(0).findViewById(R.id.direction).performClick();
        assertEquals("http://maps.google.com/maps?daddr=48.6279,2.4399",
                shadowOf(app).getNextStartedActivity().getDataString());

        // Robolectric records started activities without launching them, so the intent is taken
        // from the shadow and ImageActivity is built from it by hand.
        a.findViewById(R.id.inner_plan).performClick();
        Intent plan = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), plan.getComponent().getClassName());
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, plan).setup().get();
        PinView pinView = image.findViewById(R.id.img_test);
        // The pin is set once the plan image has loaded, so the test waits for it before comparing
        // position and title.
        CampusApi.idleUntil(() -> pinView.getPin() != null);
        assertEquals(new PointF(312, 188), pinView.getPin());
        assertEquals("Salle 101", image.getTitle().toString());
    }

    /** First start: the map asks for the location; once granted (answer handed on by the screen) a fix gives the distance. */
    @Test
    public void distanceShownOnceALocationFixIsSet() {
        // With the permission denied, opening the map requests it, and Robolectric records that
        // request as a started activity with the REQUEST_PERMISSIONS action.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        Activity a = planScreen();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // Robolectric does not answer the request, so the result is handed to the activity by hand
        // after the shadow has granted the permission, which lets any check made while handling
        // the result pass.
        a.onRequestPermissionsResult(99, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        tapRow(a, 0);
        TextView distance = a.findViewById(R.id.distance_bottom_sheet);
        // Before any location fix the distance line stays hidden.
        assertEquals(View.GONE, distance.getVisibility());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.6365); // 0.01 degree north of the campus: 1112 m
        fix.setLongitude(2.4376);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation delivers the fix to the registered listeners, and the 1112 m to the
        // campus is shown rounded to one decimal as 1.1 km.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
        assertEquals(View.VISIBLE, distance.getVisibility());
        assertEquals("1.1 km", distance.getText().toString());
    }

    @Test
    public void planWorkerFillsTheCacheTheMapReadsOffline() {
        // The cache starts empty, so anything read afterwards can only come from this worker run.
        assertTrue(MelvonorMapFragment.getCache(app).isEmpty());
        // The worker is built directly, with an inline executor and null for the remaining
        // services, and doWork runs on the test thread.
        PlanWorker worker = new PlanWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null));
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        List<Plan> cached = MelvonorMapFragment.getCache(app);
        assertEquals("Campus d'Évry", cached.get(0).getTitle());
        // Four children: the same count the root row shows as (4).
        assertEquals(4, cached.get(0).getSublocations().size());
    }

    /** The public screen of a first start (onboarding closed), Plan chosen in the drawer, its list loaded. */
    private static Activity planScreen() {
        Activity shown = CampusApi.launchPublic();
        ((NavigationView) shown.findViewById(R.id.nav_view)).findViewById(R.id.nav_plan).performClick();
        // Waits until the list has bound at least one row, then settles so that the first tap
        // falls outside the ignored window.
        CampusApi.idleUntil(() -> list(shown) != null && list(shown).getChildCount() > 0);
        settle();
        return shown;
    }

    /** Lets the main looper and the clock go on (taps are ignored within 300 ms of the last). */
    private static void settle() {
        try {
            // The sleep lets wall time pass the 300 ms window, then idleFor runs the main looper's
            // posted and delayed work up to 1.5 s ahead.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycler_bottom_sheet);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_bottom_sheet)).getText().toString();
    }

    private static List<String> rows(Activity a) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(a).getChildCount(); i++) {
            // Each row's title view holds the text asserted in rows, count suffix included.
            rows.add(((TextView) list(a).getChildAt(i).findViewById(R.id.title_plan)).getText().toString());
        }
        return rows;
    }

    /** The marker titles, as the map stand-in lists them in its view. */
    private static List<String> markers(Activity a) {
        // Markers are listed as TextViews inside the first child of the map view, one per marker,
        // in the order the map holds them.
        ViewGroup map = (ViewGroup) ((ViewGroup) a.findViewById(R.id.mapView)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            titles.add(((TextView) map.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private static void tapMarker(Activity a, String title) {
        ViewGroup map = (ViewGroup) ((ViewGroup) a.findViewById(R.id.mapView)).getChildAt(0);
        for (int i = 0; i < map.getChildCount(); i++) {
            // Every marker with exactly this title is clicked, so duplicate titles would each be
            // tapped.
            if (((TextView) map.getChildAt(i)).getText().toString().equals(title)) map.getChildAt(i).performClick();
        }
        settle();
    }

    private static void tapRow(Activity a, int position) {
        // Only rows already laid out as children can be tapped; a position past the shown ones
        // makes getChildAt return null.
        list(a).getChildAt(position).performClick();
        settle();
    }

    private static void back(Activity a) {
        a.onBackPressed();
        settle();
    }

    /** Opens the toolbar's search, types the query and taps the only result. */
    private static void pick(Activity a, String query) {
        android.view.MenuItem item = ((MelvonorActivity) a).getToolbar().getMenu().findItem(R.id.action_search);
        // Expanding the search action creates its SearchView, and settle lets it attach before the
        // query is set.
        item.expandActionView();
        settle();
        ((SearchView) item.getActionView()).setQuery(query, false);
        settle();
        RecyclerView results = a.findViewById(R.id.recycler_search);
        // Exactly one match is required, so a query that also hits another title fails here.
        assertEquals(1, results.getChildCount());
        results.getChildAt(0).performClick();
        settle();
    }
}
