/*
 * Supplies the public-side behaviour behind PublicActivityWrapperInterface. It picks the launch
 * activity from login and onboarding state and handles the login menu item. It lets a visible map
 * fragment consume back presses and sets tab icons and the FCM badge. It also wires search menus
 * and pushes FCM list updates to the dashboard or placeholder endpoints on the UI thread. The FCM
 * refresh methods reach the endpoints through the static getEndpointNotify accessors of
 * PlaceholderDashboardFragment and PlaceholderFragment, and build NotificationBadgeWrapper
 * instances on demand.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.PlaceholderFragment;
import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.PublicActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.appschomap.MelvonorMapFragment;
import com.melvonor.melvonor.endpoint.appschomap.adapter.detail.MelvonorMapAdapterDetail;
import com.melvonor.melvonor.endpoint.appschomap.adaptersearch.SearchAdapter;
import com.melvonor.melvonor.endpoint.categories.CategoriesEndpoint;
import com.melvonor.melvonor.endpoint.categories.SearchCategoriesActivity;
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment;
import com.melvonor.melvonor.endpoint.fcm.FcmDashboardEndpoint;
import com.melvonor.melvonor.endpoint.fcm.model.FcmObject;
import com.melvonor.melvonor.endpoint.studentcard.StudentCardFragment;
import com.melvonor.melvonor.onboarding.OnBoardingActivity;
import com.melvonor.melvonor.utils.PublicActivityWrapperInterface;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.Config;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import retrofit2.Call;

public class PublicActivityWrapper implements PublicActivityWrapperInterface {

    private static final String TAG = "PublicActivityWrapper";
    /**
     * Badge key passed to NotificationBadgeWrapper for the messaging tab.
     */
    private static final String FCM = "fcm";
    private static final String ATTENDANCE = "attendance";

    @Override
    public void onOptionsItemSelectedPublic(AppCompatActivity activity, MenuItem item) {
        if (item.getItemId() == R.id.login) {
            LoginWrapper loginWrapper = new LoginWrapper();
            loginWrapper.loginActivityLauncher(activity);
        }
    }

    @Override
    public Intent intentLauncher (Context con) {
        Intent intent;
        LoginWrapper loginWrapper = new LoginWrapper();
        if (loginWrapper.getLoginStatus(con)) {
            intent = new Intent(con,PrivateActivity.class);
        }
        else if (OnBoardingActivity.Companion.havePageNotViewed(con.getApplicationContext()))
            intent = new Intent(con,OnBoardingActivity.class);
        else
            intent = new Intent(con,PublicActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the whole task with the chosen activity, and
        // NO_ANIMATION suppresses the transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    public boolean backWebview (final AppCompatActivity activity) {

        List<Fragment> list = activity.getSupportFragmentManager().getFragments();

        // In MelvonorActivity, non-map fragments are skipped and the first visible map fragment
        // always decides the result.
        if (activity instanceof MelvonorActivity) {
            if (list != null) {
                for (Fragment fragment : list) {
                    if(fragment != null) {
                        if(fragment.isVisible() && fragment instanceof MelvonorMapFragment) {
                            MelvonorMapFragment melvonorMapFragment = (MelvonorMapFragment) fragment;
                            // A search adapter on the search list is undone first:
                            // setSetAdapter(true) is set before switching back to the fragment's
                            // main adapter.
                            if (melvonorMapFragment.getRecyclerViewSearch().getAdapter() instanceof SearchAdapter) {
                                melvonorMapFragment.setSetAdapter(true);
                                melvonorMapFragment.switchAdapter(melvonorMapFragment.getAdapter());
                                return true;
                            }
                            else if (melvonorMapFragment.getRecyclerView().getAdapter() instanceof MelvonorMapAdapterDetail) {
                                melvonorMapFragment.switchAdapter(melvonorMapFragment.getAdapter());
                                if (!melvonorMapFragment.isClicked())
                                    melvonorMapFragment.updateLayout(0, false);
                                melvonorMapFragment.setClicked(false);
                                return true;
                            }
                            // Without floors, an expanded bottom sheet drops to half-expanded, and
                            // any other sheet state leaves back unconsumed. With floors, the
                            // layout is reset to position 0.
                            if (melvonorMapFragment.getFloors().isEmpty()) {
                                if(melvonorMapFragment.getBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                    melvonorMapFragment.getBehavior().setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                                    return true;
                                }
                                else
                                    return false;
                            }
                            else {
                                melvonorMapFragment.updateLayout(0, false);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        else {
            if (list != null) {
                for (Fragment fragment : list) {
                    if(fragment != null && fragment.isVisible() && fragment instanceof MelvonorMapFragment) {
                        MelvonorMapFragment melvonorMapFragment = (MelvonorMapFragment) fragment;
                        // Outside MelvonorActivity the map handles back only while getCanGoBack()
                        // is above 1, so a value of 1 or less falls through to false.
                        if (melvonorMapFragment.getCanGoBack() > 1) {
                            // Unlike the MelvonorActivity branch, the search adapter case is not
                            // checked here; only detail, sheet and floor states are handled.
                            if (melvonorMapFragment.getRecyclerView().getAdapter() instanceof MelvonorMapAdapterDetail) {
                                melvonorMapFragment.switchAdapter(melvonorMapFragment.getAdapter());
                                if (!melvonorMapFragment.isClicked())
                                    melvonorMapFragment.updateLayout(0, false);
                                melvonorMapFragment.setClicked(false);
                                return true;
                            }
                            if (melvonorMapFragment.getFloors().isEmpty()) {
                                if(melvonorMapFragment.getBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                    melvonorMapFragment.getBehavior().setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                                    return true;
                                }
                                else
                                    return false;
                            }
                            else {
                                melvonorMapFragment.updateLayout(0, false);
                                return true;
                            }
                        }
                        // Only the first visible map fragment is considered
                        return false;
                    }
                }
            }
        }

        // Reached when the fragment list is null or holds no visible map fragment.
        return false;
    }

    @Override
    public void tablayoutIcon (TabLayout tabLayout, Context context) {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int y = 0; y < tabLayout.getTabCount(); y++) {
            try {
                // A tab with null text throws NullPointerException here; it is caught below and
                // only that tab is skipped.
                String tabLabel = tabLayout.getTabAt(y).getText().toString();
                Drawable drawable = null;
                if (tabLabel.equals(context.getString(R.string.section_comingup))) {
                    // API 24 and above load the vector through VectorDrawableCompat; earlier
                    // versions use ContextCompat.getDrawable.
                    drawable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            ? VectorDrawableCompat.create(context.getResources(), R.drawable.ic_event_black_24dp, context.getTheme())
                            : ContextCompat.getDrawable(context, R.drawable.ic_event_black_24dp);
                }
                else if (tabLabel.equals(context.getString(R.string.section_messaging_dashboard))) {
                    // The badge wrapper handles the icon of this tab
                    Drawable badgeDrawable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            ? VectorDrawableCompat.create(context.getResources(), R.drawable.ic_email_black_24dp, context.getTheme())
                            : ContextCompat.getDrawable(context, R.drawable.ic_email_black_24dp);
                    // drawable stays null in this branch, so the text and icon code below is
                    // skipped; setupBadge and updateBadge come from
                    // NotificationBadgeWrapperInterface, since the class declares no members.
                    NotificationBadgeWrapper notificationBadgeWrapper = new NotificationBadgeWrapper();
                    notificationBadgeWrapper.setupBadge(tabLayout, y, badgeDrawable, context, FCM);
                    // The badge count is the size of the FCM list that FcmDashboardEndpoint
                    // returns for this context.
                    notificationBadgeWrapper.updateBadge(FCM, FcmDashboardEndpoint.getListFcm(context).size());

                }
                if (drawable != null) {
                    // Text is cleared so the tab shows only the white-tinted icon.
                    tabLayout.getTabAt(y).setText("");
                    drawable.setTint(ContextCompat.getColor(context, android.R.color.white));
                    tabLayout.getTabAt(y).setIcon(drawable);
                }
            }
            catch (NullPointerException ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public <T extends Fragment & SearchView.OnQueryTextListener> void initSearchMenu(T fragment, SearchView searchView, Endpoint endpoint, Menu menu) {
        // Categories swap the inline search item for a categories item that opens
        // SearchCategoriesActivity. Returning false from the click listener leaves the item
        // unconsumed.
        if (endpoint instanceof CategoriesEndpoint) {
            MenuItem item = menu.findItem(R.id.action_search);
            item.setVisible(false);
            item = menu.findItem(R.id.action_search_categories);
            item.setVisible(true);
            item.setOnMenuItemClickListener(menuItem -> {
                Intent intent = new Intent(fragment.getContext(), SearchCategoriesActivity.class);
                fragment.getContext().startActivity(intent);
                return false;
            });
        }
        else {
            // For other endpoints the fragment receives query text, and setSaveEnabled(true) lets
            // the SearchView save and restore its state.
            searchView.setOnQueryTextListener(fragment);
            searchView.setSaveEnabled(true);
        }
    }

    @Override
    public void refreshLayoutReceived(Context context) {
        AppCompatActivity activity = (AppCompatActivity) ((Config) context).getCurrentActivity();
        if (activity != null) {
            Fragment visibleFragment = Tools.getVisibleFragment(activity);
            if (visibleFragment != null) {
                if (visibleFragment instanceof PlaceholderDashboardFragment) {
                    for (Endpoint endpoint : PlaceholderDashboardFragment.getEndpointNotify()) {
                        if (endpoint instanceof FcmDashboardEndpoint) {
                            activity.runOnUiThread(((FcmDashboardEndpoint) endpoint)::setAdapter);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void refreshLayout (Fragment fragment, AppCompatActivity appCompatActivity, Context context, Object object) {
        try {
            if (fragment instanceof PlaceholderDashboardFragment) {
                // runOnUiThread runs at once when already on the UI thread and queues otherwise.
                // Either way the badge is first set from the cached list size and then from the
                // incoming list below.
                appCompatActivity.runOnUiThread(() -> {
                    ((PlaceholderDashboardFragment) fragment).setupBadge();
                    new NotificationBadgeWrapper().updateBadge(FcmWrapper.getExtraKey(), FcmDashboardEndpoint.getListFcm(context).size());
                });

                // Unlike refreshLayoutReceived there is no return, so every FcmDashboardEndpoint
                // in the list is notified.
                for (final Endpoint endpoint : PlaceholderDashboardFragment.getEndpointNotify()) {
                    if (endpoint instanceof FcmDashboardEndpoint) {
                        List<FcmObject> list = (List<FcmObject>) object;
                        appCompatActivity.runOnUiThread(() -> {
                            new NotificationBadgeWrapper().updateBadge(FcmWrapper.getExtraKey(), list.size());
                            endpoint.notifyAdapter(list, context);
                        });
                    }
                }
            }
            else if (fragment instanceof PlaceholderFragment) {
                List<FcmObject> list = (List<FcmObject>) object;
                appCompatActivity.runOnUiThread(() -> PlaceholderFragment.getEndpointNotify().notifyAdapter(list, context));
            }
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void dashboardVisibleFragment (Endpoint endpoint, Context con) {}

    @Override
    public void refreshTab (Endpoint endpoint, View view, Config con, Fragment fragment, Call call) {}

    @Override
    public void webViewMessage (AppCompatTextView header, WebView myWebView, SwipeRefreshLayout refreshLayout, Context con) {}

    @Override
    public boolean overrideMenuBehaviorNonSelected(Context con, int itemId) {
        if (itemId == R.id.nav_student_card) {
            StudentCardFragment fragment = StudentCardFragment.newInstance();
            fragment.show(((AppCompatActivity) ((Config) con.getApplicationContext()).getCurrentActivity()).getSupportFragmentManager(), "TAG");
            return true;
        }
        return false;
    }

    @Override
    public void externalLinks(Context con, MenuItem item) {}
}
