/*
 * The messaging section's endpoint, which builds no request at all. callCachedData and callData
 * both remember the root view and draw the cached list into its recycler view. notifyAdapter
 * redraws from a list passed in by other code, but only after a root view has been remembered. The
 * subclass for the dashboard tab reuses rootView and getList.
 */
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
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.FcmWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The messaging section: every push message kept in the "FCM" cache, newest first, unread ones
 * marked. Nothing is asked of the server; FcmMessagingService fills the cache.
 */
public class FcmEndpoint implements Endpoint<List<FcmObject>> {

    /**
     * Stays null until callCachedData runs; notifyAdapter checks for that. Marked transient so the
     * view is left out of any serialization of the endpoint.
     */
    protected transient View rootView;

    /**
     * The cached messages in stored order (newest first); an empty list when there are none or the
     * cache cannot be read.
     */
    public static List<FcmObject> getList(Context context) {
        // The anonymous TypeToken subclass keeps the generic List<FcmObject> type, which a plain
        // class literal would lose to erasure.
        Type type = new TypeToken<List<FcmObject>>() {}.getType();
        try {
            List<FcmObject> list = new CacheManager(context, FcmWrapper.getCacheKey(), true).get(FcmWrapper.getCacheKey(), type);
            // Null means nothing has been stored under the key yet.
            return list == null ? new ArrayList<>() : list;
        } catch (IOException e) {
            // A read failure is logged and treated like an empty cache, so the section shows its
            // empty text instead of failing.
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.section_messaging);
    }

    @Override
    public String getName(Context context, int position) {
        return context.getString(R.string.section_messaging);
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public String getCountlyName(Context context) {
        return context.getString(R.string.countly_messaging);
    }

    @Override
    public void initFab(MelvonorActivity activity) {}

    @Override
    public Call<List<FcmObject>> get(Context context, EndpointInterface apiService) {
        // No request exists for this section; its data comes only from the cache.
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
        // The spinner is stopped right away because no network reply will follow.
        new UiWrapper().swipeRefreshCallback(rootView.findViewById(R.id.swipe_to_refresh), true);
        return call;
    }

    @Override
    public void callCachedData(View rootView) {
        this.rootView = rootView;
        applyData(getList(rootView.getContext()));
    }

    /**
     * Receives the whole cached list (FcmWrapper.cacheList, PublicActivityWrapper.refreshLayout).
     */
    @Override
    @SuppressWarnings("unchecked")
    public void notifyAdapter(Object object, Context context) {
        if (rootView != null) {
            // The cast relies on callers sending a List<FcmObject>.
            applyData((List<FcmObject>) object);
        }
    }

    private void applyData(List<FcmObject> messages) {
        // A root view without this recycler view is left untouched.
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            // A new adapter on each redraw shows exactly the given list, with the no_messages text
            // for an empty one.
            recyclerView.setAdapter(new FcmAdapter(messages, rootView.getContext().getString(R.string.no_messages), false));
        }
    }
}
