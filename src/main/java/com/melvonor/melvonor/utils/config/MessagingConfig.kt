package com.melvonor.melvonor.utils.config

import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.fcm.FcmEndpoint

object MessagingConfig {

  /**
   * The messaging section: the push messages kept on the device.
   */
  @JvmStatic
  fun getEndpointMessaging(): ArrayList<Endpoint<*>> = arrayListOf<Endpoint<*>>(FcmEndpoint())
}
