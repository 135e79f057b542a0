/*
 * Keeps reminders consistent across a local store, the device's notification scheduler and a cloud
 * copy. Each edit is timestamped, saved locally, scheduled and then pushed. Each delete removes
 * the local entry, cancels its notification and then pushes the deletion. A collector on account
 * state starts cloud sync when signed in and stops it otherwise, and sync's callback mirrors
 * incoming changes onto the scheduler.
 */
package iq.nator.app.reminders

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import iq.nator.app.account.AccountState
import iq.nator.app.account.Accounts
import iq.nator.app.sync.FirestoreReminders
import iq.nator.app.sync.ReminderSync
import java.util.UUID
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** AndroidViewModel so it can reach the Context for the store and scheduling. */
class RemindersViewModel(app: Application) : AndroidViewModel(app) {

    private val store = ReminderStore(app)

    /**
     * Starts as null and is shared eagerly, so the UI can tell "not loaded yet" apart from an
     * empty list.
     */
    val reminders: StateFlow<List<Reminder>?> = store.reminders.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val sync = ReminderSync(
        local = store,
        remote = FirestoreReminders(),
        onApplied = { apply, cancel ->
            // Mirror cloud changes onto the device's local scheduler.
            apply.forEach { ReminderScheduler.schedule(app, it) }
            cancel.forEach { ReminderScheduler.cancel(app, it) }
        },
    )

    init {
        // Start real-time cloud sync while signed in; stop when signed out.
        viewModelScope.launch {
            // sync.start runs on every SignedIn emission, not only the first, and receives
            // viewModelScope so sync work ends with the view model.
            Accounts.repo.state.collect { st ->
                if (st is AccountState.SignedIn) sync.start(viewModelScope, st.uid)
                else sync.stop()
            }
        }
        // Re-register local notifications for all stored reminders when the view model is created.
        viewModelScope.launch {
            store.current().forEach { ReminderScheduler.schedule(app, it, false) }
        }
    }

    /**
     * Always uses the fixed SALARY_ID, so repeated saves target the same reminder.
     */
    fun saveSalaryDay(day: Int, amount: Long?, enabled: Boolean = true) {
        save(
            Reminder(
                id = Reminder.SALARY_ID,
                kind = ReminderKind.SALARY,
                name = Reminder.SALARY_NAME,
                day = day,
                amount = amount,
                enabled = enabled,
            )
        )
    }

    /**
     * A null id creates a new reminder with a random UUID, while a given id re-saves that
     * reminder.
     */
    fun saveCustom(id: String?, name: String, day: Int, amount: Long?, enabled: Boolean = true) {
        save(
            Reminder(
                id = id ?: UUID.randomUUID().toString(),
                kind = ReminderKind.CUSTOM,
                name = name.trim(),
                day = day,
                amount = amount,
                enabled = enabled,
            )
        )
    }

    /**
     * Routed through save, so toggling also refreshes updatedAt, reschedules and pushes.
     */
    fun toggle(r: Reminder, enabled: Boolean) = save(r.copy(enabled = enabled))

    fun delete(r: Reminder) {
        viewModelScope.launch {
            store.delete(r.id)
            ReminderScheduler.cancel(getApplication(), r.id)
            sync.pushDeleted(r.id)
        }
    }

    /** Fire a test notification immediately. */
    fun testAlert(): Boolean =
        ReminderNotifier.show(getApplication(), 1001, "تجربة التنبيه", "هكذا يوصلك تذكير ناطور بموعد راتبك ودفعاتك.")

    private fun save(reminder: Reminder) {
        viewModelScope.launch {
            // Stamped once so the store, scheduler and sync all see the same updatedAt.
            val stamped = reminder.copy(updatedAt = System.currentTimeMillis())
            store.upsert(stamped)
            ReminderScheduler.schedule(getApplication(), stamped)
            sync.pushSaved(stamped)
        }
    }
}
