// Stand-in for Google Play services' ResolvableApiException (com.google.android.gms:play-services-base):
// a failure the user can resolve by starting its resolution (here: the system's location settings,
// see SettingsClient).
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public class ResolvableApiException extends Exception {

    private final PendingIntent resolution;

    public ResolvableApiException(String message, PendingIntent resolution) {
        super(message);
        this.resolution = resolution;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
