package com.melvonor.melvonor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import campusapi.CampusApiServer;

import com.melvonor.melvonor.login.utils.LoginTools;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * For the tests and the start: the campus API stand-in on 127.0.0.1 with the app's base URL settings pointed
 * at it, and the app run as its user runs it (launcher, the activities it starts, the login screen).
 */
public final class CampusApi {
    private static CampusApiServer server;

    private CampusApi() {}

    /** Once per Robolectric sandbox, before the app's code reads the settings. */
    public static synchronized CampusApiServer start() {
        if (server == null) {
            // Retrofit hands its answers to the main thread only when it sees Android's VM, as on a device
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform", true, CampusApi.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            } finally {
                System.setProperty("java.vm.name", vm);
            }
            server = CampusApiServer.start(Integer.getInteger("campus.api.port", 0));
            System.setProperty("melvonor.url", server.baseUrl());
            System.setProperty("melvonor.uri", server.baseUrl());
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds, its clock going on with real time: the API's answers
     * come back on OkHttp's threads.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher activity as the launcher does, then follows what it starts. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return follow(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    /** Creates each activity the app starts, in turn; returns the last one. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity activity) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue; // a system screen (permission request, browser...)
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** From a first start: past the onboarding pages (closed), the public screen. */
    public static Activity launchPublic() {
        Activity shown = launch();
        if (shown instanceof com.melvonor.melvonor.onboarding.OnBoardingActivity) {
            shown.findViewById(R.id.close_button).performClick();
            shown = follow(shown);
        }
        return shown;
    }

    /** From a first start: past the onboarding pages, the login item of the public screen, signed in. */
    public static Activity signedIn(String login, String password) {
        Activity shown = launchPublic();
        shadowOf(shown).clickMenuItem(R.id.login);
        return signIn(follow(shown), login, password);
    }

    /** Chooses a drawer item as the user does. */
    public static Activity openSection(Activity activity, int navId) {
        com.google.android.material.navigation.NavigationView nav = activity.findViewById(R.id.nav_view);
        if (nav.getMenu().performIdentifierAction(navId, 0)) { // as a tap on the drawer's row: then it is checked
            nav.setCheckedItem(navId);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return follow(activity);
    }

    /** On the login screen: types the id and password, presses the button, accepts the terms when asked. */
    public static Activity signIn(Activity loginActivity, String login, String password) {
        ((EditText) loginActivity.findViewById(R.id.login_id_input)).setText(login);
        ((EditText) loginActivity.findViewById(R.id.login_pw_input)).setText(password);
        loginActivity.findViewById(R.id.button).performClick();
        idleUntil(() -> loginActivity.isFinishing() || ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        if (!loginActivity.isFinishing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idleUntil(loginActivity::isFinishing);
        }
        return follow(loginActivity);
    }

    /**
     * Puts a handler in front of the stand-in's own for one path (null takes it away): answers the stand-in
     * never gives to a well-formed request.
     */
    public static void answerInFront(String path, HttpHandler handler) throws Exception {
        Field field = CampusApiServer.class.getDeclaredField("http");
        field.setAccessible(true);
        HttpServer http = (HttpServer) field.get(server);
        try {
            http.removeContext(path);
        } catch (IllegalArgumentException none) {
            // no handler in front
        }
        if (handler != null) http.createContext(path, handler);
    }

    /** Puts in front of the stand-in's own, for one path, an answer of these bytes (status 200). */
    public static void answerWith(String path, byte[] body) throws Exception {
        answerInFront(path, ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
    }

    /** The stand-in's own answer to GET path ("tenant/news"...) for the signed-in user's token. */
    public static String fetch(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(start().baseUrl() + path).openConnection();
        connection.setRequestProperty("X-Melvonor-Token", LoginTools.getToken(RuntimeEnvironment.getApplication(), null));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
