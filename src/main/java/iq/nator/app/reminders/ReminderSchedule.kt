package iq.nator.app.reminders

import java.time.LocalTime
import java.time.YearMonth
import java.time.ZonedDateTime

/**
 * Due-date math, pure. A monthly reminder on day D fires at 09:00 in [now]'s zone on the
 * next calendar day that has D, CLAMPED to the month's length (day 31 fires on the
 * 30th/28th/29th in short months).
 */
object ReminderSchedule {
    const val HOUR = 9

    /** The next firing moment STRICTLY after [now] for day-of-month [day] (1..31). */
    fun next(day: Int, now: ZonedDateTime): ZonedDateTime {
        require(day in 1..31) { "اليوم من 1 إلى 31" }
        val thisMonth = YearMonth.from(now)
        val thisMonthAt = atDay(day, now, thisMonth)
        // A time equal to now is not "after" it. So calling at exactly 09:00 on day D returns next
        // month's slot, which prevents an immediate re-fire.
        return if (thisMonthAt.isAfter(now)) thisMonthAt
        else atDay(day, now, thisMonth.plusMonths(1))
    }

    /**
     * Example: day 31 in a 28-day February gives February 28 at 09:00. Uses now's zone, so 09:00
     * follows local DST.
     */
    private fun atDay(day: Int, now: ZonedDateTime, month: YearMonth): ZonedDateTime =
        month.atDay(minOf(day, month.lengthOfMonth()))
            .atTime(LocalTime.of(HOUR, 0))
            .atZone(now.zone)
}
