/*
 * Extends the base worker setup so that, when the login check passes, three more periodic jobs are
 * registered for scheduling. Each is a WorkManager periodic request builder added to the builder
 * map inherited from the base manager. Each is keyed by its worker class's string form and uses
 * the default interval, constraints and initial delay.
 */
package com.melvonor.melvonor.worker

import android.content.Context
import androidx.work.PeriodicWorkRequest
import com.melvonor.melvonor.endpoint.appschomap.worker.PlanWorker
import com.melvonor.melvonor.endpoint.planning.worker.PlanningWorker
import com.melvonor.melvonor.login.worker.WhoamiWorker
import com.melvonor.melvonor.utils.wrapper.LoginWrapper

class UeveWorkerManager(base: Context) : BaseWorkerManager(base) {

    override fun prepareAllWorker() {
        // The base entries are prepared first, so putIfAbsent below keeps any builder the base
        // already stored under one of these keys.
        super.prepareAllWorker()

        // When the login check fails, only the base builders remain.
        if (LoginWrapper().getLoginStatus(this)) {
            val builders = periodicWorkRequestBuilders
            builders.putIfAbsent(
                WhoamiWorker::class.toString(),
                PeriodicWorkRequest.Builder(WhoamiWorker::class.java, DEFAULT_REPEAT_INTERVAL)
                    .setConstraints(DEFAULT_CONSTRAINTS)
                    .setInitialDelay(DEFAULT_INIT_DELAY)
            )
            builders.putIfAbsent(
                PlanningWorker::class.toString(),
                PeriodicWorkRequest.Builder(PlanningWorker::class.java, DEFAULT_REPEAT_INTERVAL)
                    .setConstraints(DEFAULT_CONSTRAINTS)
                    .setInitialDelay(DEFAULT_INIT_DELAY)
            )
            builders.putIfAbsent(
                PlanWorker::class.toString(),
                PeriodicWorkRequest.Builder(PlanWorker::class.java, DEFAULT_REPEAT_INTERVAL)
                    .setConstraints(DEFAULT_CONSTRAINTS)
                    .setInitialDelay(DEFAULT_INIT_DELAY)
            )
        }
    }

    companion object {
        private const val TAG = "UeveWorkerManager"
    }
}
