/*
 * Exercises the edge rules of the feed sections on a signed-in MelvonorActivity, reusing the list
 * helpers of FeedsSectionsTest: the press list shown offline, an events row rebound by a search,
 * the title colour of a RecyclerView row recycled from a dark card to a light one, and the order
 * and unread state of delivered push messages. Each test opens a section through the drawer,
 * reaches its fragment's view through the section pager adapter and lets the main looper run until
 * rows appear. Tests that replace a server answer undo it with answerInFront(path, null) in a
 * finally block.
 */
package com.melvonor.melvonor;

import static com.melvonor.melvonor.FeedsSectionsTest.deliver;
import static com.melvonor.melvonor.FeedsSectionsTest.row;
import static com.melvonor.melvonor.FeedsSectionsTest.settle;
import static com.melvonor.melvonor.FeedsSectionsTest.texts;
import static com.melvonor.melvonor.FeedsSectionsTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the feed sections rest on: offline lists and the links of rows rebound by a search
 * (press); the text colour of recycled cards (webviews); the order and read state of push messages
 * (messaging).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h3000dp-xhdpi")
public class FeedsRulesTest {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    private MelvonorActivity activity;

    @Before
    public void signIn() {
        CampusApi.start();
        activity = (MelvonorActivity) CampusApi.signedIn("alice.martin", "Campus2024!");
    }

    @Test
    public void offlineThePressShowsTheKeptNewsUnderTheNoInternetCard() {
        CampusApi.openSection(activity, R.id.nav_press);
        // Waiting for all four news titles ensures the online load has finished before the network
        // is taken away.
        CampusApi.idleUntil(() -> texts(page(0), R.id.news_title).size() == 4);
        // A null active network makes the connectivity manager report no connection for the rest
        // of this test.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The section is opened again while offline, and the same four titles are still expected,
        // so they must come from data kept from the earlier load.
        CampusApi.openSection(activity, R.id.nav_press);
        View news = page(0);
        CampusApi.idleUntil(() -> texts(news, R.id.news_title).size() == 4);
        // The no-internet card's text must start with the offline sentence and also carry the
        // last-update label.
        String card = texts(news, R.id.internet_message).get(0);
        assertTrue(card, card.startsWith("No internet connection.") && card.contains(activity.getString(R.string.last_update)));
    }

    @Test
    public void anEventRowReboundBySearchShowsItsDatesAndWithoutLinkOpensNothing() throws Exception {
        // the forum's dates as a server may send them: not dates
        byte[] body = CampusApi.fetch("tenant/news")
                .replaceAll("\"start\":\"[^\"]*\"(,\"end\":\"[^\"]*\",\"location\":\"Hall)", "\"start\":\"soon\"$1")
                .replaceAll("\"end\":\"[^\"]*\"(,\"location\":\"Hall)", "\"end\":\"soon\"$1").getBytes(StandardCharsets.UTF_8);
        // The answer is changed only for the event whose location starts with Hall; the regex's
        // capture group carries the rest of that entry through $1 unchanged.
        CampusApi.answerWith("/tenant/news", body);
        try {
            CampusApi.openSection(activity, R.id.nav_press);
            // Page 1 of the press pager holds the events list.
            activity.getViewPager().setCurrentItem(1);
            View events = page(1);
            CampusApi.idleUntil(() -> texts(events, R.id.events_title).size() == 3);
            // Before searching, row 0 is the forum, and its unparseable dates hide its start
            // block.
            assertEquals(View.GONE, row(events, 0).findViewById(R.id.linear_event_start).getVisibility());

            // Searching "gymnase" filters the list down to one event, so the row view at position
            // 0 is bound again to an entry with valid dates.
            search("gymnase");
            // the row was the forum's, which has a link and no dates, before the search
            assertEquals(View.VISIBLE, row(events, 0).findViewById(R.id.linear_event_start).getVisibility());
            assertEquals(View.VISIBLE, row(events, 0).findViewById(R.id.linear_event_end).getVisibility());
            // The tournament has no link, so a click must start nothing; a link left over from the
            // forum's binding would show up here as a started activity.
            row(events, 0).performClick();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // This runs in finally, so the altered news answer does not outlive this test even
            // when an assertion fails.
            CampusApi.answerInFront("/tenant/news", null);
        }
    }

    @Test
    public void aWebviewRowThatShowedADarkCardShowsTheNextLightCardInBlack() throws Exception {
        // The plain dark 60x40 picture is served at the webview picture path of the first card, as
        // the wait below confirms by checking for a white title on row 0.
        Bitmap dark = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.rgb(0x20, 0x20, 0x40));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        dark.compress(Bitmap.CompressFormat.PNG, 100, png);
        CampusApi.answerWith("/pictures/webview/edt.png", png.toByteArray());
        try {
            CampusApi.openSection(activity, R.id.nav_webviews);
            View root = page(0);
            // The wait needs all three titles, the first title turned white and the third card's
            // background changed from white, so that every asynchronous colouring has landed.
            CampusApi.idleUntil(() -> texts(root, R.id.title_text).size() == 3
                    && titleColour(root, 0) == Color.WHITE && cardColour(root, 2) != Color.WHITE);
            View first = row(root, 0);
            // This is the distance between the tops of two neighbouring rows, so two scrolls of it
            // move the list from row 0 to row 2.
            int stride = row(root, 1).getTop() - first.getTop();

            // one card high and no rows kept aside: scrolling hands the first card's row to the third card
            RecyclerView list = root.findViewById(R.id.recycler_view);
            // With no item view cache, a row that scrolls off goes straight to the recycled pool
            // and is reused by the next row bound.
            list.setItemViewCacheSize(0);
            // Measure and layout are forced by hand to one card's height, so only one row is
            // attached at a time and position 2 can only be built from the freed view of position
            // 0.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(first.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + first.getHeight());
            list.scrollBy(0, stride);
            list.scrollBy(0, stride);
            // assertSame proves the view really was reused, so the colour check that follows is
            // about a recycled row.
            assertSame(first, row(root, 2));
            // The third card is light, so the reused title must be black rather than keep the
            // white it was given for the dark card.
            assertEquals(Color.BLACK, titleColour(root, 2));
        } finally {
            CampusApi.answerInFront("/pictures/webview/edt.png", null);
        }
    }

    /**
     * Returns the text colour currently applied to the title of the row at this adapter position.
     */
    private static int titleColour(View root, int position) {
        return ((TextView) row(root, position).findViewById(R.id.title_text)).getCurrentTextColor();
    }

    /**
     * Returns the CardView's background colour; getDefaultColor reads the colour for the default
     * state of its ColorStateList.
     */
    private static int cardColour(View root, int position) {
        return ((CardView) row(root, position)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void messagesComeNewestFirstAndOpeningOneOnlyMarksItRead() {
        CampusApi.openSection(activity, R.id.nav_messaging);
        View list = page(0);
        // Two messages are delivered in order, and the list is expected newest first, so "Second"
        // leads.
        deliver("m-1", "Premier", "Inscriptions ouvertes.", null);
        deliver("m-2", "Second", "Forum demain.", null);
        settle();
        assertEquals(List.of("Second", "Premier"), texts(list, R.id.fcm_title));

        // Row 1 is the older message. Opening it shows a dialog, and because it was delivered with
        // null answers it has no answer buttons.
        row(list, 1).performClick();
        settle();
        assertEquals(0, ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.fcm_dialog_answers)).getChildCount());
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        // After the dialog closes, exactly one unread marker remains, and it sits on row 0, the
        // newer message that was never opened.
        assertEquals(1, views(list, R.id.fcm_unread).size());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.fcm_unread).getVisibility());
    }

    @Test
    public void aDialogActivityWithoutMessageCloses() {
        // An activity started with an empty Intent carries no message, so it is expected to finish
        // during setup.
        Activity dialog = Robolectric.buildActivity(DialogActivity.class, new Intent()).setup().get();
        assertTrue(dialog.isFinishing());
    }

    /**
     * Types into the toolbar's search action without submitting, then lets the looper run so the
     * filtered rows are laid out.
     */
    private void search(String text) {
        ((SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView())
                .setQuery(text, false);
        settle();
    }

    /**
     * Returns the root view of the fragment that the section pager adapter holds at this position.
     */
    private View page(int position) {
        return ((SectionsPagerAdapter) activity.getViewPager().getAdapter()).getFragment(position).getView();
    }
}
