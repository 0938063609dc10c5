/*
 * Gson-mapped model of a login reply: a state and a timestamp string, plus a nested response
 * holding a token and a uid. Getters return an empty string, or a new empty Response, instead of
 * null, so callers can chain getResponse().getToken() without null checks. Setters write the
 * public fields directly.
 */
package com.melvonor.melvonor.login.endpoint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginModel {
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;
    @SerializedName("response")
    @Expose
    public Response response;

    public String getState() {
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Response getResponse() {
        // When no response was parsed, each call builds a new empty Response, so setting fields on
        // the returned object does not change this model.
        return response == null ? new Response() : response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "LoginModel{" +
                "title='" + state + '\'' +
                ", uuid='" + timestamp + '\'' +
                ", response=" + response +
                '}';
    }


    /**
     * Non-static inner class, so creating one needs an enclosing LoginModel instance, which
     * getResponse supplies through new Response().
     */
    public class Response {
        @SerializedName("token")
        @Expose
        public String token;
        @SerializedName("uid")
        @Expose
        public String uid;

        public String getToken() {
            return token == null ? "" : token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUid() {
            return uid == null ? "" : uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }



        @Override
        public String toString() {
            return "LoginModelResponse{" +
                    "token='" + token + '\'' +
                    "uid='" + uid + '\'' +
                    '}';
        }
    }
}
