/*
 * Runs a plan update as a WorkManager job and turns its boolean outcome into the job's result,
 * success or failure.
 */
package com.melvonor.melvonor.endpoint.appschomap.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.melvonor.melvonor.worker.BaseWorkerManager

open class PlanWorker constructor(context: Context, workerParameters: WorkerParameters) : Worker(
    context,
    workerParameters
) {
    companion object {
        private const val TAG = "WhoamiWorker"
    }

    open val baseWorkerManager = BaseWorkerManager(context)
    open val planUpdate = PlanUpdate(context)


    /**
     * Worker to call plan update
     */
    override fun doWork(): Result {
        val result = planUpdate.updatePlan()
        return if (result) {
            Result.success()
        } else {
            // A failure result ends this run without WorkManager retrying it.
            Result.failure()
        }
    }


}
