// Stand-in for Cloud Firestore's FirebaseFirestore (firebase-firestore is not served): a small
// in-process database. Documents live in memory keyed by path ("users/u1/reminders/r1") for the
// life of the class loader; every call completes at once, and snapshot listeners are called
// synchronously on the calling thread.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.TreeMap

class FirebaseFirestore private constructor() {
    private val lock = Any()
    private val docs = TreeMap<String, Map<String, Any?>>()
    private val listeners = HashMap<String, MutableList<EventListener<QuerySnapshot>>>()

    fun collection(path: String): CollectionReference = CollectionReference(this, path)

    /** The deletes queued by [body] are applied together once it returns. */
    fun runBatch(body: (WriteBatch) -> Unit): Task<Void?> {
        val batch = WriteBatch()
        body(batch)
        synchronized(lock) {
            batch.deletes.forEach { docs.remove(it.path) }
            batch.deletes.map { parentOf(it.path) }.toSet().forEach(::deliver)
        }
        return Tasks.forResult<Void?>(null)
    }

    internal fun write(path: String, data: Map<String, Any?>, merge: Boolean): Task<Void?> = synchronized(lock) {
        docs[path] = LinkedHashMap(if (merge) docs[path].orEmpty() + data else data)
        deliver(parentOf(path))
        Tasks.forResult<Void?>(null)
    }

    internal fun delete(path: String): Task<Void?> = synchronized(lock) {
        if (docs.remove(path) != null) deliver(parentOf(path))
        Tasks.forResult<Void?>(null)
    }

    internal fun query(collection: String): Task<QuerySnapshot> = synchronized(lock) { Tasks.forResult(snapshot(collection)) }

    /** The listener gets the collection now and after every change to it. */
    internal fun listen(collection: String, listener: EventListener<QuerySnapshot>): ListenerRegistration =
        synchronized(lock) {
            listeners.getOrPut(collection) { mutableListOf() } += listener
            listener.onEvent(snapshot(collection), null)
            ListenerRegistration { synchronized(lock) { listeners[collection]?.remove(listener) } }
        }

    private fun deliver(collection: String) {
        val current = listeners[collection]?.toList() ?: return
        val snap = snapshot(collection)
        current.forEach { it.onEvent(snap, null) }
    }

    private fun snapshot(collection: String) = QuerySnapshot(
        docs.filterKeys { parentOf(it) == collection }.map { (path, data) ->
            DocumentSnapshot(path.substringAfterLast('/'), LinkedHashMap(data), DocumentReference(this, path))
        },
    )

    private fun parentOf(path: String) = path.substringBeforeLast('/', "")

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}
