/*
 * Builds the salary row body. With no salary reminder it shows an EmptyCard whose action starts a
 * blank salary Draft. Otherwise it shows a ReminderCard whose edit action fills the Draft from the
 * salary.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import iq.nator.app.reminders.Reminder
import iq.nator.app.reminders.ReminderKind
import iq.nator.app.reminders.RemindersViewModel

internal fun SalaryCardItem(
    salary: Reminder?,
    vm: RemindersViewModel,
    draft: MutableState<Draft?>,
): @Composable LazyItemScope.() -> Unit = {
    if (salary == null) {
        // The blank day and amount give a new Draft with empty fields and enabled set to true. The
        // id and name come from Reminder's fixed salary constants.
        EmptyCard(
            text = "حدد يوم صرف راتبك من الشهر وأنبهك صباح ذاك اليوم.",
            actionLabel = "حدد يوم الصرف",
            onClick = {
                draft.value = Draft(
                    kind = ReminderKind.SALARY,
                    id = Reminder.SALARY_ID,
                    name = Reminder.SALARY_NAME,
                    day = "",
                    amount = "",
                    enabled = true,
                )
            },
        )
    } else {
        // Unlike ReminderEditAction, the kind stays SALARY here, so the edited Draft keeps the
        // salary kind.
        ReminderCard(
            r = salary,
            model = vm,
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
