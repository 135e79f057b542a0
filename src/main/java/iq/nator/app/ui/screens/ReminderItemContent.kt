package iq.nator.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import iq.nator.app.reminders.Reminder
import iq.nator.app.reminders.RemindersViewModel

internal class ReminderItemContent(
    private val items: List<Reminder>,
    private val vm: RemindersViewModel,
    private val draft: MutableState<Draft?>,
) : @Composable LazyItemScope.(Int) -> Unit by { index ->
    val reminder = items[index]
    ReminderCard(
        reminder = reminder,
        vm = vm,
        onEdit = remember(reminder) { ReminderEditAction(reminder, draft) },
    )
}
