/*
 * Stores, notifies and displays each incoming push message, in that order. The cache list is read,
 * the new message is put at its head, and the list is written back. Only then is the notification
 * sent, and the list that was just written is handed to the refresh of the foreground screen. A
 * cache failure stops everything, so nothing is notified for a message that could not be stored.
 */
package com.melvonor.melvonor.endpoint.fcm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.melvonor.melvonor.DialogActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.fcm.model.FcmObject;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.notification.NotificationHelper;
import com.melvonor.melvonor.utils.notification.NotificationModel;
import com.melvonor.melvonor.utils.wrapper.FcmWrapper;
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Receives the push messages. Each one (data "title", "body" and optional "answers", comma
 * separated) is stored first in the "FCM" cache as an unread FcmObject, notified on the messaging
 * channel with a tap opening DialogActivity on it, and the visible message list is refreshed.
 */
public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String answers = data.get("answers");
        // The FCM message id, or a random UUID when absent, gives every stored message a non-null
        // id, which FcmDialog matches and the notification id is based on. A missing "title" or
        // "body" stays null.
        FcmObject fcmObject = new FcmObject(
                remoteMessage.getMessageId() != null ? remoteMessage.getMessageId() : UUID.randomUUID().toString(),
                data.get("title"),
                data.get("body"),
                System.currentTimeMillis(),
                answers == null || answers.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(answers.split(","))));

        List<FcmObject> list;
        try {
            CacheManager cacheManager = new CacheManager(this, FcmWrapper.getCacheKey(), true);
            list = cacheManager.get(FcmWrapper.getCacheKey(), new TypeToken<List<FcmObject>>() {}.getType());
            if (list == null) {
                list = new ArrayList<>();
            }
            // Index 0 keeps the list newest first, the order FcmEndpoint.getList hands out.
            list.add(0, fcmObject);
            // The whole list is rewritten under the same key it was read from.
            cacheManager.put(FcmWrapper.getCacheKey(), list);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips both the notification and the screen refresh.
            return;
        }

        sendNotification(fcmObject);

        // With no current activity the instanceof check fails, and only the cache and notification
        // are updated.
        Activity activity = ((Config) getApplicationContext()).getCurrentActivity();
        if (activity instanceof AppCompatActivity) {
            new PublicActivityWrapper().refreshLayout(Tools.getVisibleFragment((AppCompatActivity) activity),
                    (AppCompatActivity) activity, getApplicationContext(), list);
        }
    }

    private void sendNotification(FcmObject fcmObject) {
        // The id is based on the message id, so a given message always gets the same notification
        // id and request code.
        int id = fcmObject.getId().hashCode();
        Intent intent = new Intent(this, DialogActivity.class);
        // The message travels in the intent itself; FcmDialog then swaps it for the cached copy.
        intent.putExtra(FcmWrapper.getExtraKey(), fcmObject);

        NotificationModel notificationModel = new NotificationModel();
        notificationModel.setId(id);
        notificationModel.setTitle(fcmObject.getTitle());
        notificationModel.setContent(fcmObject.getBody());
        notificationModel.setDrawable(R.drawable.ic_message_white_24dp);
        // One request code per message, so each notification opens its own message.
        notificationModel.setPendingIntent(PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notificationModel.setType("");
        // The channel id and name both come from the action_messaging string, so every message
        // goes to one channel.
        notificationModel.setChannelId(getString(R.string.action_messaging));
        notificationModel.setChannelName(getString(R.string.action_messaging));
        new NotificationHelper(this).sendNotification(notificationModel);
    }
}
