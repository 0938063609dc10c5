package com.melvonor.melvonor.notificationcenter.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One entry of the notification centre, stored as JSON in the "notification_center" cache: its
 * type (a dialog key such as "planning"), date in ms, title, description, tag (the JSON of what
 * the dialog shows) and whether it was seen. Its id is hashCode, which leaves tag and seen out so
 * that it stays the same once the tag is set and after the entry is seen.
 */
public class NotificationCenterModel {

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("date")
    private long date;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("tag")
    private String tag;

    @Expose
    @SerializedName("seen")
    private boolean seen;

    public String getType() {
        return type;
    }

    public NotificationCenterModel setType(String type) {
        this.type = type;
        return this;
    }

    public long getDate() {
        return date;
    }

    public NotificationCenterModel setDate(long date) {
        this.date = date;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NotificationCenterModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public NotificationCenterModel setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public NotificationCenterModel setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public boolean isSeen() {
        return seen;
    }

    public NotificationCenterModel setSeen(boolean seen) {
        this.seen = seen;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotificationCenterModel that = (NotificationCenterModel) o;
        return date == that.date && Objects.equals(type, that.type)
                && Objects.equals(title, that.title) && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, date, title, description);
    }
}
