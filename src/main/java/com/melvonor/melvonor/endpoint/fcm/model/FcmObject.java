package com.melvonor.melvonor.endpoint.fcm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One push message as kept in the "FCM" cache (Gson) and passed in the "fcm" intent extra
 * (Serializable). answers are the choices offered to the reader, empty for a plain message;
 * response is the chosen one.
 */
public class FcmObject implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("body")
    private String body;

    /**
     * Reception time, epoch milliseconds.
     */
    @Expose
    @SerializedName("date")
    private long date;

    @Expose
    @SerializedName("answers")
    private List<String> answers;

    @Expose
    @SerializedName("response")
    private String response;

    @Expose
    @SerializedName("answered")
    private boolean answered;

    @Expose
    @SerializedName("read")
    private boolean read;

    public FcmObject(String id, String title, String body, long date, List<String> answers) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.date = date;
        this.answers = answers;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getBody() {
        return body == null ? "" : body;
    }

    public long getDate() {
        return date;
    }

    public List<String> getAnswers() {
        return answers == null ? new ArrayList<>() : answers;
    }

    public String getResponse() {
        return response == null ? "" : response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
