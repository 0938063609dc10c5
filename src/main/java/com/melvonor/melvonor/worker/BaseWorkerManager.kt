package com.melvonor.melvonor.worker

import android.content.Context
import android.content.ContextWrapper
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.melvonor.melvonor.login.utils.LoginTools
import java.time.Duration

/**
 * The app's periodic background workers: a tenant's manager puts its builders in
 * periodicWorkRequestBuilders (prepareAllWorker), then enqueueAllWorker runs them as unique
 * periodic work, each under its key and tagged WORKER_TAG.
 */
open class BaseWorkerManager(base: Context) : ContextWrapper(base) {

    /** The builders to enqueue, by unique work name. */
    val periodicWorkRequestBuilders: MutableMap<String, PeriodicWorkRequest.Builder> = linkedMapOf()

    /** Starts a fresh preparation; subclasses add their builders after calling it. */
    open fun prepareAllWorker() {
        periodicWorkRequestBuilders.clear()
    }

    /**
     * Enqueues each prepared builder (call prepareAllWorker first) as unique periodic work under
     * its key; work already enqueued under a key is kept as it is.
     */
    fun enqueueAllWorker() {
        val workManager = WorkManager.getInstance(applicationContext)
        periodicWorkRequestBuilders.forEach { (name, builder) ->
            workManager.enqueueUniquePeriodicWork(
                name,
                ExistingPeriodicWorkPolicy.KEEP,
                builder.addTag(WORKER_TAG).build()
            )
        }
    }

    /** True once the user has accepted terms of use (a CGU version is stored). */
    fun isCguAccepted(): Boolean = LoginTools.getCgu(this) != Int.MIN_VALUE

    companion object {
        /** Tag of every work enqueued here (NetworkUtils.cancelBackgroundPuller cancels by it). */
        const val WORKER_TAG = "background_puller"

        val DEFAULT_REPEAT_INTERVAL: Duration = Duration.ofHours(1)

        val DEFAULT_INIT_DELAY: Duration = Duration.ofMinutes(15)

        val DEFAULT_CONSTRAINTS: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    }
}
