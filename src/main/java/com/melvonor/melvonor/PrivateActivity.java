package com.melvonor.melvonor;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.melvonor.melvonor.notificationcenter.NotificationCenterActivity;
import com.melvonor.melvonor.utils.wrapper.NavigationWrapper;

/**
 * The screen of a logged-in user: every section, the profile in the drawer header, the
 * notification centre and logout in the menu.
 */
public class PrivateActivity extends MelvonorActivity {

    @Override
    protected int getHeaderLayout() {
        return R.layout.nav_header_private;
    }

    @Override
    protected int getOptionsMenu() {
        return R.menu.menu_private;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_notification_center) {
            startActivity(new Intent(this, NotificationCenterActivity.class));
            return true;
        } else if (item.getItemId() == R.id.logout) {
            new NavigationWrapper().backToMain(this, this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
