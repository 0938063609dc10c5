/*
 * Holds one event as mapped by Gson from fields named title, type, start, picture, content, url,
 * end and location, all kept as strings. Every getter turns null into an empty string, so callers
 * such as the adapter can use isEmpty, equals or parsing without null checks. equals and hashCode
 * both cover all eight fields, keeping them consistent for use in collections. The class is
 * Serializable so instances can be passed where Java serialization is used.
 */
package com.melvonor.melvonor.endpoint.events.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class EventsResponse implements Serializable {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("start")
    @Expose
    public String start;

    @SerializedName("picture")
    @Expose
    public String picture;

    @SerializedName("content")
    @Expose
    public String content;

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("end")
    @Expose
    public String end;

    @SerializedName("location")
    @Expose
    public String location;

    /**
     * Assigns every field as passed, nulls included; the getters hide those nulls.
     */
    public EventsResponse(String title, String type, String start, String picture, String content,
                          String url, String end, String location) {
        this.title = title;
        this.type = type;
        this.start = start;
        this.picture = picture;
        this.content = content;
        this.url = url;
        this.end = end;
        this.location = location;
    }

    /**
     * Leaves every field null until set; the getters then return empty strings.
     */
    public EventsResponse() {
    }

    /**
     * Returns "" for a missing title, so title-based checks never see null.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * An empty start fails to parse, which makes the adapter hide the start line and the reminder
     * fall back to the current time.
     */
    public String getStart() {
        return start == null ? "" : start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getPicture() {
        return picture == null ? "" : picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEnd() {
        return end == null ? "" : end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Compares the raw fields, not the getters, so a null field and an empty string count as
     * different even though both getters return "".
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventsResponse response = (EventsResponse) o;

        if (title != null ? !title.equals(response.title) : response.title != null) return false;
        if (type != null ? !type.equals(response.type) : response.type != null) return false;
        if (start != null ? !start.equals(response.start) : response.start != null) return false;
        if (picture != null ? !picture.equals(response.picture) : response.picture != null)
            return false;
        if (content != null ? !content.equals(response.content) : response.content != null)
            return false;
        if (url != null ? !url.equals(response.url) : response.url != null) return false;
        if (end != null ? !end.equals(response.end) : response.end != null) return false;
        return location != null ? location.equals(response.location) : response.location == null;
    }

    /**
     * Hashes the same eight raw fields that equals compares, so equal objects always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(title, type, start, picture, content, url, end, location);
    }

    /**
     * Prints the raw fields, so missing values appear as null rather than empty.
     */
    @Override
    public String toString() {
        return "EventsResponse{" +
                "title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", start='" + start + '\'' +
                ", picture='" + picture + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", end='" + end + '\'' +
                ", location='" + location + '\'' +
                '}';
    }
}
