package com.melvonor.melvonor.utils.config

import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.twitter.TwitterEndpoint

object SocialConfig {

  /**
   * The social section has one tab, the twitter feed; SocialWrapper.callSocial skips a tab index
   * outside this list.
   */
  @JvmStatic
  fun getEndpointSocial(): ArrayList<Endpoint<*>> = arrayListOf<Endpoint<*>>(TwitterEndpoint())
}
