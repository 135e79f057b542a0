package iq.nator.app.sync

import iq.nator.app.reminders.Reminder

/**
 * Pure last-write-wins merge of local and remote reminder snapshots.
 *
 * Inputs:
 *  - [local]          reminders currently on the device (each with its Reminder.updatedAt);
 *  - [remote]         reminders currently on the server;
 *  - [prevRemoteIds]  the ids the server returned on the previous sync. A local reminder
 *    whose id was there but is now missing remotely gets deleted locally. `null` means
 *    "no baseline": every local-only reminder is treated as new and pushed up.
 *  - [now] the timestamp given to local-only reminders that carry updatedAt = 0.
 */
object SyncPlanner {

    /**
     * Example: local {a@5, b@0}, remote {a@3}, prevRemoteIds {c} gives toRemote [a@5, b@now] and
     * toLocal [b@now].
     */
    fun plan(
        local: List<Reminder>,
        remote: List<Reminder>,
        prevRemoteIds: Set<String>?,
        now: Long,
    ): SyncPlan {
        // associateBy keeps the last reminder per id, so earlier local duplicates are never
        // compared.
        val localById = local.associateBy { it.id }
        val remoteIds = remote.map { it.id }.toSet()
        val toLocal = mutableListOf<Reminder>()
        val toRemote = mutableListOf<Reminder>()
        val deleteLocal = mutableListOf<String>()

        // Remote reminders missing locally or newer remotely are pulled to local;
        // newer local copies are pushed up; equal timestamps are left alone.
        for (r in remote) {
            val l = localById[r.id]
            when {
                l == null -> toLocal += r
                r.updatedAt > l.updatedAt -> toLocal += r
                l.updatedAt > r.updatedAt -> toRemote += l
                else -> Unit
            }
        }

        // Local-only reminders: either deleted remotely (drop locally) or new on this
        // device (push up). Rows with updatedAt = 0 are stamped with [now] and the
        // stamped copy is also saved locally.
        for (l in local) {
            // Ids present remotely were already resolved by the first loop.
            if (l.id in remoteIds) continue
            // A null baseline never matches, so with no previous sync nothing is deleted locally.
            if (prevRemoteIds?.contains(l.id) == true) {
                deleteLocal += l.id
            } else {
                val stamped = if (l.updatedAt == 0L) l.copy(updatedAt = now) else l
                // Identity check: only a freshly stamped copy needs saving locally.
                if (stamped !== l) toLocal += stamped
                toRemote += stamped
            }
        }

        return SyncPlan(toLocal, deleteLocal, toRemote)
    }
}
