package com.melvonor.melvonor.utils.config

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.melvonor.melvonor.R
import com.google.android.material.appbar.AppBarLayout

/**
 * Puts the app bar back in its plain state before a section is built.
 */
object UiConfig {

    /**
     * Tabs shown again (a section may have hidden them) and the app bar expanded; the calendar at
     * the top of the collapsing toolbar is shown for the planning section only.
     */
    @JvmStatic
    fun cleanTab(activity: Activity, itemId: Int) {
        activity.findViewById<View>(R.id.tabs)?.visibility = View.VISIBLE
        activity.findViewById<AppBarLayout>(R.id.app_bar_layout)?.setExpanded(true, false)
        activity.findViewById<ViewGroup>(R.id.collapsing_toolbar_layout)?.getChildAt(0)?.visibility =
            if (itemId == R.id.nav_planning) View.VISIBLE else View.GONE
    }
}
