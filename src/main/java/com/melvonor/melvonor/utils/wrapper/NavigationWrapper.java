/*
 * Shows a logout confirmation dialog. Confirming logs out through LoginWrapper, which restarts
 * MainActivity in a cleared task, and then finishes this activity's affinity stack. Cancelling
 * only closes the dialog.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.NavigationWrapperInterface;

public class NavigationWrapper implements NavigationWrapperInterface {

    @Override
    public void backToMain(Context context, AppCompatActivity activity) {

        // The builder takes the activity, which supplies the dialog's window and theme; the
        // strings are read through the separate context.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(context.getString(R.string.logout_msg))
                .setTitle(context.getString(R.string.action_logout));

        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
            LoginWrapper loginWrapper = new LoginWrapper();
            // Passing true makes logout start MainActivity before finishAffinity closes this
            // activity and the ones below it with the same affinity.
            loginWrapper.logout(context,true);
            activity.finishAffinity();
        });

        builder.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.cancel());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
