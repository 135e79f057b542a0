package iq.nator.app.reminders

/** A dated, recurring payment notification. SALARY is the built-in one. */
data class Reminder(
    val id: String,
    val kind: ReminderKind,
    val name: String,
    /** Day of month, 1..31 (clamped to the month length when we schedule). */
    val day: Int,
    /** Optional prefilled amount in whole IQD; null = just a nudge to record. */
    val amount: Long? = null,
    val enabled: Boolean = true,
    /** Last edit time, millis. */
    val updatedAt: Long = 0L,
) {
    companion object {
        /**
         * Fixed id of the built-in SALARY reminder. The codec writes ids raw, so an id must never
         * contain `|` or a newline.
         */
        const val SALARY_ID = "salary"
        const val SALARY_NAME = "صرف الراتب التقاعدي"
    }
}
