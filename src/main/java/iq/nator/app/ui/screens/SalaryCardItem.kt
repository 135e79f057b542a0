package iq.nator.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import iq.nator.app.reminders.Reminder
import iq.nator.app.reminders.ReminderKind
import iq.nator.app.reminders.RemindersViewModel

internal class SalaryCardItem(
    private val salary: Reminder?,
    private val vm: RemindersViewModel,
    private val draft: MutableState<Draft?>,
) : @Composable LazyItemScope.() -> Unit by {
    /**
     * With no salary reminder, the call to action opens a blank draft with the fixed id "salary".
     * Day and amount start empty for the user to fill.
     */
    if (salary == null) {
        EmptyCard(
            headline = "حدد يوم صرف راتبك من الشهر وأنبهك صباح ذاك اليوم.",
            cta = "حدد يوم الصرف",
            onClick = {
                draft.value = Draft(
                    kind = ReminderKind.SALARY,
                    id = "salary",
                    name = "صرف الراتب التقاعدي",
                    day = "",
                    amount = "",
                    enabled = true,
                )
            },
        )
    } else {
        // Editing copies the stored reminder into a draft as strings; a null amount becomes an
        // empty field.
        ReminderCard(
            reminder = salary,
            vm = vm,
            onEdit = {
                draft.value = Draft(
                    kind = ReminderKind.SALARY,
                    id = salary.id,
                    name = salary.name,
                    day = salary.day.toString(),
                    amount = salary.amount?.toString().orEmpty(),
                    enabled = salary.enabled,
                )
            },
        )
    }
}
