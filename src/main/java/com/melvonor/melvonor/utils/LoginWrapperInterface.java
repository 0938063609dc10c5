package com.melvonor.melvonor.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Login screen, login state and logout of a tenant.
 */
public interface LoginWrapperInterface {

    void loginActivityLauncher(Activity context);

    boolean getLoginStatus(Context context);

    void logout(Context context, boolean finishCurrentActivity);

    void login(Context context, String type);
}
