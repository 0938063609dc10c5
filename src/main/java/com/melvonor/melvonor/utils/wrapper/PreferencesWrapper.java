/*
 * Returns the summary and data strings used for preferences from the app resources, read from
 * summary_other and data_other.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;

import com.melvonor.melvonor.R;

public class PreferencesWrapper {
    public static String getSummaryPreferences (Context context) {
        return context.getResources().getString(R.string.summary_other);
    }

    public static String getIntentPreferences (Context context) {
        return context.getResources().getString(R.string.data_other);

    }
}
