/*
 * Runs end-to-end checks, on a signed-in MelvonorActivity, of each feed section as the drawer
 * opens it. This covers press news and events with search, share, link and calendar intents; the
 * user's webview cards and the page a tap loads; the social feed; the contact address opened in
 * maps; push messages delivered, opened from their notification and answered; and the home
 * knowledge base with its category search. Tests reach a section's view through the
 * SectionsPagerAdapter, collect rows and texts with the recursive views and texts helpers, and
 * read started intents from the application shadow. The static helpers deliver, settle, row, views
 * and texts are also used by FeedsRulesTest.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.melvonor.melvonor.endpoint.categories.SearchCategoriesActivity;
import com.melvonor.melvonor.endpoint.fcm.FcmMessagingService;
import com.melvonor.melvonor.utils.wrapper.SocialWrapper;

import java.time.Duration;
import java.util.ArrayList;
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
 * Jobs H1-H6 from a signed-in start, against the stand-in's data: each section as the drawer opens
 * it, its rows and the intents their actions start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h3000dp-xhdpi")
public class FeedsSectionsTest {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    private Activity activity;

    @Before
    public void signIn() {
        CampusApi.start();
        activity = CampusApi.signedIn("alice.martin", "Campus2024!");
    }

    @Test
    public void pressListsNewsAndEventsApartWithSearchShareOpenAndCalendar() {
        CampusApi.openSection(activity, R.id.nav_press);
        View news = page(0);
        // Four news titles mean the press list has loaded; the second title is the one the search
        // below must keep.
        CampusApi.idleUntil(() -> texts(news, R.id.news_title).size() == 4);
        assertEquals("La bibliothèque universitaire ouvre le samedi", texts(news, R.id.news_title).get(1));

        // The upper-case query still matches the lower-case "samedi" in the title, so the filter
        // is expected to ignore case.
        search("SAMEDI");
        assertEquals(List.of("La bibliothèque universitaire ouvre le samedi"), texts(news, R.id.news_title));
        views(news, R.id.news_share).get(0).performClick();
        // The share button starts a chooser, and the actual ACTION_SEND intent sits in its
        // EXTRA_INTENT.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.campus.example/actualites/bu-samedi", share.getStringExtra(Intent.EXTRA_TEXT));
        // Tapping a news row starts an intent whose data is that article's link.
        row(news, 0).performClick();
        assertEquals("https://www.campus.example/actualites/bu-samedi", next().getDataString());

        ((MelvonorActivity) activity).getViewPager().setCurrentItem(1);
        // Switching the pager page needs the looper to run before the events page's rows exist.
        settle();
        View events = page(1);
        CampusApi.idleUntil(() -> texts(events, R.id.events_title).size() == 3);
        search("gymnase");
        assertEquals(List.of("Tournoi de futsal inter-filières"), texts(events, R.id.events_title));
        // Clearing the search brings back every event, so reminder button 0 belongs to the forum
        // again.
        search("");
        views(events, R.id.event_reminder).get(0).performClick();
        Intent calendar = next();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Forum des entreprises", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Hall du bâtiment Maupertuis", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The forum's end minus its start in milliseconds must be 7 hours, which is 7 * 3,600,000
        // = 25,200,000.
        assertEquals(7 * 3600_000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        row(events, 0).performClick();
        assertEquals("https://www.campus.example/agenda/forum-entreprises", next().getDataString());
    }

    @Test
    public void webviewsShowsTheUsersCardsColouredFromTheirPictureAndATapOpensThePage() {
        CampusApi.openSection(activity, R.id.nav_webviews);
        View root = page(0);
        // Card 1's background is awaited until it is no longer white, because the colour taken
        // from the picture arrives after the titles.
        CampusApi.idleUntil(() -> texts(root, R.id.title_text).size() == 3
                && ((CardView) views(root, R.id.categories_card).get(1)).getCardBackgroundColor().getDefaultColor() != Color.WHITE);
        assertEquals(List.of("Emploi du temps détaillé", "Notes et résultats", "Offres de stage L3"), texts(root, R.id.title_text));
        // the stand-in's pictures are a shape on a 0xF1F1F1 background, their dominant colour
        assertEquals(Color.rgb(0xF1, 0xF1, 0xF1), ((CardView) views(root, R.id.categories_card).get(1)).getCardBackgroundColor().getDefaultColor());

        // Tapping a card shows a dialog holding a WebView, and the shadow records the last URL it
        // was asked to load.
        views(root, R.id.categories_card).get(1).performClick();
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertEquals("https://ent.campus.example/notes", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void socialTwitterRowsOpenTheirLinkAndCallSocialSelectsTheSection() {
        // Index 0 is expected to open the social section with its first tab selected, without
        // going through the drawer.
        SocialWrapper.callSocial(activity, 0);
        settle();
        assertEquals(activity.getString(R.string.action_social), activity.getTitle().toString());
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        View root = page(0);
        CampusApi.idleUntil(() -> texts(root, R.id.twitter_content).size() == 2);
        assertEquals("Bravo aux lauréats du concours d'innovation étudiante !", texts(root, R.id.twitter_content).get(1));

        // Each twitter_more button opens its own post, so buttons 0 and 1 must lead to different
        // status links in list order.
        views(root, R.id.twitter_more).get(0).performClick();
        assertEquals("https://twitter.com/example_account/status/1790012345678901234", next().getDataString());
        views(root, R.id.twitter_more).get(1).performClick();
        assertEquals("https://twitter.com/example_account/status/1789987654321098765", next().getDataString());
    }

    @Test
    public void contactShowsTheCampusAndItsAddressOpensMaps() {
        CampusApi.openSection(activity, R.id.nav_contact);
        View root = page(0);
        assertEquals(List.of("Campus Example"), texts(root, R.id.contact_name));
        ((View) views(root, R.id.contact_row_text).get(0).getParent()).performClick();
        Intent maps = next();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The address is URL-encoded into a geo query at 0,0, which asks a maps app to search for
        // the text rather than show a point.
        assertEquals("geo:0,0?q=1%2C%20rue%20de%20l'Exemple%20-%2075000%20Paris", maps.getDataString());
    }

    @Test
    public void aDeliveredMessageIsListedOpenedFromItsNotificationAndAnswered() throws Exception {
        // The message is delivered before the section opens, so the list must already hold it;
        // with "Oui,Non" as answers, the button at index 1 reads "Non".
        deliver("m-1", "Sondage", "Venez-vous au forum ?", "Oui,Non");
        CampusApi.openSection(activity, R.id.nav_messaging);
        View root = page(0);
        assertEquals(List.of("Sondage"), texts(root, R.id.fcm_title));
        assertEquals(1, views(root, R.id.fcm_unread).size());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivery also posted a notification, and sending its content intent does what a tap on
        // that notification would.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        notification.contentIntent.send();
        // The pending intent must lead to a DialogActivity, which shows the message in its first
        // fragment, a DialogFragment.
        Activity dialogActivity = CampusApi.follow(activity);
        assertTrue(dialogActivity instanceof DialogActivity);
        View dialog = ((DialogFragment) ((DialogActivity) dialogActivity).getSupportFragmentManager().getFragments().get(0))
                .getDialog().getWindow().getDecorView();
        assertEquals(List.of("Venez-vous au forum ?"), texts(dialog, R.id.fcm_dialog_body));
        ViewGroup answers = dialog.findViewById(R.id.fcm_dialog_answers);
        assertEquals("Non", ((Button) answers.getChildAt(1)).getText().toString());
        // Answering must finish the dialog activity and mark the message read, which removes the
        // list's unread marker.
        answers.getChildAt(1).performClick();
        settle();
        assertTrue(dialogActivity.isFinishing());

        assertEquals(0, views(root, R.id.fcm_unread).size());
        // Opening the answered message from the list shows the chosen answer in its response view.
        row(root, 0).performClick();
        settle();
        assertEquals(activity.getString(R.string.fcm_your_answer, "Non"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fcm_dialog_response)).getText().toString());
    }

    @Test
    public void homeListsTheUsersKnowledgeBaseAndItsSearchFilters() {
        // Home is the page shown right after sign-in, so no drawer step is needed here.
        View root = page(0);
        CampusApi.idleUntil(() -> texts(root, R.id.title_text).size() == 3);
        assertEquals(List.of("Vie du campus", "Scolarité", "Salles informatiques"), texts(root, R.id.title_text));

        // performIdentifierAction runs the toolbar item's action as a tap would, which starts the
        // category search activity.
        menu().performIdentifierAction(R.id.action_search_categories, 0);
        Activity search = CampusApi.follow(activity);
        assertTrue(search instanceof SearchCategoriesActivity);
        View list = search.findViewById(R.id.recycler_view);
        CampusApi.idleUntil(() -> texts(list, R.id.title_text).size() == 3);
        ((SearchView) search.findViewById(R.id.search_categories)).setQuery("imprimante", false);
        settle();
        assertEquals(List.of("Salles informatiques"), texts(list, R.id.title_text));
    }

    /** Delivers a push message to the app's messaging service, as the push service does. */
    static void deliver(String id, String title, String body, String answers) {
        // Each call creates a fresh FcmMessagingService and hands it a RemoteMessage whose data
        // holds title, body and answers under those keys.
        Robolectric.buildService(FcmMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId(id)
                        .addData("title", title).addData("body", body).addData("answers", answers).build());
        // Lets any work the service posted reach the UI before the caller checks it.
        settle();
    }

    private void search(String text) {
        ((SearchView) menu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
        settle();
    }

    /** Runs the main looper past the next frames (lists lay out their rows on a frame). */
    static void settle() {
        // idleFor advances the paused main looper's clock by 100 ms and runs every task that falls
        // due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** The row at this position of the list under root. */
    static View row(View root, int position) {
        // findViewHolderForAdapterPosition only finds rows that are laid out; for any other
        // position it returns null and reading itemView throws.
        return ((RecyclerView) root.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private View page(int position) {
        Fragment fragment = ((SectionsPagerAdapter) ((MelvonorActivity) activity).getViewPager().getAdapter()).getFragment(position);
        return fragment.getView();
    }

    private static Intent next() {
        // Each call takes one started intent off the application's queue, so successive calls walk
        // through the starts in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A named failure makes a missing start clear, rather than leaving a NullPointerException
        // later in the caller.
        assertFalse("no activity started", intent == null);
        return intent;
    }

    /** The shown views with this id under root, in layout order. */
    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        // A root that is not VISIBLE is skipped together with all its children, so hidden markers
        // and filtered-out rows are not counted.
        if (root.getVisibility() != View.VISIBLE) return found;
        // The walk is depth-first with each root before its children, which gives the layout order
        // that callers compare their lists against.
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        // Every view found is cast to TextView, so the id passed here must belong to text views.
        for (View view : views(root, id)) texts.add(((TextView) view).getText().toString());
        return texts;
    }
}
