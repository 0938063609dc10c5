package com.melvonor.melvonor.utils;

import android.content.Context;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.login.utils.LoginTools;

import ly.count.android.sdk.Countly;

/**
 * Countly analytics settings of a tenant.
 */
public interface CountlyWrapperInterface {

    /** True when the tenant has a Countly app key and Countly has been initialized. */
    default boolean isCountlyAvailable(Context context) {
        return !getCountlyId(context).isEmpty() && Countly.sharedInstance().isInitialized();
    }

    /** The Countly app key (string resource countly_app_key). */
    default String getCountlyId(Context context) {
        return context.getString(R.string.countly_app_key);
    }

    /**
     * The event/view name to record: userName for a logged-in user while Countly is available,
     * publicName otherwise.
     */
    default String getCountlyEndpoint(Context context, String publicName, String userName) {
        return LoginTools.isLogged(context) && isCountlyAvailable(context) ? userName : publicName;
    }
}
