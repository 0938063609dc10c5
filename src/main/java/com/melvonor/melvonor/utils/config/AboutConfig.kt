/*
 * Lists the endpoints of the about section, in a new list on each call: only the categories
 * endpoint.
 */
package com.melvonor.melvonor.utils.config

import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.categories.CategoriesEndpoint

object AboutConfig {

  /**
   * The home section: the knowledge-base categories.
   */
  @JvmStatic
  fun getAboutEndpoint(): ArrayList<Endpoint<*>> = arrayListOf<Endpoint<*>>(CategoriesEndpoint())
}
