/*
 * Cloud side of reminder sync: ReminderSync calls ensureUser, then collects listen snapshots, and
 * writes changes through put and delete.
 */
package iq.nator.app.sync

import iq.nator.app.reminders.Reminder
import kotlinx.coroutines.flow.Flow

/** Port onto the cloud mirror. */
interface RemoteReminders {
    /**
     * ReminderSync plans each emitted list against local reminders and keeps its ids for the next
     * emission.
     */
    fun listen(uid: String): Flow<List<Reminder>>
    suspend fun put(uid: String, r: Reminder)
    suspend fun delete(uid: String, id: String)
    suspend fun ensureUser(uid: String)
}
