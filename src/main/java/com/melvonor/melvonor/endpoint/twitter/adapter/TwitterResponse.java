/*
 * Gson and the cache fill these public fields by their JSON names. TwitterAdapter reads them only
 * through the getters, so a missing text field reaches it as "" and a missing count as 0.
 */
package com.melvonor.melvonor.endpoint.twitter.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one tweet of the "twitter" reply. url is either a full link or a status id; the
 * text getters map null to "".
 */
public class TwitterResponse implements Serializable {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("type")
    @Expose
    public String type;

    /**
     * Parsed by TwitterAdapter with the pattern "yyyy-MM-dd HH:mm:ss Z"; text that fails to parse
     * hides the date.
     */
    @SerializedName("start")
    @Expose
    public String start;

    @SerializedName("content")
    @Expose
    public String content;

    /**
     * When empty, the row hides its image and no Glide load starts.
     */
    @SerializedName("picture")
    @Expose
    public String picture;

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("retweet_count")
    @Expose
    public int retweetCount;

    @SerializedName("favorite_count")
    @Expose
    public int favoriteCount;

    /**
     * When empty, TwitterAdapter hides the row's link text.
     */
    @SerializedName("entity_url")
    @Expose
    public String entityUrl;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getStart() {
        return start == null ? "" : start;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getPicture() {
        return picture == null ? "" : picture;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public int getRetweetCount() {
        return retweetCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public String getEntityUrl() {
        return entityUrl == null ? "" : entityUrl;
    }
}
