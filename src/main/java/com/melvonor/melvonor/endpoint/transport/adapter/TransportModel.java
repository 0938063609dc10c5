/*
 * Holds a server reply with a list of strings, a state and a timestamp, mapped by Gson from JSON
 * fields of those names and Serializable so it can be passed whole. Getters never return null: a
 * missing list becomes a new empty list and missing strings become empty. Setters return the
 * instance so calls can be chained.
 */
package com.melvonor.melvonor.endpoint.transport.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TransportModel implements Serializable {
    @SerializedName("response")
    @Expose
    public ArrayList<String> response;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    /**
     * @return The response.
     */
    public ArrayList<String> getResponse() {
        // A new list is returned each time the field is null, so adding to it stores nothing in
        // the model.
        return response == null ? new ArrayList<String>() : response;
    }

    /**
     * @param response to set.
     */
    public TransportModel setResponse(ArrayList<String> response) {
        this.response = response;
        return this;
    }

    /**
     * @return The state.
     */
    public String getState() {
        return state == null ? "" : state;
    }


    /**
     * @param state to set.
     */
    public TransportModel setState(String state) {
        this.state = state;
        return this;
    }

    /**
     * @return The timestamp.
     */
    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }


    /**
     * @param timestamp to set.
     */
    public TransportModel setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
