package com.melvonor.melvonor.utils;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.worker.BaseWorkerManager;

import java.util.ArrayList;

/**
 * The application's configuration: sections, themes, workers and campus picture. It also provides
 * the WorkManager configuration the application initializes WorkManager with.
 */
public interface ConfigInterface extends Configuration.Provider {

    ArrayList<Endpoint<?>> getEndpointArrayListBySection(int itemId, Activity activity);

    void applyTheme(Context activity);

    void applyThemePreference(Context activity);

    void applyThemeDialog(Context activity);

    BaseWorkerManager getWorkerManager();

    int getCampusRes();

    int getCampusRes(String campus);

    /** WorkManager's default configuration, logging from INFO up. */
    @NonNull
    @Override
    default Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                .setMinimumLoggingLevel(android.util.Log.INFO)
                .build();
    }
}
