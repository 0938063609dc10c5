package com.melvonor.melvonor.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.endpoint.Endpoint;

import java.util.ArrayList;

/**
 * Fragments, FAB and icons of the sections.
 */
public interface UiWrapperInterface {

    void getCurrentFragment(Fragment f, int position);

    int getDrawableByType(Context context, String type);

    String getTypeByTypeKey(Context context, String type);

    Fragment getFragmentAtPosition(int position, ArrayList<Endpoint<?>> endpoints, Context context);

    Fragment getFragmentAtPosition(int position, ArrayList<Endpoint<?>> endpoints, Context context, Object data);

    /**
     * Ends a pull-to-refresh once a load has finished, whether it succeeded or not (a failure is
     * shown by the list's own offline/error row). Does nothing without a refresh layout.
     */
    default void swipeRefreshCallback(SwipeRefreshLayout swipeRefreshLayout, boolean success) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));
        }
    }
}
