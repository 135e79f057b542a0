/*
 * Stores every reminder as one encoded string under a single preferences key. Reads decode the
 * whole list, and writes decode, change and re-encode it inside one DataStore edit.
 */
package iq.nator.app.reminders

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import iq.nator.app.prefs.dataStore
import iq.nator.app.sync.LocalReminders
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The reminders' key in the app's preferences store. */
private val KEY = stringPreferencesKey("reminders")

/** Reminder persistence in DataStore, exposed to sync through [LocalReminders]. */
class ReminderStore(private val context: Context) : LocalReminders {

    val reminders: Flow<List<Reminder>> = context.dataStore.data.map { ReminderCodec.decode(it[KEY]) }

    // Takes only the first emission, which is a snapshot of the stored list.
    override suspend fun current(): List<Reminder> = reminders.first()

    // A reminder whose id already exists is replaced in place and keeps its position. For example,
    // upserting B into [A, B, C] gives [A, B', C], and upserting D gives [A, B, C, D].
    override suspend fun upsert(r: Reminder) = update { current ->
        if (current.any { it.id == r.id }) current.map { if (it.id == r.id) r else it } else current + r
    }

    override suspend fun delete(id: String) = update { current -> current.filterNot { it.id == id } }

    // The transform reads prefs inside edit rather than the reminders flow, so the read and the
    // write form one atomic step.
    private suspend fun update(transform: (List<Reminder>) -> List<Reminder>) {
        context.dataStore.edit { prefs ->
            prefs[KEY] = ReminderCodec.encode(transform(ReminderCodec.decode(prefs[KEY])))
        }
    }
}
