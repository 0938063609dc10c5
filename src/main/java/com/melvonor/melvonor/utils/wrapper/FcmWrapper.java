/*
 * Keeps the cached FCM message list in step with a message that has been read or answered, then
 * refreshes the screen that lists those messages. cacheList loads the list stored under the "FCM"
 * key and updates the entry whose id matches. It writes the list back, then either passes that one
 * entry to the dashboard's FCM endpoint or passes the reloaded full list to PlaceholderFragment's
 * endpoint. getCacheKey and getExtraKey expose the key strings so other classes use the same
 * names.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;

import com.melvonor.melvonor.PlaceholderFragment;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment;
import com.melvonor.melvonor.endpoint.fcm.FcmDashboardEndpoint;
import com.melvonor.melvonor.endpoint.fcm.FcmEndpoint;
import com.melvonor.melvonor.endpoint.fcm.model.FcmObject;
import com.melvonor.melvonor.utils.FcmWrapperInterface;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class FcmWrapper implements FcmWrapperInterface {
    private static final String EXTRA_KEY_FCM = "fcm";
    private static final String CACHE_KEY_FCM = "FCM";


    public static String getCacheKey () {
        return CACHE_KEY_FCM;
    }
    public static String getExtraKey () {
        return EXTRA_KEY_FCM;
    }

    @Override
    public void cacheList (Context context, FcmObject fcmObject, boolean fromDetail, boolean fromDetailSimple, String response) {
        // Generic types are erased at runtime, so this TypeToken subclass carries List<FcmObject>
        // for deserializing the cache.
        Type listType = new TypeToken<List<FcmObject>>(){}.getType();
        try {
            CacheManager cacheManager = new CacheManager(context, getCacheKey(), true);
            List<FcmObject> notifyMessageBackList = cacheManager.get (getCacheKey(), listType);

            // Every entry is checked. If ids repeat, each match is updated and fcmObject ends as
            // the last one; with no match, fcmObject stays the caller's instance.
            for(final FcmObject cachedFcmObject : notifyMessageBackList) {
                if (cachedFcmObject.getId().equals(fcmObject.getId())) {
                    // A simple detail view only marks the entry read; otherwise the reply is
                    // stored and the entry is flagged answered and read.
                    if (fromDetailSimple) {
                        cachedFcmObject.setRead(true);
                    }
                    else {
                        cachedFcmObject.setResponse(response);
                        cachedFcmObject.setAnswered(true);
                        cachedFcmObject.setRead(true);
                    }
                    fcmObject = cachedFcmObject;
                }
            }

            // The write must come before the re-read on the next line so that fcmCacheList holds
            // the updated flags.
            new CacheManager(context,getCacheKey(),true).put(CACHE_KEY_FCM,notifyMessageBackList);
            List <FcmObject> fcmCacheList = new CacheManager(context, getCacheKey(), true).get(getCacheKey(), listType);
            if (fromDetail) {
                // Only the first FcmDashboardEndpoint is notified, and the return skips the
                // PlaceholderFragment branch.
                for (Endpoint endpoint : PlaceholderDashboardFragment.getEndpointNotify()) {
                    if (endpoint instanceof FcmDashboardEndpoint) {
                        endpoint.notifyAdapter(fcmObject, context);
                        return;
                    }
                }
            }
            else if (PlaceholderFragment.getEndpointNotify() instanceof FcmEndpoint) {
                PlaceholderFragment.getEndpointNotify().notifyAdapter(fcmCacheList,context);
            }
        } catch (NullPointerException | IOException ex) {
            ex.printStackTrace();
        }
    }
}
