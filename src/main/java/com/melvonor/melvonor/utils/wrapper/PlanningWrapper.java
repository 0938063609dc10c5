/*
 * Switches a PrivateActivity to its planning section. It stores an optional tag on the activity,
 * checks and triggers the planning menu item, then posts the activity's end-of-section-change
 * runnable after the framework's medium animation time. PLANNING_KEY is exposed through
 * getPlanningKey.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.os.Handler;
import android.view.Menu;

import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.R;

public class PlanningWrapper {
    private static final String TAG = "PlanningWrapper";
    private static final String PLANNING_KEY = "planning";

    public static String getPlanningKey() {
        return PLANNING_KEY;
    }

    public static void callPlanning (final PrivateActivity activity) {
        // Same as the two-argument form with a null tag.
        callPlanning(activity,null);
    }

    public static void callPlanning (final PrivateActivity activity, final Object tag) {
        // The tag is stored before the menu action runs, so it is already set when the planning
        // section is opened.
        activity.setTag(tag);
        final Menu menu = activity.getMenu();
        menu.findItem(R.id.nav_planning).setChecked(true);
        menu.performIdentifierAction(R.id.nav_planning, 0);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread.
        new Handler().postDelayed(activity.endChangeSection (), activity.getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

}
