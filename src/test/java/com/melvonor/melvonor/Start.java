package com.melvonor.melvonor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the launcher activity under Robolectric against the campus API stand-in.
 * Options: -Dstart.login=LOGIN:PASSWORD signs in through the login screen; -Dstart.section=nav_... opens that
 * drawer item (past the onboarding pages). Prints the activity shown and saves a picture of its window in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    @Test
    public void start() throws Exception {
        System.out.println("campus API stand-in: " + CampusApi.start().baseUrl());
        String login = System.getProperty("start.login");
        String section = System.getProperty("start.section");
        Activity shown = login == null ? section == null ? CampusApi.launch() : CampusApi.launchPublic()
                : CampusApi.signedIn(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        if (section != null) {
            shown = CampusApi.openSection(shown, shown.getResources().getIdentifier(section, "id", shown.getPackageName()));
        }
        long end = System.currentTimeMillis() + 2000; // lets the answers of the API come in
        CampusApi.idleUntil(() -> System.currentTimeMillis() > end);
        System.out.println("shown: " + shown.getClass().getName() + " \"" + shown.getTitle() + "\"");
        View decor = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("window: " + out.getPath());
    }
}
