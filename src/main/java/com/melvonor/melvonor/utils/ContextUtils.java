package com.melvonor.melvonor.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Values bound to the app's installation.
 */
public class ContextUtils extends ContextWrapper {
    private static final String PREF_CONTEXT = "PREF_CONTEXT_UTILS";
    private static final String PREF_UUID = "PREF_UUID";

    public ContextUtils(Context base) {
        super(base);
    }

    /** A random uuid made on first use and kept for the life of the installation. */
    public String getUuid() {
        synchronized (ContextUtils.class) {
            SharedPreferences preferences = getSharedPreferences(PREF_CONTEXT, Context.MODE_PRIVATE);
            String uuid = preferences.getString(PREF_UUID, null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                preferences.edit().putString(PREF_UUID, uuid).commit();
            }
            return uuid;
        }
    }
}
