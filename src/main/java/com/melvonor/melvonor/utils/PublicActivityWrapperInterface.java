package com.melvonor.melvonor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.google.android.material.tabs.TabLayout;

import okhttp3.HttpUrl;
import retrofit2.Call;

/**
 * Behaviour of the main activities that a tenant can change: menus, start screen, back presses,
 * tabs, search, list refreshes and links.
 */
public interface PublicActivityWrapperInterface {

    void onOptionsItemSelectedPublic(AppCompatActivity activity, MenuItem item);

    Intent intentLauncher(Context con);

    boolean backWebview(AppCompatActivity activity);

    void tablayoutIcon(TabLayout tabLayout, Context context);

    <T extends Fragment & SearchView.OnQueryTextListener> void initSearchMenu(T fragment, SearchView searchView, Endpoint endpoint, Menu menu);

    void refreshLayoutReceived(Context context);

    void refreshLayout(Fragment fragment, AppCompatActivity appCompatActivity, Context context, Object object);

    void dashboardVisibleFragment(Endpoint endpoint, Context con);

    void refreshTab(Endpoint endpoint, View view, Config con, Fragment fragment, Call call);

    void webViewMessage(AppCompatTextView header, WebView myWebView, SwipeRefreshLayout refreshLayout, Context con);

    boolean overrideMenuBehaviorNonSelected(Context con, int itemId);

    void externalLinks(Context con, MenuItem item);

    /**
     * The loadable URL of a picture of the "my" API (locations, webviews): an absolute URL is
     * returned as it is, a relative one is resolved on that API's host.
     */
    default String isUrlMyMelvonor(String url) {
        if (url == null || HttpUrl.parse(url) != null) {
            return url;
        }
        HttpUrl resolved = HttpUrl.get(new EndpointWrapper().getUrlByEndpoint("locations")).resolve(url);
        return resolved != null ? resolved.toString() : url;
    }

    /** Closes any loader box still shown over the current activity. */
    default void cancelBox(Config app) {
        Activity activity = app.getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LoaderBox) {
                    ((LoaderBox) fragment).dismissAllowingStateLoss();
                }
            }
        }
    }
}
