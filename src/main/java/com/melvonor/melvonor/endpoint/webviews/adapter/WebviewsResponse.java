/*
 * Gson model of one web-view entry, read from the server response and from the cache, and
 * Serializable. The getters turn null fields into an empty string, and a null picture into an
 * Image with no URL whose getUrl is also empty, so the adapter can call isEmpty on them without
 * null checks. The fluent setters return this for chaining. equals and hashCode compare the raw
 * fields, not the normalised values the getters return.
 */
package com.melvonor.melvonor.endpoint.webviews.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class WebviewsResponse implements Serializable {

    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("picture")
    @Expose
    public Image picture;

    public String getDescription() {
        return description == null ? "" : description;
    }

    public WebviewsResponse setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public WebviewsResponse setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public WebviewsResponse setType(String type) {
        this.type = type;
        return this;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public WebviewsResponse setUrl(String url) {
        this.url = url;
        return this;
    }

    public Image getPicture() {
        // A new Image is built on every call while picture is null; it is not stored back, so the
        // field stays null.
        return picture == null ? new Image(null) : picture;
    }

    public WebviewsResponse setPicture(Image picture) {
        this.picture = picture;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WebviewsResponse that = (WebviewsResponse) o;
        // Raw fields are compared, so an entry with a null description is not equal to one with an
        // empty description, even though both getters return an empty string.
        return Objects.equals(description, that.description) &&
                Objects.equals(title, that.title) &&
                Objects.equals(type, that.type) &&
                Objects.equals(url, that.url) &&
                Objects.equals(picture, that.picture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(description, title, type, url, picture);
    }

    /**
     * Picture object holding a single url key.
     */
    public static class Image implements Serializable {
        @SerializedName("url")
        @Expose
        public String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url == null ? "" : url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Image image = (Image) o;
            // Two Images with null URLs are equal, which matches hashCode, since Objects.hashCode
            // maps null to 0.
            return url != null ? url.equals(image.url) : image.url == null;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(url);
        }

        @Override
        public String toString() {
            return "Image{url='" + url + "'}";
        }
    }
}
