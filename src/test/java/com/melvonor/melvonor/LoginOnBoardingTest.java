/*
 * Launches the app cold through CampusApi.launch and walks the onboarding pager, checking the
 * title of the resumed page, the indicator position, the previous button and the next button's
 * label. Pages passed with next are remembered across launches, so the next launch shows only the
 * rest, and once every page is passed the launch goes straight to PublicActivity. If a remembered
 * page is no longer among the configured pages, every page is shown again. assertPage first waits
 * through idleUntil for the expected title, then reads the other views.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvonor.melvonor.onboarding.OnBoardingActivity;
import com.melvonor.melvonor.onboarding.model.OnBoardingPage;
import com.melvonor.melvonor.onboarding.model.OnBoardingPageVisibility;
import com.melvonor.melvonor.onboarding.view.PagingIndicator;
import com.melvonor.melvonor.utils.config.OnBoardingConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job C1: the onboarding pages of a first start, and the viewed pages remembered. */
@RunWith(RobolectricTestRunner.class)
public class LoginOnBoardingTest {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    private Application app;

    @Before
    public void setUp() {
        CampusApi.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartPagesNextPreviousCloseThenTheNextStartGoesToPublicActivity() {
        // On a first launch nothing is viewed, so both configured pages are shown, starting with
        // the welcome page.
        Activity shown = CampusApi.launch();
        assertTrue(shown instanceof OnBoardingActivity);
        assertPage(shown, "Welcome", 0, View.GONE, R.string.next_onboarding);

        shown.findViewById(R.id.next_button).performClick();
        // The last page hides nothing behind it, so the next button there reads as the close
        // label.
        assertPage(shown, "Sign in", 1, View.VISIBLE, R.string.close_onboarding);

        shown.findViewById(R.id.prev_button).performClick();
        assertPage(shown, "Welcome", 0, View.GONE, R.string.next_onboarding);

        shown.findViewById(R.id.next_button).performClick();
        // The second click is made on the last page, so it closes the onboarding rather than
        // moving on.
        shown.findViewById(R.id.next_button).performClick();
        assertTrue(CampusApi.follow(shown) instanceof PublicActivity);

        // A relaunch after every page is viewed skips the onboarding.
        assertTrue(CampusApi.launch() instanceof PublicActivity);
    }

    @Test
    public void nextStartShowsOnlyThePagesNotViewed() {
        Activity shown = CampusApi.launch();
        // Only the welcome page is passed before the next launch.
        shown.findViewById(R.id.next_button).performClick(); // the welcome page is viewed, then the app is left

        shown = CampusApi.launch();
        assertTrue(shown instanceof OnBoardingActivity);
        // The remaining page is now both first and last: position 0, previous button hidden, close
        // label.
        assertPage(shown, "Sign in", 0, View.GONE, R.string.close_onboarding);
        assertEquals(1, ((PagingIndicator) shown.findViewById(R.id.page_indicator)).getCount());

        shown.findViewById(R.id.next_button).performClick();
        assertTrue(CampusApi.follow(shown) instanceof PublicActivity);
    }

    @Test
    public void aViewedPageNoLongerConfiguredShowsEveryPageAgain() {
        for (OnBoardingPage<?> page : OnBoardingConfig.INSTANCE.getOnBoardingDatas(app)) {
            // Every configured page is marked viewed, so the pages alone would not bring the
            // onboarding back.
            OnBoardingActivity.Companion.addViewedPage(app, page);
        }
        // A viewed page id outside the configured set is what makes every page show again, giving
        // a count of 2 below.
        OnBoardingActivity.Companion.addViewedPage(app,
                OnBoardingPage.Companion.invoke("old_0", "", "Old", "", 0, OnBoardingPageVisibility.PUBLIC, 0));

        Activity shown = CampusApi.launch();

        assertTrue(shown instanceof OnBoardingActivity);
        assertPage(shown, "Welcome", 0, View.GONE, R.string.next_onboarding);
        assertEquals(2, ((PagingIndicator) shown.findViewById(R.id.page_indicator)).getCount());
    }

    /** The page on screen (its title), the indicator's dot, the previous button and the next button's text. */
    private static void assertPage(Activity activity, String title, int position, int prevVisibility, int nextText) {
        // Waits until the resumed page shows the expected title before the indicator and buttons
        // are read.
        CampusApi.idleUntil(() -> title.equals(shownTitle(activity)));
        assertEquals(position, ((PagingIndicator) activity.findViewById(R.id.page_indicator)).getCurrentPage());
        assertEquals(prevVisibility, activity.findViewById(R.id.prev_button).getVisibility());
        assertEquals(activity.getString(nextText), ((TextView) activity.findViewById(R.id.next_button)).getText().toString());
    }

    /** Only the page on screen is resumed (BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT). */
    private static String shownTitle(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // The resumed fragment is the page on screen; a fragment without a view is skipped.
            if (fragment.isResumed() && fragment.getView() != null) {
                return ((TextView) fragment.getView().findViewById(R.id.onboarding_title)).getText().toString();
            }
        }
        // Null while no page is resumed, so the idleUntil wait keeps polling.
        return null;
    }
}
