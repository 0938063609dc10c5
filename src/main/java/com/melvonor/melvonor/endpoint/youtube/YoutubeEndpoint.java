package com.melvonor.melvonor.endpoint.youtube;

import java.io.Serializable;

/**
 * The reply type of EndpointInterface.getYoutubeVideos; no section makes that call, so nothing reads it.
 */
public class YoutubeEndpoint implements Serializable {
}
