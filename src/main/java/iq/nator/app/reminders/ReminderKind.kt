package iq.nator.app.reminders

/**
 * The kind of a scheduled payment reminder. SALARY is the built-in pension payout; CUSTOM is
 * anything the user adds.
 */
enum class ReminderKind { SALARY, CUSTOM }
