package com.melvonor.melvonor;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * The screen of a user who is not logged in: the public sections, and a login item in the menu.
 */
public class PublicActivity extends MelvonorActivity {

    /**
     * The sections with a public side: home, the public news and events, contact, map and
     * transports (recorded under their public Countly views).
     */
    private static final List<Integer> PUBLIC_ITEMS = Arrays.asList(R.id.nav_home, R.id.nav_press, R.id.nav_contact, R.id.nav_plan, R.id.nav_transport);

    @Override
    protected int getHeaderLayout() {
        return R.layout.header_public;
    }

    @Override
    protected int getOptionsMenu() {
        return R.menu.menu_public;
    }

    @Override
    protected void prepareDrawer(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(PUBLIC_ITEMS.contains(menu.getItem(i).getItemId()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        new PublicActivityWrapper().onOptionsItemSelectedPublic(this, item);
        return super.onOptionsItemSelected(item);
    }
}
