/*
 * Checks the rank promotion tracks and the civil grade lookups in Allowances. Each Promotion is
 * compared as a list: from rank, to rank, both nominal salaries and their difference.
 */
package iq.nator.app.allowances

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AllowancesTest {
    /**
     * Flattens a promotion into comparable fields. A null promotion stays null, so a missing next
     * step can be checked with assertNull.
     */
    private fun row(p: Promotion?) = p?.let { listOf(it.from, it.to, it.fromNominal, it.toNominal, it.diff) }

    @Test fun rankTracksPairConsecutiveRanksAndStopAtTheTop() {
        with(Allowances) {
            // The officer, interior enlisted and army enlisted tracks hold 7, 12 and 13 steps.
            assertEquals(listOf(7, 12, 13), listOf(officers, interiorEnlisted, armyEnlisted).map { it.promotions.size })
            assertEquals(listOf("ملازم", "ملازم أول", 296_000L, 362_000L, 66_000L), row(officers.promotions.first()))
            // next returns the step that starts at the given rank. Its diff is to minus from:
            // 758,000 − 621,000 = 137,000.
            assertEquals(listOf("مقدم", "عقيد", 621_000L, 758_000L, 137_000L), row(next(officers, "مقدم")))
            assertEquals(listOf("رئيس عرفاء", "مفوض د8", 250_000L, 314_000L, 64_000L), row(next(interiorEnlisted, "رئيس عرفاء")))
            assertEquals(listOf("نائب ضابط ١", "نائب ضابط ممتازة", 450_000L, 509_000L, 59_000L),
                row(next(armyEnlisted, "نائب ضابط ١")))
            // The top rank of a track, and a rank that is not in the track, both give null.
            assertNull(next(officers, "لواء"))
            assertNull(next(armyEnlisted, "نائب ضابط ممتازة"))
            assertNull(next(officers, "شرطي"))
        }
    }

    @Test fun civilPromotionsCompletionsAndAnnualIncrement() {
        val promos = Allowances.civilPromotions()
        assertEquals(9, promos.size)
        assertEquals(listOf("الدرجة العاشرة", "الدرجة التاسعة", 170_000L, 210_000L, 40_000L), row(promos.first()))
        assertEquals(listOf("الدرجة الثانية", "الدرجة الأولى", 723_000L, 910_000L, 187_000L), row(promos.last()))
        val done = Allowances.civilCompletions()
        assertEquals(9, done.size)
        // A completion pairs stage 11 of one grade with stage 1 of the next: 210,000 − 200,000 =
        // 10,000.
        assertEquals(listOf("الدرجة العاشرة م11", "الدرجة التاسعة م1", 200_000L, 210_000L, 10_000L), row(done.first()))
        assertEquals(listOf("الدرجة السابعة م11", "الدرجة السادسة م1", 356_000L, 362_000L, 6_000L), row(done[3]))
        assertEquals(listOf("الدرجة الثانية م11", "الدرجة الأولى م1", 893_000L, 910_000L, 17_000L), row(done.last()))
        // For inputs 1, 2 and 10, civilAnnual gives 20,000, 17,000 and 3,000.
        assertEquals(listOf(20_000L, 17_000L, 3_000L), listOf(1, 2, 10).map(Allowances::civilAnnual))
    }
}
