/*
 * Runs as a WorkManager job that checks planning data in the background. doWork first requires
 * baseWorkerManager.isCguAccepted(), and fails without doing anything else otherwise. It then asks
 * PlanningUpdate to notify changes using a PlanningEndpoint cache built for httpUrl. Only if that
 * returns false does it run PlanningGroupsUpdate.
 */
package com.melvonor.melvonor.endpoint.planning.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper
import com.melvonor.melvonor.worker.BaseWorkerManager
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

open class PlanningWorker(context : Context, workerParameters : WorkerParameters) : Worker(context, workerParameters) {
    open val baseWorkerManager = BaseWorkerManager(context)
    open val planningUpdate = PlanningUpdate(context)
    companion object {
        private const val TAG = "AttendanceWorker"
    }
    /**
     * Joins the base URL for the "planning" endpoint with the "planning" path and parses it.
     * OkHttp's toHttpUrl throws if the joined text is not a valid URL.
     */
    open val httpUrl: HttpUrl = EndpointWrapper().getUrlByEndpoint("planning").plus("planning").toHttpUrl()

    /**
     * A getter, so each read asks PlanningEndpoint.getCache again instead of keeping one instance.
     */
    open val planningEndpointCache: PlanningEndpoint
        get() = PlanningEndpoint.getCache(applicationContext, httpUrl)

    /**
     * The branches run in order and short-circuit, so the group update runs only after a change
     * notification returns false.
     */
    override fun doWork(): Result {
        return if (!baseWorkerManager.isCguAccepted()) {
            Result.failure()
        } else if (planningUpdate.notifyPlanningChange(planningEndpointCache)) {
            Result.success()
        } else if (PlanningGroupsUpdate(applicationContext).update()) {
            Result.success()
        } else {
            Result.failure()
        }
    }
}
