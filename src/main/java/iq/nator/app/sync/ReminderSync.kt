package iq.nator.app.sync

import iq.nator.app.reminders.Reminder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps one account's reminders mirrored between the local store and the cloud.
 *
 * Orchestrator over three ports — a local store, a cloud feed, and the pure
 * [SyncPlanner].
 *
 * * [start] listens for cloud changes: each snapshot is planned against the
 *   local set, the plan's reminders are upserted or deleted locally, and the
 *   ones the plan marks for the cloud are pushed back.
 * * [pushSaved] / [pushDeleted] write through from the UI.
 */
class ReminderSync(
    internal val local: LocalReminders,
    internal val remote: RemoteReminders,
    internal val clock: () -> Long = { System.currentTimeMillis() },
    /** Invoked after a pass whose plan is not empty. */
    internal val onApplied: suspend (toLocal: List<Reminder>, deleteLocal: List<String>) -> Unit = { _, _ -> },
) {

    private var job: Job? = null

    /** Uid we're mirroring to, or null when signed out / not started. */
    @Volatile private var uid: String? = null

    fun start(scope: CoroutineScope, uid: String) {
        // Calling again for the same uid while the listener runs is a no-op, so the mirror is not
        // restarted.
        if (this.uid == uid && job?.isActive == true) return

        // Cancels any earlier listener first, so switching accounts never leaves two collecting.
        stop()
        this.uid = uid
        job = scope.launch {
            // Make sure the user's cloud document exists before the listener
            // attaches; a failure here does not stop the listener.
            runCatching { remote.ensureUser(uid) }

            // Ids of the previous snapshot; null until the first one arrives.
            var prevSnapshotIds: Set<String>? = null

            try {
                remote.listen(uid).collect { snapshot ->
                    val plan = SyncPlanner.plan(
                        local.current(), snapshot, prevSnapshotIds, clock(),
                    )

                    // Recorded after planning, so each plan sees the ids of the snapshot before
                    // this one.
                    prevSnapshotIds = snapshot.map { it.id }.toSet()

                    for (r in plan.toLocal) local.upsert(r)
                    for (id in plan.deleteLocal) local.delete(id)
                    if (!plan.isEmpty) onApplied(plan.toLocal, plan.deleteLocal)

                    // Failed pushes are dropped; the rest of the pass continues.
                    for (r in plan.toRemote) {
                        // Uses the uid this listener started with, not the current property.
                        runCatching { remote.put(uid, r) }
                    }
                }
            } catch (e: CancellationException) {
                throw e // Never swallow cooperative cancellation.
            } catch (e: Exception) {
                // A thrown listener isn't retried; the mirror stays paused until
                // the next start().
            }
        }
    }

    /** Stop mirroring. The local store is untouched. */
    fun stop() {
        job?.cancel()
        job = null
        uid = null
    }

    // Stays true after the listener dies from an exception, because only stop() clears uid.
    val active: Boolean get() = uid != null

    /**
     * Mirror a reminder the user just built or edited. No-op until [start] has
     * attached. A failed write is swallowed.
     */
    suspend fun pushSaved(r: Reminder) {
        // Reads uid once, so a concurrent stop() cannot change the target mid-call.
        val uid = uid ?: return
        runCatching { remote.put(uid, r) }
    }

    /**
     * Mirror a deletion. No-op until [start] has attached. A failed write is
     * swallowed.
     */
    suspend fun pushDeleted(id: String) {
        val uid = uid ?: return
        runCatching { remote.delete(uid, id) }
    }
}
