package com.melvonor.melvonor.endpoint.youtube;

import com.melvonor.melvonor.endpoint.twitter.adapter.TwitterResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the "youtube" reply: the videos in response (the item shape of the twitter feed), with state and
 * timestamp.
 */
public class YoutubeEndpoint implements Serializable {

    @Expose
    @SerializedName("response")
    public List<TwitterResponse> response;

    @Expose
    @SerializedName("state")
    public String state;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;
}
