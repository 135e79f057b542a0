// Stand-in for Cloud Firestore's references, snapshots and write options (firebase-firestore is
// not served); the data lives in FirebaseFirestore.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException

class CollectionReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {
    fun document(id: String): DocumentReference = DocumentReference(firestore, "$path/$id")

    fun get(): Task<QuerySnapshot> = firestore.query(path)

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.listen(path, listener)
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, internal val path: String) {
    fun collection(id: String): CollectionReference = CollectionReference(firestore, "$path/$id")

    /** Replaces the whole document. */
    fun set(data: Map<String, Any?>): Task<Void?> = firestore.write(path, data, merge = false)

    /** SetOptions.merge() is the only option: the given fields are added to the document's others. */
    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void?> = firestore.write(path, data, merge = true)

    fun delete(): Task<Void?> = firestore.delete(path)
}

class SetOptions private constructor() {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions()
    }
}

/**
 * Queues deletes only, with no set, update or commit() as in Firestore's WriteBatch.
 */
class WriteBatch internal constructor() {
    internal val deletes = mutableListOf<DocumentReference>()

    fun delete(document: DocumentReference): WriteBatch = apply { deletes += document }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

class DocumentSnapshot internal constructor(
    val id: String,
    val data: Map<String, Any?>?,
    val reference: DocumentReference,
)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

/**
 * Takes only a message; Firestore's exception also carries an error code, read by getCode().
 */
class FirebaseFirestoreException(message: String) : FirebaseException(message)
