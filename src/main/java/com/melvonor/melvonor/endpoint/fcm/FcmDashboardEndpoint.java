package com.melvonor.melvonor.endpoint.fcm;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.fcm.adapter.FcmAdapter;
import com.melvonor.melvonor.endpoint.fcm.model.FcmObject;
import com.melvonor.melvonor.utils.wrapper.FcmWrapper;
import com.melvonor.melvonor.utils.wrapper.NotificationBadgeWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages tab of the dashboard: the messaging section's cache, unread messages only, whose
 * number is the tab's badge. Like the section, it asks nothing of the server.
 */
public class FcmDashboardEndpoint extends FcmEndpoint {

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
    public String getCountlyName(Context context) {
        return context.getString(R.string.countly_messaging_dashboard);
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
