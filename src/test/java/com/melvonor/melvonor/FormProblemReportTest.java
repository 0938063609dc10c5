/*
 * Drives the problem report form of a signed-in user through Robolectric against a local
 * CampusApiServer. It covers the warning dialog and its opt-out, the keyboard hiding the buttons,
 * the camera photo with rotate, replace and remove, the GPS location, the missing-field checks,
 * and sending with the server's answers and the wait periods. setUp starts the server and sets the
 * camera and location features and permissions before any form opens, and tearDown clears any
 * overriding answer on the reports path. The helpers find views recursively by type or shown text,
 * fill the three text fields and the kind spinner, answer the camera request, simulate GPS fixes,
 * and idle until a wall-clock deadline has passed.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.melvonor.melvonor.endpoint.form.problemreport.ReportSharedPref;

import campusapi.CampusApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

/** Jobs I1-I4: the problem report form, its photo and location, its checks and its sending. */
@RunWith(RobolectricTestRunner.class)
public class FormProblemReportTest {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    /**
     * This is the server path reports are posted to; tests override its answer and tearDown clears
     * it.
     */
    private static final String REPORTS = "/api/tenant/reports";

    private Application app;
    /**
     * Kept so tests can read the reports the server has stored.
     */
    private CampusApiServer server;

    @Before
    public void setUp() {
        server = CampusApi.start();
        app = RuntimeEnvironment.getApplication();
        // Features and permissions are set before any form opens, for the photo and location tests
        // below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        CampusApi.answerInFront(REPORTS, null);
    }

    @Test
    public void formOpensWithItsWarningUntilSilencedAndHidesItsButtonsUnderTheKeyboard() {
        // The form opens with its warning already showing as the latest dialog.
        Activity form = openForm("alice.martin", "Campus2024!");
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(form.getString(R.string.form_problem_report_warning_popup_message),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // The form has three text inputs (title, location, comment) and seven entries in its kind
        // spinner.
        assertEquals(3, inputs(form).size());
        assertEquals(7, ((Spinner) form.findViewById(R.id.form_app_compat_spinner)).getCount());

        // the keyboard up (what is left visible of the window shrinks) hides the send button and the
        // bottom bar, down shows them again
        View container = form.findViewById(R.id.form_root_container);
        Display display = ShadowDisplay.getDefaultDisplay();
        int height = display.getHeight();
        // The default display is shrunk to a quarter of its height and the global layout callback
        // is fired by hand, which imitates the keyboard opening without a real window resize.
        shadowOf(display).setHeight(height / 4);
        container.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, form.findViewById(R.id.form_fab_submit).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.form_bottom_app_bar).getVisibility());
        // Restoring the height and firing the callback again must bring both buttons back.
        shadowOf(display).setHeight(height);
        container.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, form.findViewById(R.id.form_fab_submit).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.form_bottom_app_bar).getVisibility());

        // shown at every opening until "don't remind me" is ticked
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Going to home and back reopens the form, and the warning shows again because the box was
        // not ticked.
        reopenForm(form);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != warning && second.isShowing());
        // The first CheckBox in the second dialog's view tree is ticked before confirming.
        find(second.getWindow().getDecorView(), CheckBox.class).get(0).performClick();
        ((AlertDialog) second).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        reopenForm(form);
        // No new dialog appeared, since the latest is still the second one, so ticking the box
        // stopped the warning.
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void photoIsTakenRotatedKeptWhenTheCameraIsCancelledReplacedAndRemoved() {
        Activity form = openForm("alice.martin", "Campus2024!");
        dismissWarning();
        LinearLayout row = form.findViewById(R.id.form_linear_layout_photos);
        TextView counter = form.findViewById(R.id.form_photos_counter);

        // A 40x30 shot fills the single photo slot, so the counter reads 1/1.
        takePhoto(form, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        assertEquals("1/1", counter.getText().toString());
        row.findViewById(R.id.form_button_rotate_photos).performClick();
        // Rotating by a quarter turn swaps the sides, so 40x30 becomes 30 wide and 40 high; the
        // wait is needed because the rotated bitmap lands later.
        CampusApi.idleUntil(() -> photo(row) != null && photo(row).getWidth() == 30);
        assertEquals(40, photo(row).getHeight());

        ShadowActivity.IntentForResult asked = clickForCamera(form);
        // A cancelled camera result must leave the current photo, so there is still one child at
        // the rotated width of 30.
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, row.getChildCount());
        assertEquals(30, photo(row).getWidth());

        // A new shot replaces the photo rather than adding one, and the row still holds a single
        // child.
        takePhoto(form, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        assertEquals(1, row.getChildCount());
        assertEquals(20, photo(row).getWidth());

        // Removing the photo empties the row, and the counter goes back to 0/1.
        row.findViewById(R.id.form_button_remove_photos).performClick();
        assertEquals(0, row.getChildCount());
        assertEquals("0/1", counter.getText().toString());
    }

    @Test
    public void locationIsAskedToBeTurnedOnThenAttachedThenRemoved() {
        Activity form = openForm("alice.martin", "Campus2024!");
        dismissWarning();
        LocationManager locations = app.getSystemService(LocationManager.class);
        // With GPS disabled, the first tap must end on the dialog asking for location to be turned
        // on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        clickBar(form, "location");
        CampusApi.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(form.getString(R.string.form_problem_report_playservices_popup_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // With GPS on and a fix available, the same tap attaches the location and shows the
        // location-added message.
        locationFix();
        clickBar(form, "location");
        CampusApi.idleUntil(() -> shows(form, R.string.form_problem_report_location_added));
        // a snackbar queued behind a shown one is held only weakly, and may be collected before its turn
        CampusApi.idleUntil(() -> !shows(form, R.string.form_problem_report_location_added));
        // A second tap on the same item removes the attached location.
        clickBar(form, "location");
        CampusApi.idleUntil(() -> shows(form, R.string.form_problem_report_location_removed));
    }

    @Test
    public void missingTitleKindOrLocationShowsTheFieldErrorsAndSendsNothing() {
        Activity form = openForm("alice.martin", "Campus2024!");
        dismissWarning();
        // Report counts are compared relative to this value, so reports stored earlier do not
        // matter.
        int before = server.reports().size();
        List<TextInputLayout> inputs = inputs(form);
        TextView kindError = form.findViewById(R.id.form_textview_error);
        String missing = form.getString(R.string.form_problem_report_missing_fields);

        // With every field empty, title and location get the missing-field error, the comment
        // stays optional, and the kind error text shows.
        form.findViewById(R.id.form_fab_submit).performClick();
        assertEquals(missing, String.valueOf(inputs.get(0).getError()));
        assertEquals(missing, String.valueOf(inputs.get(1).getError()));
        assertNull(inputs.get(2).getError());
        assertEquals(View.VISIBLE, kindError.getVisibility());
        assertEquals(missing, kindError.getText().toString());

        // a location of blanks is still missing
        inputs.get(0).getEditText().setText("Broken window");
        ((Spinner) form.findViewById(R.id.form_app_compat_spinner)).setSelection(1);
        inputs.get(1).getEditText().setText("   ");
        form.findViewById(R.id.form_fab_submit).performClick();
        // Title and kind now pass, so their errors clear while the blank location keeps its error.
        assertNull(inputs.get(0).getError());
        assertTrue(kindError.getVisibility() != View.VISIBLE);
        assertEquals(missing, String.valueOf(inputs.get(1).getError()));

        // One second of real time passes, so that any send started in the background has had the
        // chance to reach the server before the count is checked.
        waitReal(1000);
        assertEquals(before, server.reports().size());
        // A timer of 0 means no local wait was recorded, since nothing was sent.
        assertEquals(0L, new ReportSharedPref(app).getTimerReport());
    }

    @Test
    public void fullReportIsPostedThenTheFormIsRebuiltAndTheLocalWaitStarts() {
        Activity form = openForm("alice.martin", "Campus2024!");
        dismissWarning();
        int before = server.reports().size();
        takePhoto(form, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        locationFix();
        clickBar(form, "location");
        CampusApi.idleUntil(() -> shows(form, R.string.form_problem_report_location_added));
        CampusApi.idleUntil(() -> !shows(form, R.string.form_problem_report_location_added));
        // Spinner position 2 is expected to reach the server as the kind "cleaning".
        fill(form, "Broken window", 2, "Building B, room 204", "Cold air comes in");

        ExtendedFloatingActionButton send = form.findViewById(R.id.form_fab_submit);
        send.performClick();
        CampusApi.idleUntil(() -> shows(form, R.string.form_problem_report_submit_success));

        assertEquals(before + 1, server.reports().size());
        // The new report sits at index before, the first entry added after counting.
        JsonObject stored = server.reports().get(before);
        assertEquals("alice.martin", stored.get("login").getAsString());
        JsonObject report = stored.getAsJsonObject("report");
        assertEquals("Broken window", report.get("title").getAsString());
        assertEquals("cleaning", report.get("kind").getAsString());
        assertEquals("Building B, room 204", report.get("location").getAsString());
        assertEquals("Cold air comes in", report.get("description").getAsString());
        // The coordinates arrive as strings equal to the simulated fix, 48.8566 and 2.3522.
        assertEquals("48.8566", report.get("latitude").getAsString());
        assertEquals("2.3522", report.get("longitude").getAsString());
        assertEquals(1, report.getAsJsonArray("pictures").size());
        String picture = report.getAsJsonArray("pictures").get(0).getAsString();
        // The picture is sent as a PNG data URL, the Base64 following this prefix.
        assertTrue(picture.startsWith("data:image/png;base64,"));
        // read as a server reads Base64, line breaks allowed
        assertTrue(java.util.Base64.getMimeDecoder().decode(picture.substring("data:image/png;base64,".length())).length > 0);

        // a new empty form, no photo, the button grey
        assertEquals("", inputs(form).get(0).getEditText().getText().toString());
        assertEquals(0, ((LinearLayout) form.findViewById(R.id.form_linear_layout_photos)).getChildCount());
        // After a successful send, the send button's tint is the platform's darker_gray.
        assertEquals(ContextCompat.getColor(form, android.R.color.darker_gray), send.getBackgroundTintList().getDefaultColor());

        // a second report within 5 minutes stays on the phone
        fill(form, "Still broken", 1, "Building B", "");
        // While the wait runs, the toast starts with the section title, a newline and "Please wait
        // ".
        send.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(form.getString(R.string.action_form_problem_report) + "\nPlease wait "));
        // Even after a second of real time, the server still holds only the first report.
        waitReal(1000);
        assertEquals(before + 1, server.reports().size());
    }

    @Test
    public void tooManyReportsAnswerShowsTheServerWaitAndStartsNoLocalWait() {
        Activity form = openForm("bruno.leroy", "Bruno#2024");
        dismissWarning();
        int before = server.reports().size();
        fill(form, "Heating off", 4, "Library", "");
        form.findViewById(R.id.form_fab_submit).performClick();
        // The first send must be both stored by the server and reported as a success before the
        // local wait is cleared.
        CampusApi.idleUntil(() -> server.reports().size() == before + 1 && shows(form, R.string.form_problem_report_submit_success));

        new ReportSharedPref(app).clear(); // as from another phone: the server's own wait (a minute) still runs
        fill(form, "Heating still off", 4, "Library", "");
        form.findViewById(R.id.form_fab_submit).performClick();
        // The server's wait answer is shown as the section title, a newline and the server-wait
        // text.
        String expected = form.getString(R.string.action_form_problem_report) + "\n" + form.getString(R.string.form_problem_report_server_wait);
        CampusApi.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, server.reports().size());
        // An answer refused by the server records no local wait, so the timer stays 0.
        assertEquals(0L, new ReportSharedPref(app).getTimerReport());
    }

    @Test
    public void refusedFailedOrCutOffSendsShowTheirMessageAndStartNoWait() throws Exception {
        Activity form = openForm("alice.martin", "Campus2024!");
        dismissWarning();
        ExtendedFloatingActionButton send = form.findViewById(R.id.form_fab_submit);

        // A 400 answer shows the not-valid message; waiting for it to go keeps the next message
        // from queuing behind it.
        CampusApi.answerInFront(REPORTS, ex -> answer(ex, 400));
        fill(form, "Broken window", 2, "Building B", "");
        send.performClick();
        CampusApi.idleUntil(() -> shows(form, R.string.form_problem_report_submit_not_valid));
        CampusApi.idleUntil(() -> !shows(form, R.string.form_problem_report_submit_not_valid));

        // A 500 answer shows the failure message and must record no wait.
        CampusApi.answerInFront(REPORTS, ex -> answer(ex, 500));
        send.performClick();
        CampusApi.idleUntil(() -> shows(form, R.string.form_problem_report_submit_failure));
        assertEquals(0L, new ReportSharedPref(app).getTimerReport());
        CampusApi.idleUntil(() -> !shows(form, R.string.form_problem_report_submit_failure));

        // Reading the body and then closing the exchange without sendResponseHeaders leaves the
        // client with no HTTP response at all.
        CampusApi.answerInFront(REPORTS, ex -> {
            ex.getRequestBody().readAllBytes();
            ex.close(); // no answer at all
        });
        send.performClick();
        CampusApi.idleUntil(() -> shows(form, R.string.form_problem_report_submit_failure));
        assertEquals(0L, new ReportSharedPref(app).getTimerReport());
        // The filled title survives a failed send, so the same report can be sent again.
        assertEquals("Broken window", inputs(form).get(0).getEditText().getText().toString());
    }

    // ------------------------------------------------------------------------------------------ helpers

    private static Activity openForm(String login, String password) {
        // Signs in and then opens the form section from the drawer; the activity returned is what
        // the tests use as the form.
        return CampusApi.openSection(CampusApi.signedIn(login, password), R.id.nav_form_problem_report);
    }

    private static void reopenForm(Activity form) {
        // Visiting home first makes the second open go into the form again.
        CampusApi.openSection(form, R.id.nav_home);
        CampusApi.openSection(form, R.id.nav_form_problem_report);
    }

    private static void dismissWarning() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Title, location and comment fields, in this order. */
    private static List<TextInputLayout> inputs(Activity form) {
        // The order comes from the depth-first walk in find, which follows the layout's child
        // order.
        return find(form.findViewById(R.id.form_root_container), TextInputLayout.class);
    }

    private static void fill(Activity form, String title, int kind, String location, String comment) {
        List<TextInputLayout> inputs = inputs(form);
        inputs.get(0).getEditText().setText(title);
        ((Spinner) form.findViewById(R.id.form_app_compat_spinner)).setSelection(kind);
        inputs.get(1).getEditText().setText(location);
        inputs.get(2).getEditText().setText(comment);
    }

    /** The bottom bar's item with this title, tapped as the user does. */
    private static void clickBar(Activity form, String title) {
        ArrayList<View> items = new ArrayList<>();
        ((BottomAppBar) form.findViewById(R.id.form_bottom_app_bar)).findViewsWithText(items, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        items.get(0).performClick();
        // idle runs everything the click posted to the main looper before returning.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ShadowActivity.IntentForResult clickForCamera(Activity form) {
        clickBar(form, "photo");
        // The photo action must start the camera for a result; the request is returned so the test
        // can answer it.
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        return asked;
    }

    /** The camera app answers with its thumbnail, as it does without EXTRA_OUTPUT. */
    private static void takePhoto(Activity form, Bitmap shot) {
        ShadowActivity.IntentForResult asked = clickForCamera(form);
        // The wait then compares the shown bitmap's width with the shot's, which tells a new photo
        // from the old one only when their widths differ.
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        LinearLayout row = form.findViewById(R.id.form_linear_layout_photos);
        CampusApi.idleUntil(() -> photo(row) != null && photo(row).getWidth() == shot.getWidth());
    }

    private static Bitmap photo(LinearLayout row) {
        ImageView image = row.findViewById(R.id.form_shapeable_imageview_photos);
        // Returns null when the row has no photo view or that view shows no bitmap.
        return image != null && image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /** The device's location on, with a fix from its GPS. */
    private void locationFix() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix goes to the location manager's listeners after GPS has been enabled.
        shadowOf(locations).simulateLocation(fix);
    }

    private static boolean shows(Activity activity, int text) {
        String wanted = activity.getString(text);
        for (TextView view : find(activity.getWindow().getDecorView(), TextView.class)) {
            // Only shown views count, and contentEquals compares the CharSequence content, so
            // styled text matches as well.
            if (view.isShown() && wanted.contentEquals(view.getText())) return true;
        }
        return false;
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root counts when it matches, and its children follow depth-first in child order.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static void waitReal(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The deadline is on the wall clock, and idleUntil keeps running the looper until it has
        // passed.
        CampusApi.idleUntil(() -> System.currentTimeMillis() > end);
    }

    private static void answer(com.sun.net.httpserver.HttpExchange ex, int code) throws java.io.IOException {
        // The whole request is read before any answer is written.
        ex.getRequestBody().readAllBytes();
        byte[] body = "{\"state\":\"error\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // The content length is the byte count of the UTF-8 body.
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
