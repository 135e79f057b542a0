/*
 * Stores each user's reminders in Firestore under a per-user subcollection, turning reminders into
 * plain maps on write and back on read. listen streams the whole collection as lists, dropping
 * documents that fail to decode. Writes and deletes suspend until Firestore completes the task.
 * encode and decode share field names and must be changed together.
 */
package iq.nator.app.sync

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import iq.nator.app.reminders.Reminder
import iq.nator.app.reminders.ReminderKind
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

/** Firestore implementation. Document: users/{uid}/reminders/{reminderId}. */
class FirestoreReminders(
    private val db: FirebaseFirestore = FirebaseFirestore.getInstance(),
) : RemoteReminders {
    private fun col(uid: String) =
        db.collection("users").document(uid).collection("reminders")

    override fun listen(uid: String): Flow<List<Reminder>> = callbackFlow {
        val reg = col(uid).addSnapshotListener { snap, err ->
            if (err != null) {
                // A listener error ends the flow with that exception, so collectors get a failure
                // rather than an empty list.
                close(err)
                return@addSnapshotListener
            }
            // Each snapshot holds the whole collection, so each emitted list replaces the previous
            // one.
            if (snap != null) trySend(snap.documents.mapNotNull { decode(it.id, it.data) })
        }
        // Removing the registration when collection stops keeps Firestore from calling into a
        // closed flow.
        awaitClose { reg.remove() }
    }

    override suspend fun ensureUser(uid: String) {
        db.collection("users").document(uid)
            .set(mapOf("updatedAt" to Timestamp.now()), SetOptions.merge()).await()
    }

    override suspend fun put(uid: String, r: Reminder) {
        // Without merge this replaces the whole document, so fields not written by encode are
        // lost.
        col(uid).document(r.id).set(encode(r)).await()
    }

    override suspend fun delete(uid: String, id: String) {
        col(uid).document(id).delete().await()
    }

    companion object {
        fun encode(r: Reminder): Map<String, Any?> = mapOf(
            "kind" to r.kind.name,
            "name" to r.name,
            "day" to r.day.toLong(),
            "amount" to r.amount,
            "enabled" to r.enabled,
            "updatedAt" to r.updatedAt,
        )

        /** Defensive decode: skip malformed docs rather than breaking the whole collection. */
        fun decode(id: String, d: Map<String, Any?>?): Reminder? {
            if (d == null) return null
            val kind = ReminderKind.entries.firstOrNull { it.name == d["kind"] } ?: return null
            // A missing day, or one outside 1..31 such as 32, rejects the whole document.
            val day = (d["day"] as? Number)?.toInt()?.takeIf { it in 1..31 } ?: return null
            return Reminder(
                id = id,
                kind = kind,
                name = d["name"] as? String ?: return null,
                day = day,
                amount = (d["amount"] as? Number)?.toLong(),
                enabled = d["enabled"] as? Boolean ?: true,
                updatedAt = (d["updatedAt"] as? Number)?.toLong() ?: 0L,
            )
        }
    }
}
