/*
 * Declares the local reminder store's read, upsert and delete-by-id operations.
 */
package iq.nator.app.sync

import iq.nator.app.reminders.Reminder

/** Local cache seam. */
interface LocalReminders {
    suspend fun current(): List<Reminder>
    suspend fun upsert(r: Reminder)
    suspend fun delete(id: String)
}
