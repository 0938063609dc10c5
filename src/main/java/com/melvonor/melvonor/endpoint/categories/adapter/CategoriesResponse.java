package com.melvonor.melvonor.endpoint.categories.adapter;

import com.melvonor.melvonor.endpoint.webviews.adapter.WebviewsResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one knowledge-base category: the card fields it shares with a webview (title,
 * description, url, picture {url}) plus its id and its articles.
 */
public class CategoriesResponse extends WebviewsResponse {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("articles")
    @Expose
    public List<Article> articles;

    public List<Article> getArticles() {
        return articles == null ? new ArrayList<>() : articles;
    }

    /**
     * One article of a category; the getters map null to "".
     */
    public static class Article implements Serializable {

        @SerializedName("title")
        @Expose
        public String title;

        @SerializedName("content")
        @Expose
        public String content;

        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getContent() {
            return content == null ? "" : content;
        }
    }
}
