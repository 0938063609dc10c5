/*
 * Opens the social section of a PrivateActivity and selects one of its tabs. It checks and
 * triggers the social menu item and sets the toolbar title colour to white. Then it runs the
 * activity's end-of-section-change runnable and selects the tab at the target index.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.R;
import com.google.android.material.tabs.TabLayout;

public class SocialWrapper {

    public static void callSocial (Activity baseActivity, int target) {
        // Any activity other than a PrivateActivity makes this cast throw ClassCastException.
        PrivateActivity activity = (PrivateActivity)baseActivity;
        activity.getMenu().findItem(R.id.nav_social).setChecked(true);
        activity.getMenu().performIdentifierAction(R.id.nav_social, 0);
        activity.getToolbar().setTitleTextColor(ContextCompat.getColor(baseActivity,android.R.color.white));
        // runOnUiThread runs the runnable at once when called on the UI thread, before the tab
        // selection below.
        baseActivity.runOnUiThread(activity.endChangeSection());
        // getTabAt returns null for an index outside the tab range, so an invalid target selects
        // nothing.
        TabLayout.Tab tab = activity.getTabLayout().getTabAt(target);
        if (tab != null)
            tab.select();
    }
}
