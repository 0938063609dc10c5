/*
 * Returns a single-element endpoint list holding a WebviewsEndpoint, built anew on every call.
 */
package com.melvonor.melvonor.utils.config

import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.webviews.WebviewsEndpoint

object WebviewsConfig {

  fun getWebviews(): ArrayList<Endpoint<*>> {
    val webviews: ArrayList<Endpoint<*>> = arrayListOf()
    webviews.add(WebviewsEndpoint())
    return webviews
  }
}
