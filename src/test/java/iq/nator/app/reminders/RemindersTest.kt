/*
 * Tests three parts of reminder handling. ReminderCodec stores one line per reminder and drops
 * broken lines. ReminderSchedule.next picks the next 9:00 firing on a given day of the month.
 * SyncPlanner merges local and remote rows by last write wins, against an optional baseline of
 * ids. Each sync case compares whole SyncPlan values, so order inside each list matters.
 */
package iq.nator.app.reminders

import iq.nator.app.reminders.ReminderKind.CUSTOM
import iq.nator.app.reminders.ReminderKind.SALARY
import iq.nator.app.sync.SyncPlan
import iq.nator.app.sync.SyncPlanner
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** ReminderCodec, ReminderSchedule and SyncPlanner. */
class RemindersTest {
    /**
     * Builds a CUSTOM reminder from just an id, its updatedAt stamp and a day.
     */
    private fun r(id: String, at: Long, day: Int = 1) = Reminder(id, CUSTOM, "n", day, updatedAt = at)

    @Test fun codecRoundTripsAndDropsBrokenLines() {
        val list = listOf(
            Reminder(Reminder.SALARY_ID, SALARY, Reminder.SALARY_NAME, 31, 250_000, true, 17),
            Reminder("c1", CUSTOM, "قسط السيارة & 50% + كهرباء", 5, null, false, 0),
        )
        val raw = ReminderCodec.encode(list)
        assertEquals(2, raw.lines().size)
        // The fields are pipe-separated: id, kind, enabled as 0 or 1, day, then an empty field for
        // a null amount.
        assertEquals(true, raw.lines()[1].startsWith("c1|CUSTOM|0|5||"))
        // The name with '&', '%' and '+' comes back unchanged.
        assertEquals(list, ReminderCodec.decode(raw))
        val mixed = listOf(
            "a|CUSTOM|1|10|5000|x", // 6 fields: no updatedAt
            "b|OTHER|1|10||x|1", "c|CUSTOM|1|32||x|1", "d|CUSTOM|1|0||x|1", "e|CUSTOM|1|z||x|1",
            "f|CUSTOM|1|10|x", "g|CUSTOM|1|10||x|1|extra", "",
            "h|SALARY|0|28||y|9",
        ).joinToString("\n")
        // Only a survives, with six fields, updatedAt defaulting to 0 and flag 1 read as true,
        // along with h. The other lines have an unknown kind, a day of 32, 0 or z, too few or too
        // many fields, or are empty.
        assertEquals(listOf(Reminder("a", CUSTOM, "x", 10, 5000, true, 0), Reminder("h", SALARY, "y", 28, null, false, 9)),
            ReminderCodec.decode(mixed))
        // Null and blank input both decode to an empty list.
        assertEquals(emptyList<Reminder>(), ReminderCodec.decode(null))
        assertEquals(emptyList<Reminder>(), ReminderCodec.decode("  "))
    }

    @Test fun nextFiringIsClampedAndStrictlyAfterNow() {
        val zone = ZoneId.of("Asia/Baghdad")
        fun at(y: Int, m: Int, d: Int, h: Int, min: Int = 0) = ZonedDateTime.of(y, m, d, h, min, 0, 0, zone)
        // Day 31 is clamped to the month's last day: 28 in a non-leap February, 29 in a leap one
        // and 30 in April.
        assertEquals(at(2025, 2, 28, 9), ReminderSchedule.next(31, at(2025, 2, 10, 10)))
        assertEquals(at(2024, 2, 29, 9), ReminderSchedule.next(31, at(2024, 2, 10, 10)))
        assertEquals(at(2025, 4, 30, 9), ReminderSchedule.next(31, at(2025, 4, 5, 10)))
        // On the last day of January at 10:00, that day's 9:00 is already past, so the next
        // month's clamped day is used.
        assertEquals(at(2025, 2, 28, 9), ReminderSchedule.next(31, at(2025, 1, 31, 10)))
        // One minute before 9:00 gives the same day, but exactly 9:00 rolls to the next month, so
        // the result is always strictly after now.
        assertEquals(at(2025, 3, 15, 9), ReminderSchedule.next(15, at(2025, 3, 15, 8, 59)))
        assertEquals(at(2025, 4, 15, 9), ReminderSchedule.next(15, at(2025, 3, 15, 9)))
        // Past December the firing moves to January of the next year, unclamped because January
        // has 31 days.
        assertEquals(at(2026, 1, 31, 9), ReminderSchedule.next(31, at(2025, 12, 31, 9)))
        // The 10th has already passed on the 20th, so the next month is used even though the hour
        // is before 9:00.
        assertEquals(at(2025, 4, 10, 9), ReminderSchedule.next(10, at(2025, 3, 20, 7)))
        // Days 0 and 32 are rejected with IllegalArgumentException.
        for (bad in listOf(0, 32)) assertThrows(IllegalArgumentException::class.java) { ReminderSchedule.next(bad, at(2025, 1, 1, 0)) }
    }

    /**
     * a is 5 locally and 3 remotely, so the local row wins and is pushed. b's zero stamp becomes
     * now, 100, and b is written back locally and pushed. c is in the baseline but on neither
     * side, so it gets no action.
     */
    @Test fun syncIsLastWriteWinsAndStampsNewRows() {
        // The documented example: local {a@5, b@0}, remote {a@3}, baseline {c}.
        assertEquals(SyncPlan(toLocal = listOf(r("b", 100)), toRemote = listOf(r("a", 5), r("b", 100))),
            SyncPlanner.plan(listOf(r("a", 5), r("b", 0)), listOf(r("a", 3)), setOf("c"), 100))
        // Newer remote and remote-only rows are pulled; equal stamps are left alone.
        assertEquals(SyncPlan(toLocal = listOf(r("x", 9, day = 2), r("y", 1))),
            SyncPlanner.plan(listOf(r("x", 5), r("z", 4)), listOf(r("x", 9, day = 2), r("y", 1), r("z", 4)), null, 100))
        // Equal stamps on both sides give an empty plan.
        assertEquals(true, SyncPlanner.plan(listOf(r("z", 4)), listOf(r("z", 4)), setOf("z"), 100).isEmpty)
    }

    @Test fun localOnlyRowsAreDeletedOnlyWhenTheBaselineHadThem() {
        val local = listOf(r("d", 7), r("n", 0))
        // d is local-only and in the baseline, so it is deleted locally and not pushed. n is not
        // in the baseline, so it is kept, its zero stamp becomes 50, and it is written locally and
        // pushed.
        assertEquals(SyncPlan(toLocal = listOf(r("n", 50)), deleteLocal = listOf("d"), toRemote = listOf(r("n", 50))),
            SyncPlanner.plan(local, emptyList(), setOf("d"), 50))
        // No baseline: nothing is deleted, everything local is pushed.
        assertEquals(SyncPlan(toLocal = listOf(r("n", 50)), toRemote = listOf(r("d", 7), r("n", 50))),
            SyncPlanner.plan(local, emptyList(), null, 50))
    }
}
