/*
 * Holds the parts of one notification, set through setters and read by
 * NotificationHelper.sendNotification, which builds and posts it. Nothing is checked or defaulted
 * here, so an unset string stays null and an unset int stays 0.
 */
package com.melvonor.melvonor.utils.notification;

import android.app.PendingIntent;

import androidx.annotation.DrawableRes;

/**
 * One notification to post with NotificationHelper.
 */
public class NotificationModel {
    private String title;
    /**
     * Used as the collapsed text and again, in full, as the expanded big-text style.
     */
    private String content;
    /**
     * Posting a notification with an id that is already shown replaces that notification instead
     * of adding another.
     */
    private int id;
    /** What the notification is about (for example the planning update it announces). */
    private Object object;
    @DrawableRes
    private int drawable;
    /**
     * Runs when the notification is tapped; sendNotification sets auto-cancel, so the notification
     * then goes away.
     */
    private PendingIntent pendingIntent;
    /** Notifications of one non-empty type are grouped together. */
    private String type;
    /**
     * sendNotification creates this channel before posting, so no separate setup call is needed.
     */
    private String channelId;
    /**
     * When null, the channel id is used as the channel's name.
     */
    private String channelName;
    /** Countly event recorded when the notification is posted, if any. */
    private String recordCountly;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(@DrawableRes int drawable) {
        this.drawable = drawable;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getRecordCountly() {
        return recordCountly;
    }

    public void setRecordCountly(String recordCountly) {
        this.recordCountly = recordCountly;
    }
}
