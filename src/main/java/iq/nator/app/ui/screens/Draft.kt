/*
 * Holds one reminder's form fields, with day and amount as unparsed strings and a nullable id.
 */
package iq.nator.app.ui.screens

import iq.nator.app.reminders.ReminderKind

internal data class Draft(
    val kind: ReminderKind,
    val id: String?,
    val name: String,
    val day: String,
    val amount: String,
    val enabled: Boolean,
)
