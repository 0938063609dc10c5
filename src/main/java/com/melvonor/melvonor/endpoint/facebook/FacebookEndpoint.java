package com.melvonor.melvonor.endpoint.facebook;

import java.io.Serializable;

/**
 * The reply type of EndpointInterface.getFacebookPosts; no section makes that call, so nothing reads it.
 */
public class FacebookEndpoint implements Serializable {
}
