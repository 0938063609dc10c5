package com.melvonor.melvonor.utils.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import ly.count.android.sdk.Countly;

/**
 * Creates the notification channels and posts notifications.
 */
public class NotificationHelper extends ContextWrapper {

    public NotificationHelper(Context base) {
        super(base);
    }

    /** Creates (or renames) the channel id; from API 26. */
    public void prepareChannel(String id, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Posts the model under its id on its channel (created if needed): icon, title, full text,
     * the pending intent run on tap (the notification then goes away). Records the model's Countly
     * event when Countly runs.
     */
    public void sendNotification(NotificationModel model) {
        String channelId = model.getChannelId();
        prepareChannel(channelId, model.getChannelName() != null ? model.getChannelName() : channelId);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(model.getDrawable())
                .setContentTitle(model.getTitle())
                .setContentText(model.getContent())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(model.getContent()))
                .setContentIntent(model.getPendingIntent())
                .setAutoCancel(true);
        if (model.getType() != null && !model.getType().isEmpty()) {
            builder.setGroup(model.getType());
        }
        NotificationManagerCompat.from(this).notify(model.getId(), builder.build());

        if (model.getRecordCountly() != null && Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().events().recordEvent(model.getRecordCountly());
        }
    }
}
