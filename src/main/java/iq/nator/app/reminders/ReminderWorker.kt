/*
 * Runs when a scheduled delay ends. It loads the reminder by id, shows its notification and
 * schedules the next job. A missing id or a deleted reminder returns success, so the job is not
 * retried and the chain stops.
 */
package iq.nator.app.reminders

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class ReminderWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        val id = inputData.getString(ReminderScheduler.KEY_ID) ?: return Result.success()
        val store = ReminderStore(applicationContext)
        val r = store.current().firstOrNull { it.id == id } ?: return Result.success()
        if (r.enabled) {
            // The same reminder always produces the same notification id.
            ReminderNotifier.show(applicationContext, id.hashCode(), r.name, ReminderNotifier.body(r))
            ReminderScheduler.schedule(applicationContext, r) // schedule the next occurrence
        }
        return Result.success()
    }
}
