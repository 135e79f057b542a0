/*
 * A no-argument action that writes a Draft copied from one reminder into the shared draft state.
 */
package iq.nator.app.ui.screens

import androidx.compose.runtime.MutableState
import iq.nator.app.reminders.Reminder
import iq.nator.app.reminders.ReminderKind

internal class ReminderEditAction(
    private val reminder: Reminder,
    private val draft: MutableState<Draft?>,
) : () -> Unit by {
    /**
     * The kind is always CUSTOM, and a null amount becomes an empty string.
     */
    draft.value = Draft(
        kind = ReminderKind.CUSTOM,
        id = reminder.id,
        name = reminder.name,
        day = reminder.day.toString(),
        amount = reminder.amount?.toString().orEmpty(),
        enabled = reminder.enabled,
    )
}
