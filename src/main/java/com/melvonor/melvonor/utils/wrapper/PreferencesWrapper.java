package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;

import com.melvonor.melvonor.R;

public class PreferencesWrapper {
    /**
     * Both return fixed string resources whatever the stored preferences are.
     */
    public static String getSummaryPreferencies (Context context) {
        return context.getResources().getString(R.string.summary_other);
    }

    public static String getIntentPreferencies (Context context) {
        return context.getResources().getString(R.string.data_other);

    }
}
