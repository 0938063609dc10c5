package com.melvonor.melvonor.utils.config

import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.appschomap.MelvonorMapEndpoint

object PlanConfig {

    /**
     * The campus map section: one map endpoint, in a new list on each call.
     */
    @JvmStatic
    fun getEndpointPlan(): ArrayList<Endpoint<*>> = arrayListOf<Endpoint<*>>(MelvonorMapEndpoint())
}
