/*
 * Lists what one sync must do: save locally, delete locally, push remotely.
 */
package iq.nator.app.sync

import iq.nator.app.reminders.Reminder

data class SyncPlan(
    val toLocal: List<Reminder> = emptyList(),
    val deleteLocal: List<String> = emptyList(),
    val toRemote: List<Reminder> = emptyList(),
) {
    /**
     * True only when all three lists are empty.
     */
    val isEmpty get() = toLocal.isEmpty() && deleteLocal.isEmpty() && toRemote.isEmpty()
}
