package com.melvonor.melvonor.endpoint.fcm;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.fcm.adapter.FcmAdapter;
import com.melvonor.melvonor.endpoint.fcm.model.FcmObject;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.FcmWrapper;
import com.melvonor.melvonor.utils.wrapper.NotificationBadgeWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The messages tab of the dashboard: the unread push messages, whose number is the tab's badge.
 */
public class FcmDashboardEndpoint implements Endpoint<List<FcmObject>> {

    private transient View rootView;

    public FcmDashboardEndpoint() {
    }

    /**
     * The unread messages of the "FCM" cache, newest first.
     */
    public static List<FcmObject> getListFcm(Context context) {
        List<FcmObject> unread = new ArrayList<>();
        for (FcmObject fcmObject : FcmEndpoint.getList(context)) {
            if (!fcmObject.isRead()) {
                unread.add(fcmObject);
            }
        }
        return unread;
    }

    /**
     * Redraws the tab from the cache and updates the badge; nothing before the tab has been shown.
     */
    public void setAdapter() {
        if (rootView != null) {
            Context context = rootView.getContext();
            List<FcmObject> unread = getListFcm(context);
            RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
            if (recyclerView != null) {
                recyclerView.setAdapter(new FcmAdapter(unread, context.getString(R.string.no_unread_messages), true));
            }
            new NotificationBadgeWrapper().updateBadge(FcmWrapper.getExtraKey(), unread.size());
        }
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.section_messaging_dashboard);
    }

    @Override
    public String getName(Context context, int position) {
        return context.getString(R.string.section_messaging_dashboard);
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public String getCountlyName(Context context) {
        return context.getString(R.string.countly_messaging_dashboard);
    }

    @Override
    public void initFab(MelvonorActivity activity) {}

    @Override
    public Call<List<FcmObject>> get(Context context, EndpointInterface apiService) {
        return null;
    }

    @Override
    public Callback<List<FcmObject>> objectCallback(View rootView) {
        return null;
    }

    /**
     * Shows the cache and stops the spinner; the given call is returned unchanged.
     */
    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call call) {
        callCachedData(rootView);
        new UiWrapper().swipeRefreshCallback(rootView.findViewById(R.id.swipe_to_refresh), true);
        return call;
    }

    @Override
    public void callCachedData(View rootView) {
        this.rootView = rootView;
        setAdapter();
    }

    /**
     * Receives one updated message (FcmWrapper.cacheList) or the whole list
     * (PublicActivityWrapper.refreshLayout); either way the tab is read again from the cache.
     */
    @Override
    public void notifyAdapter(Object object, Context context) {
        setAdapter();
    }
}
