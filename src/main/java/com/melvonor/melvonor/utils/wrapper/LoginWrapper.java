/*
 * Starts the login screen, reports login state, and tears down a session. Logout resets the
 * authenticator singleton and cancels background pulling, then deletes stored login, user, group
 * and planning data, removes scheduled visio alarms and clears the FCM and notification-center
 * caches. Optionally it restarts MainActivity in a fresh task.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvonor.melvonor.MainActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.planning.groups.PlanningGroups;
import com.melvonor.melvonor.endpoint.planning.worker.PlanningUpdate;
import com.melvonor.melvonor.login.LoginActivity;
import com.melvonor.melvonor.login.utils.MelvonorAuthenticator;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.LoginWrapperInterface;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.cache.CacheManager;

public class LoginWrapper implements LoginWrapperInterface {
    private static final String TAG = "LoginWrapper";

    @Override
    public void loginActivityLauncher(final Activity context) {
        Intent intent = new Intent(context,LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public boolean getLoginStatus(Context con) {
        return LoginTools.isLogged(con);
    }

    @Override
    public void logout(Context con, boolean finishCurrentActivity) {
        // The singleton and background puller are stopped before the stored credentials and data
        // are deleted below.
        MelvonorAuthenticator.Companion.setInstance(null);
        NetworkUtils.cancelBackgroundPuller(con);
        LoginTools.deleteLoginInfo(con);
        LoginTools.deleteUserInfo(con);
        PlanningUpdate.removeAllAlarmVisio(con);
        LoginTools.deleteInfo(con);
        LoginTools.deleteGroups(con);
        PlanningGroups.deleteList(con);
        // Uses FcmWrapper's key so the same cache that cacheList writes is cleared.
        CacheManager.clearAll(con,FcmWrapper.getCacheKey());
        CacheManager.clearAll(con,"notification_center");
        if (finishCurrentActivity) {
            Intent mainIntent = new Intent(con,MainActivity.class);
            // CLEAR_TASK with NEW_TASK removes every activity in the task, leaving MainActivity as
            // the only one.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            con.startActivity(mainIntent);
        }
    }

    @Override
    public void login(Context context, String type) {
        // Resets the authenticator singleton to null.
        MelvonorAuthenticator.Companion.setInstance(null);
    }
}
