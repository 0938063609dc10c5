package com.melvonor.melvonor.utils;

import android.content.Context;

import com.melvonor.melvonor.endpoint.fcm.model.FcmObject;

/**
 * Keeps the cached FCM messages in step with what the user did on one.
 */
public interface FcmWrapperInterface {

    void cacheList(Context context, FcmObject fcmObject, boolean fromDetail, boolean fromDetailSimple, String response);
}
