/*
 * Handles a broadcast whose "bundle" extra carries TITLE, LINKS and ID, and posts a video-meeting
 * notification that opens the link in a browser or viewer. Nothing happens when the bundle is
 * absent or the user is not logged in. prepareNotificationPlanningVisio builds the model,
 * including the view intent and the channel, and NotificationHelper sends it.
 */
package com.melvonor.melvonor.endpoint.planning.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.notification.NotificationHelper;
import com.melvonor.melvonor.utils.notification.NotificationModel;

public class ReceiverPlanning extends BroadcastReceiver {
    private static final String TAG = "ReceiverPlanning !!!!";

    public static final String TITLE = "TITLE";
    public static final String LINKS = "LINKS";
    public static final String ID = "ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            String title = bundle.getString(TITLE);
            String links = bundle.getString(LINKS);
            // getInt gives 0 when ID is missing. The id serves both as the notification id and as
            // the PendingIntent request code, so distinct events need distinct ids.
            int id = bundle.getInt(ID);

            if (LoginTools.isLogged(context)) {
                NotificationHelper notifier = new NotificationHelper(context);
                NotificationModel notificationModel = prepareNotificationPlanningVisio(context, title, links, id);
                notifier.sendNotification(notificationModel);
            }
        }
    }

    private NotificationModel prepareNotificationPlanningVisio(Context context, String title, String links, int id) {
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.setId(id);
        // String.valueOf turns a missing link into text, so startsWith below cannot throw.
        String url = String.valueOf(links);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        Intent intentAction = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        String notifTitle = context.getString(R.string.visio_title);
        String notifBody = context.getString(R.string.visio_detail, title);
        notificationModel.setTitle(notifTitle);
        notificationModel.setContent(notifBody);
        notificationModel.setDrawable(R.drawable.ic_message_video_black_24dp);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same id, so the newest
        // URL wins. FLAG_IMMUTABLE is required when targeting Android 12 or later.
        notificationModel.setPendingIntent(PendingIntent.getActivity(context, id, intentAction, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notificationModel.setType("");
        notificationModel.setChannelId(context.getString(R.string.visio_channel));
        // The channel id and channel name come from the same string resource.
        notificationModel.setChannelName(context.getString(R.string.visio_channel));
        return notificationModel;
    }
}
