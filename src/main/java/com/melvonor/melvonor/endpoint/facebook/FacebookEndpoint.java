package com.melvonor.melvonor.endpoint.facebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the "facebook" reply: the page's posts in response, with state and timestamp.
 */
public class FacebookEndpoint implements Serializable {

    @Expose
    @SerializedName("response")
    public List<Post> response;

    @Expose
    @SerializedName("state")
    public String state;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    public List<Post> getResponse() {
        return response == null ? new ArrayList<>() : response;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }

    /**
     * One post; start is "yyyy-MM-dd HH:mm:ss Z". The getters map null to "".
     */
    public static class Post implements Serializable {

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("type")
        public String type;

        @Expose
        @SerializedName("start")
        public String start;

        @Expose
        @SerializedName("content")
        public String content;

        @Expose
        @SerializedName("picture")
        public String picture;

        @Expose
        @SerializedName("url")
        public String url;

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
    }
}
