/*
 * Turns each reminder into one delayed WorkManager job keyed by its id, and ReminderWorker calls
 * schedule again after firing, so a reminder repeats as a chain of one-time jobs. Disabling a
 * reminder cancels its pending job instead.
 */
package iq.nator.app.reminders

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.time.Duration
import java.time.ZonedDateTime
import java.util.concurrent.TimeUnit

/** Schedules the next occurrence of a reminder as a chained one-time WorkManager job. */
object ReminderScheduler {
    const val KEY_ID = "id"

    /**
     * schedule and cancel must build the same unique name, so each reminder has at most one
     * pending job.
     */
    private fun name(id: String) = "reminder-$id"

    fun schedule(ctx: Context, r: Reminder, replace: Boolean = true) {
        val wm = WorkManager.getInstance(ctx)
        if (!r.enabled) {
            wm.cancelUniqueWork(name(r.id))
            return
        }
        // The delay in milliseconds runs from now to the next occurrence for r.day.
        val delay = Duration.between(ZonedDateTime.now(), ReminderSchedule.next(r.day, ZonedDateTime.now())).toMillis()
        val req = OneTimeWorkRequest.Builder(ReminderWorker::class.java)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(Data.Builder().putString(KEY_ID, r.id).build())
            .build()
        // REPLACE swaps out any pending job for this reminder, while KEEP leaves an existing one
        // as it is.
        wm.enqueueUniqueWork(name(r.id), if (replace) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP, req)
    }

    fun cancel(ctx: Context, id: String) {
        WorkManager.getInstance(ctx).cancelUniqueWork(name(id))
    }
}
