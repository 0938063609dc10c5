package com.melvonor.melvonor.utils.config

import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.events.EventsEndpoint
import com.melvonor.melvonor.endpoint.news.NewsEndpoint

object PressConfig {

  /**
   * The press section: a news tab then an events tab, both read from the "news" reply.
   */
  @JvmStatic
  fun getEndpointPress(): ArrayList<Endpoint<*>> = arrayListOf<Endpoint<*>>(NewsEndpoint(), EventsEndpoint())
}
