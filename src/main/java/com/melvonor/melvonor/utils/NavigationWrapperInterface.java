package com.melvonor.melvonor.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * What going back to the main screen does (for a logged-in user: the logout question).
 */
public interface NavigationWrapperInterface {

    void backToMain(Context context, AppCompatActivity activity);
}
