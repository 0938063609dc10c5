/*
 * Drives the app's shell under Robolectric through the CampusApi helpers: launches, sign-ins,
 * drawer sections, toolbar items and back presses, then checks what the resulting activity shows.
 * Before each test, setUp starts CampusApi and grants location access. After each test,
 * WorkManagerReset clears singletons that would otherwise carry over inside the shared sandbox.
 * Waits go through CampusApi.idleUntil, either on a condition or on elapsed time through
 * waitMillis.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.melvonor.melvonor.endpoint.appschomap.MelvonorMapFragment;
import com.melvonor.melvonor.endpoint.appschomap.adapter.MelvonorMapViewHolder;
import com.melvonor.melvonor.endpoint.categories.SearchCategoriesActivity;
import com.melvonor.melvonor.endpoint.fcm.FcmMessagingService;
import com.melvonor.melvonor.endpoint.studentcard.StudentCardFragment;
import com.melvonor.melvonor.login.LoginActivity;
import com.melvonor.melvonor.onboarding.OnBoardingActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Jobs A1-A8: the app's start, the start screen, the drawer and its sections, tabs, search, back, themes. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Without this, the second test's app start would throw because WorkManager is already
     * initialized in this sandbox, and a snackbar left from one test could block the next test's
     * snackbar.
     */
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    @Before
    public void setUp() {
        // Every test reaches the app through CampusApi, so CampusApi is started here before any
        // launch.
        CampusApi.start();
        // the map asks for the position: granted earlier
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void appStartPreparesWorkChannelsAndProspectTopic() {
        // A plain launch with nobody signed in is enough to set up WorkManager, the notification
        // channels and the topic subscription.
        CampusApi.launch();
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(WorkManagerImpl.getInstance());
        // Each channel is keyed as id=name, so one set comparison checks both; the expected keys
        // use the same string for the id and the name, and any extra channel makes the sets
        // differ.
        Set<String> channels = new HashSet<>();
        for (NotificationChannel channel : app.getSystemService(NotificationManager.class).getNotificationChannels()) {
            channels.add(channel.getId() + "=" + channel.getName());
        }
        Set<String> expected = new HashSet<>();
        for (int name : new int[] {R.string.action_messaging, R.string.action_planning, R.string.visio_channel}) {
            expected.add(app.getString(name) + "=" + app.getString(name));
        }
        assertEquals(expected, channels);
        // The launch alone must subscribe to this exact topic, with no sign-in.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("android-ueve-prospect"));
    }

    @Test
    public void startScreenIsOnboardingThenPublicThenPrivateOnceLoggedIn() {
        Activity first = CampusApi.launch();
        // On a first start, the launcher shows onboarding.
        assertTrue(first instanceof OnBoardingActivity);
        first.findViewById(R.id.close_button).performClick();
        // follow hands back the activity the click started; only leaving onboarding matters here.
        CampusApi.follow(first);
        Activity again = CampusApi.launch();
        // Once onboarding is closed, a new launch skips it and opens the public shell, which has
        // the drawer.
        assertTrue(again instanceof PublicActivity);
        assertNotNull(again.findViewById(R.id.nav_view));
        shadowOf(again).clickMenuItem(R.id.login);
        // Signing in on the login screen, reached through the drawer's login item, must lead to
        // the private shell.
        assertTrue(CampusApi.signIn(CampusApi.follow(again), "alice.martin", "Campus2024!") instanceof PrivateActivity);
        // A later launch goes straight to the private shell, so the sign-in outlasts the activity
        // where it was made.
        assertTrue(CampusApi.launch() instanceof PrivateActivity);
    }

    @Test
    public void eachDrawerItemOpensItsSectionTabs() {
        MelvonorActivity activity = (MelvonorActivity) CampusApi.signedIn("alice.martin", "Campus2024!");
        // Each pair is a drawer item id and the toolbar title string it must set. The loop opens
        // them in this order, so the problem report is the last section shown.
        int[][] sections = {
                {R.id.nav_home, R.string.action_about}, {R.id.nav_dashboard, R.string.action_dashboard},
                {R.id.nav_planning, R.string.action_planning}, {R.id.nav_press, R.string.action_press},
                {R.id.nav_webviews, R.string.action_webviews}, {R.id.nav_messaging, R.string.action_messaging},
                {R.id.nav_social, R.string.action_social}, {R.id.nav_contact, R.string.action_contact},
                {R.id.nav_plan, R.string.action_plan}, {R.id.nav_transport, R.string.action_transport},
                {R.id.nav_form_problem_report, R.string.action_form_problem_report}};
        for (int[] section : sections) {
            String name = activity.getString(section[1]);
            CampusApi.openSection(activity, section[0]);
            waitMillis(1000); // the section's answers come in
            assertEquals(name, activity.getTitle().toString());
            // Each section needs at least one page, one tab per page and a created view for the
            // page on screen; for example, 3 pages must give 3 tabs.
            int pages = activity.sectionsPagerAdapter.getCount();
            assertTrue(name, pages > 0);
            assertEquals(name, pages, activity.getTabLayout().getTabCount());
            Fragment page = activity.sectionsPagerAdapter.getFragment(activity.getViewPager().getCurrentItem());
            assertNotNull(name, page.getView());
        }
        // the student card opens over the section on screen
        CampusApi.openSection(activity, R.id.nav_student_card);
        // The student card is added under the tag TAG over the pages, so the title stays that of
        // the last section opened in the loop.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAG") instanceof StudentCardFragment);
        assertEquals(activity.getString(R.string.action_form_problem_report), activity.getTitle().toString());

        // R.id.login is a drawer id with no section, so asking for its endpoints must throw
        // IllegalAccessException.
        assertThrows(IllegalAccessException.class, () -> activity.getApp().getEndpointArrayListBySection(R.id.login, activity));
    }

    @Test
    public void drawerHeaderHidesAnEmptyProgramAndPromotion() {
        // For this sign-in, the header shows the accented full name and hides program and
        // promotion as GONE, which also frees their space.
        View header = ((MelvonorActivity) CampusApi.signedIn("chloe.dubois", "Chloé-Pers0nnel")).getNavigationView().getHeaderView(0);
        assertEquals("Chloé Dubois", ((TextView) header.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.program).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.promotion).getVisibility());
    }

    @Test
    public void dashboardTabsShowTheComingUpIconAndTheUnreadCount() {
        MelvonorActivity activity = (MelvonorActivity) CampusApi.signedIn("alice.martin", "Campus2024!");
        // Messages reach the service before the dashboard opens, so the unread count already
        // exists when its tabs are built.
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        for (String title : new String[] {"Exam room changed", "Library closed"}) {
            service.onMessageReceived(new RemoteMessage.Builder("campus@fcm.googleapis.com").addData("title", title).addData("body", title).build());
        }
        CampusApi.openSection(activity, R.id.nav_dashboard);
        TabLayout tabs = activity.getTabLayout();
        // The first tab has only an icon: its text is empty and its icon is set.
        assertEquals("", tabs.getTabAt(0).getText().toString());
        assertNotNull(tabs.getTabAt(0).getIcon());
        BadgeDrawable badge = tabs.getTabAt(1).getBadge();
        assertTrue(badge.isVisible());
        // Two messages received give a visible badge of 2 on the second tab.
        assertEquals(2, badge.getNumber());
    }

    @Test
    public void backOnTheMapLeavesAPlaceThenTheScreen() {
        MelvonorActivity activity = (MelvonorActivity) CampusApi.openSection(CampusApi.launchPublic(), R.id.nav_plan);
        // The plan section opened from the public shell has the map fragment as its first page.
        MelvonorMapFragment map = (MelvonorMapFragment) activity.sectionsPagerAdapter.getFragment(0);
        // The first place row is bound once the list has loaded.
        CampusApi.idleUntil(() -> map.getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        // a search closed without picking a result: back takes its list off, then behaves as before any search
        MenuItem search = activity.getToolbar().getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("salle", false);
        CampusApi.idleUntil(() -> map.getRecyclerViewSearch().getVisibility() == View.VISIBLE);
        // The first back press hides the results list shown for the query; the search view is
        // collapsed only afterwards.
        activity.onBackPressed();
        search.collapseActionView();
        CampusApi.idleUntil(() -> map.getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        waitMillis(400); // the list ignores taps in its first 300 ms
        ((MelvonorMapViewHolder) map.getRecyclerView().findViewHolderForAdapterPosition(0)).getLinearLocation().performClick();
        CampusApi.idleUntil(() -> !map.getFloors().isEmpty());
        activity.onBackPressed();
        CampusApi.idleUntil(() -> map.getFloors().isEmpty());
        assertFalse(activity.isFinishing());
        // With no search list and no floors left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachScreenTakesItsTheme() {
        MelvonorActivity activity = (MelvonorActivity) CampusApi.launchPublic();
        // The public shell uses the theme without an action bar, the categories screen the
        // no-title theme, and the login screen its own theme.
        assertEquals(R.style.AppTheme_NoActionBar, themeOf(activity));
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_search_categories, 0);
        Activity categories = CampusApi.follow(activity);
        assertTrue(categories instanceof SearchCategoriesActivity);
        assertEquals(R.style.AppTheme_NoTitle, themeOf(categories));
        shadowOf(activity).clickMenuItem(R.id.login);
        Activity login = CampusApi.follow(activity);
        assertTrue(login instanceof LoginActivity);
        assertEquals(R.style.AppTheme_LoginActivity, themeOf(login));
    }

    private static int themeOf(Activity activity) {
        // getThemeResId is a hidden method of ContextThemeWrapper, so it is called by reflection
        // to read the theme resource the activity was given.
        return ReflectionHelpers.callInstanceMethod(activity, "getThemeResId");
    }

    private static void waitMillis(long millis) {
        // The end time is fixed once; for example, waitMillis(400) keeps idleUntil going until
        // more than 400 ms of wall-clock time have passed.
        long end = System.currentTimeMillis() + millis;
        CampusApi.idleUntil(() -> System.currentTimeMillis() > end);
    }
}
