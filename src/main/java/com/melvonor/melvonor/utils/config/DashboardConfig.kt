package com.melvonor.melvonor.utils.config

import android.content.Context
import android.content.ContextWrapper
import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.coming.ComingUpEndpoint
import com.melvonor.melvonor.endpoint.dashboard.DashboardEndpointHeader
import com.melvonor.melvonor.endpoint.fcm.FcmDashboardEndpoint
import com.melvonor.melvonor.endpoint.planning.DashboardEndpointPlanning

/**
 * The dashboard section: its tabs (coming-up, messages), the header page of the pager (profile and
 * next-event tile) and the cards paged after it. Each read builds new endpoints.
 */
class DashboardConfig(base: Context?) : ContextWrapper(base) {

    companion object {
        /**
         * Cache names of the endpoints that hold the signed-in user's data; logout deletes them.
         */
        @JvmStatic
        fun getEndpointNamePrivate(): List<String> = listOf("planning", "PlanningGroups", "whoami", "webviews", "studentCard")
    }

    val endpointDashboard: ArrayList<Endpoint<*>>
        get() = arrayListOf<Endpoint<*>>(ComingUpEndpoint(), FcmDashboardEndpoint())

    /** Page 0 of the pager: the profile, then at most two tiles. */
    fun getEndpointDashboardHeader(): ArrayList<Endpoint<*>> = arrayListOf<Endpoint<*>>(DashboardEndpointHeader(), DashboardEndpointPlanning())

    /** The pages after the header. */
    fun getEndpointDashboardCard(): ArrayList<Endpoint<*>> = arrayListOf<Endpoint<*>>(ComingUpEndpoint())

    /** Index of the tab named name, or -1 when no tab has that name. */
    fun getPositionTab(name: String?, context: Context): Int =
        endpointDashboard.indexOfFirst { it.getName(context) == name }
}
