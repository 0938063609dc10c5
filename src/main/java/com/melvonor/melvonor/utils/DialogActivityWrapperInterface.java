package com.melvonor.melvonor.utils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Chooses the dialog the dialog activity shows.
 */
public interface DialogActivityWrapperInterface {

    void newInstanceDialog(AppCompatActivity activity);

    void notificationCenterDialog(AppCompatActivity activity, String type, String jsonStr);
}
