/*
 * Covers sign-in from the public screen, the login screen's errors, token renewal after a 401,
 * logout by the user and logout done in the background. Tests get a session through
 * CampusApi.signedIn or signIn, then check LoginTools state, the next started activity and the
 * latest dialog. expireSession sets the token lifetime to zero, sends one whoami call with the
 * current token expecting 401, and restores a one-hour lifetime in a finally block.
 * WhoamiUpdate.updateWhoAmI is called directly to make a private call outside any screen, and the
 * number of renewals is read back from the "Tools" log tag.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.melvonor.melvonor.login.LoginActivity;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.login.worker.WhoamiUpdate;
import com.melvonor.melvonor.utils.wrapper.LoginWrapper;
import com.melvonor.melvonor.worker.BaseWorkerManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

/** Jobs B1-B5: login screen, the public login item, token renewal, logout, forced logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    private Application app;

    @Before
    public void setUp() {
        CampusApi.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void publicLoginItemSignsInToPrivateActivityWithNameInDrawerHeader() {
        Activity shown = CampusApi.launchPublic();
        shadowOf(shown).clickMenuItem(R.id.login);
        Activity login = CampusApi.follow(shown);
        assertTrue(login instanceof LoginActivity);

        // signIn fills the form and completes the login, ending on the activity shown after it.
        Activity signedIn = CampusApi.signIn(login, "alice.martin", "Campus2024!");

        assertTrue(signedIn instanceof PrivateActivity);
        // The signed-in name is read from the first header view of the drawer.
        TextView name = ((NavigationView) signedIn.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.user_name);
        assertEquals("Alice Martin", name.getText().toString());
    }

    @Test
    public void loginScreenStaysWithAnErrorOnEmptyFieldWrongPasswordOrRefusedTerms() {
        Activity shown = CampusApi.launchPublic();
        shadowOf(shown).clickMenuItem(R.id.login);
        Activity login = CampusApi.follow(shown);
        TextInputLayout idLayout = login.findViewById(R.id.id_layout);
        TextInputLayout pwLayout = login.findViewById(R.id.pw_layout);

        ((EditText) login.findViewById(R.id.login_pw_input)).setText("Campus2024!");
        // Only the password is filled, so the empty error goes on the id field and none on the
        // password field.
        login.findViewById(R.id.button).performClick();
        assertEquals(login.getString(R.string.login_error_empty), String.valueOf(idLayout.getError()));
        assertNull(pwLayout.getError());

        ((EditText) login.findViewById(R.id.login_id_input)).setText("alice.martin");
        ((EditText) login.findViewById(R.id.login_pw_input)).setText("wrong");
        login.findViewById(R.id.button).performClick();
        // The refusal comes back asynchronously, so the test waits for an error before checking
        // its text and the re-enabled button.
        CampusApi.idleUntil(() -> pwLayout.getError() != null);
        assertEquals(login.getString(R.string.login_error_refused), pwLayout.getError().toString());
        assertTrue(login.findViewById(R.id.button).isEnabled());

        ((EditText) login.findViewById(R.id.login_pw_input)).setText("Campus2024!");
        login.findViewById(R.id.button).performClick();
        // With the right password a confirmation dialog appears; its negative button refuses the
        // terms.
        CampusApi.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(login.isFinishing());
        assertFalse(LoginTools.isLogged(app));
        // Refusing the terms keeps the login screen open, leaves no session and starts no
        // activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void expiredTokenIsRenewedOnceAndThePrivateCallGoesThrough() throws Exception {
        CampusApi.signedIn("alice.martin", "Campus2024!");
        String expired = LoginTools.getToken(app, null);
        expireSession(expired);
        // Clearing the log leaves only the calls made by updateWhoAmI to be counted.
        ShadowLog.clear();

        assertTrue(new WhoamiUpdate(app).updateWhoAmI());

        assertNotEquals(expired, LoginTools.getToken(app, null));
        assertFalse(LoginTools.getToken(app, null).isEmpty());
        // Exactly one GET to the login path shows the expired token was renewed once before the
        // private call went through.
        assertEquals(1, ShadowLog.getLogsForTag("Tools").stream()
                .filter(log -> log.msg.startsWith("--> GET") && log.msg.endsWith("/tenant/login")).count());
    }

    @Test
    public void refusedRenewalInTheBackgroundLogsOutWithoutOpeningAScreen() throws Exception {
        CampusApi.signedIn("alice.martin", "Campus2024!");
        expireSession(LoginTools.getToken(app, null));
        // the password was changed elsewhere since it was stored
        LoginTools.saveLoginInfo(app, "alice.martin", "Campus2023!");

        assertFalse(new WhoamiUpdate(app).updateWhoAmI());

        assertFalse(LoginTools.isLogged(app));
        // The refusal ends the session, yet no activity is started from the background.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRenewalTheServerFailsLetsTheNextExpiredCallFailInsteadOfWaiting() throws Exception {
        CampusApi.signedIn("alice.martin", "Campus2024!");
        expireSession(LoginTools.getToken(app, null));
        // The login path answers 503, so the renewal fails without being refused.
        CampusApi.answerInFront("/tenant/login", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        try {
            assertFalse(new WhoamiUpdate(app).updateWhoAmI());
            // A failed renewal, unlike a refused one, keeps the session.
            assertTrue(LoginTools.isLogged(app));
            // another call answered 401 afterwards: no token will come, so it ends at once
            assertFalse(CompletableFuture.supplyAsync(() -> new WhoamiUpdate(app).updateWhoAmI()).get(10, TimeUnit.SECONDS));
        } finally {
            // The login handler is cleared even when an assertion fails, so later tests get the
            // usual login answer.
            CampusApi.answerInFront("/tenant/login", null);
        }
    }

    @Test
    public void logoutAsksConfirmationThenClearsTheSessionAndShowsPublicActivity() throws Exception {
        Activity shown = CampusApi.signedIn("alice.martin", "Campus2024!");

        shadowOf(shown).clickMenuItem(R.id.logout);
        // The negative button keeps the session and opens no screen.
        latestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginTools.isLogged(app));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(shown).clickMenuItem(R.id.logout);
        // The positive button logs out and finishes the private activity.
        latestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isFinishing());
        assertTrue(CampusApi.follow(shown) instanceof PublicActivity);

        assertFalse(LoginTools.isLogged(app));
        assertEquals("", LoginTools.getLogin(app));
        assertTrue(LoginTools.getGroups(app).isEmpty());
        assertFalse(new BaseWorkerManager(app).isCguAccepted());
        // Every worker tagged with the base worker tag must end cancelled by the logout.
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag(BaseWorkerManager.WORKER_TAG).get()) {
            assertEquals(WorkInfo.State.CANCELLED, work.getState());
        }
    }

    @Test
    public void privateActivityShownAgainAfterABackgroundLogoutLogsOutToPublicActivity() {
        Activity shown = CampusApi.signedIn("alice.martin", "Campus2024!");
        // as a refused renewal of a background worker does: no screen opened
        new LoginWrapper().logout(app, false);

        ShadowInstrumentation.getInstrumentation().callActivityOnPause(shown);
        // Pausing and resuming the private activity makes it find the session gone and go to
        // PublicActivity.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(shown);

        assertTrue(CampusApi.follow(shown) instanceof PublicActivity);
    }

    private static AlertDialog latestAlertDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The stand-in forgets this login token, as when its lifetime is over; later tokens live as usual. */
    private static void expireSession(String token) throws Exception {
        // A zero lifetime makes the token sent below count as expired.
        CampusApi.start().setTokenTtlMillis(0);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(CampusApi.start().baseUrl() + "tenant/whoami").openConnection();
            // The token is sent in the X-Melvonor-Token header, so the 401 proves the server now
            // treats this token as expired.
            connection.setRequestProperty("X-Melvonor-Token", token);
            assertEquals(401, connection.getResponseCode());
            connection.disconnect();
        } finally {
            // 3,600,000 ms is one hour, put back in finally so that later tokens last even when
            // the check fails.
            CampusApi.start().setTokenTtlMillis(3_600_000L);
        }
    }
}
