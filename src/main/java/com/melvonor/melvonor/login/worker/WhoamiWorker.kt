/*
 * Runs the whoami refresh as a WorkManager job: it fails without any network call while the terms
 * are not accepted, and otherwise succeeds or fails with updateWhoAmI's result.
 */
package com.melvonor.melvonor.login.worker

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.melvonor.melvonor.worker.BaseWorkerManager

open class WhoamiWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    companion object {
        private val TAG: String = WhoamiWorker::class.java.simpleName
    }

    /**
     * Both helpers are open, so a subclass can supply its own instances.
     */
    open val baseWorkerManager = BaseWorkerManager(context)
    open val whoamiUpdate = WhoamiUpdate(context)

    /**
     * Update Whoami
     */
    override fun doWork(): Result {
        return when {
            !baseWorkerManager.isCguAccepted() -> Result.failure()
            whoamiUpdate.updateWhoAmI() -> Result.success()
            else -> Result.failure()
        }
    }
}
