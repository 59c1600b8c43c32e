/*
 * Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which hands jobs to Google Play services'
 * scheduler. That scheduler is not here: GooglePlayDriver keeps the jobs that are scheduled and runs none by
 * itself. Whoever plays the host creates the job's service and calls onStartJob with a kept job.
 */
package com.firebase.jobdispatcher

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import java.util.Collections

class GooglePlayDriver(context: Context) {
    fun schedule(job: Job) = scheduled.add(job)

    fun cancelAll() = scheduled.clear()

    companion object {
        /** The jobs that are scheduled and not cancelled. */
        @JvmField
        val scheduled = ArrayList<Job>()

        /** One entry each time a run of a job said that it was over: whether it asked to be run again. */
        @JvmField
        val finished: MutableList<Boolean> = Collections.synchronizedList(ArrayList())
    }
}

class FirebaseJobDispatcher(private val driver: GooglePlayDriver) {
    fun newJobBuilder() = Job.Builder()

    fun mustSchedule(job: Job) {
        driver.schedule(job)
    }

    fun cancelAll() = driver.cancelAll()
}

interface JobParameters {
    val service: Class<out JobService>?
    val tag: String?
}

class Job private constructor() : JobParameters {
    override var service: Class<out JobService>? = null
        private set
    override var tag: String? = null
        private set
    var constraints = IntArray(0)
        private set
    var lifetime = 0
        private set
    var isRecurring = false
        private set
    var retryStrategy: RetryStrategy? = null
        private set
    var trigger: JobTrigger? = null
        private set
    var shouldReplaceCurrent = false
        private set

    class Builder internal constructor() {
        private val job = Job()

        fun setService(service: Class<out JobService>) = apply { job.service = service }
        fun setTag(tag: String) = apply { job.tag = tag }
        fun setConstraints(vararg constraints: Int) = apply { job.constraints = constraints }
        fun setLifetime(lifetime: Int) = apply { job.lifetime = lifetime }
        fun setRecurring(recurring: Boolean) = apply { job.isRecurring = recurring }
        fun setRetryStrategy(retryStrategy: RetryStrategy) = apply { job.retryStrategy = retryStrategy }
        fun setTrigger(trigger: JobTrigger) = apply { job.trigger = trigger }
        fun setReplaceCurrent(replaceCurrent: Boolean) = apply { job.shouldReplaceCurrent = replaceCurrent }
        fun build() = job
    }
}

enum class RetryStrategy { DEFAULT_LINEAR }

object Constraint {
    /** Run only while some network is up. */
    const val ON_ANY_NETWORK = 2
}

object Lifetime {
    /** Keep the job scheduled across reboots. */
    const val FOREVER = 2
}

data class JobTrigger(val windowStart: Int, val windowEnd: Int)

object Trigger {
    /** Run between windowStart and windowEnd seconds from now (and again each time, when recurring). */
    @JvmStatic
    fun executionWindow(windowStart: Int, windowEnd: Int) = JobTrigger(windowStart, windowEnd)
}

abstract class JobService : Service() {
    abstract fun onStartJob(job: JobParameters): Boolean

    abstract fun onStopJob(job: JobParameters): Boolean

    /** Tells the scheduler that a run of the job is over. Play services would reschedule it when asked; here it stays scheduled. */
    fun jobFinished(job: JobParameters, needsReschedule: Boolean) {
        GooglePlayDriver.finished.add(needsReschedule)
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
