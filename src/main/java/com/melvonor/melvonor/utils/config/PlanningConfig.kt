package com.melvonor.melvonor.utils.config

import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint

/**
 * The planning section: one tab, the planning day view. Videoconference reminders are on.
 */
object PlanningConfig {

    @JvmStatic
    fun getEndpointPlanning(): ArrayList<Endpoint<*>> = arrayListOf<Endpoint<*>>(PlanningEndpoint())

    @JvmStatic
    fun getVisioNotifEnable(): Boolean = true
}
