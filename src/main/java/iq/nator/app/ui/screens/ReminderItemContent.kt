/*
 * Builds an indexed lazy-list row body that renders items[index] as a ReminderCard with an edit
 * action; the index must be within items.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import iq.nator.app.reminders.Reminder
import iq.nator.app.reminders.RemindersViewModel

/**
 * Because remember is keyed on the reminder, each reminder keeps one action object across
 * recompositions.
 */
internal fun ReminderItemContent(
    items: List<Reminder>,
    vm: RemindersViewModel,
    draft: MutableState<Draft?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val reminder = items[index]
    ReminderCard(
        r = reminder,
        model = vm,
        onEdit = remember(reminder) { ReminderEditAction(reminder, draft) },
    )
}
