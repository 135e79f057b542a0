/*
 * Checks PensionEngine.calculate on PensionInput values built by one helper with defaults
 * (interior, 600,000 average, 20 years, retirement on request), so each test names only what it
 * changes. The assertions trace: counted months rounding to years, the 15-year line for a pension
 * and the lump sum below it, the base at 25 per mille a year capped by the last salary, living at
 * 1% a year, the floor top-up, the degree amount added after the floor, the notes, the gratuity
 * rules per sector and input checks.
 */
package iq.nator.app.engine

import iq.nator.app.engine.PensionNote.*
import iq.nator.app.engine.RetirementReason.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class PensionEngineTest {
    /**
     * The ninth PensionInput argument is always 0 here; no test varies it.
     */
    private fun calc(
        sector: Sector = Sector.INTERIOR, avg: Long = 600_000, last: Long? = null, years: Int = 20,
        months: Int = 0, opsY: Int = 0, opsM: Int = 0, added: Int = 0, degree: Degree = Degree.NONE,
        deps: Int = 0, reason: RetirementReason = REQUEST, age: Int? = null, special: Boolean = false,
        full: Long? = null,
    ) = PensionEngine.calculate(PensionInput(sector, avg, last, years, months, opsY, opsM, added, 0,
        degree, deps, reason, age, special, full))

    @Test fun monthsRoundToYearsAtSixAndFifteenYearsIsTheLine() {
        // roundYears works on months: 5 → 0, 6 → 1, 173 → 14, 174 → 15, so a remainder of 6 months
        // or more counts as a full year.
        assertEquals(listOf(0, 1, 14, 15), listOf(5, 6, 173, 174).map(PensionEngine::roundYears))
        // 10y service + 2y6m operations + 2y added = 174 months → 15 counted years.
        val r = calc(years = 10, opsY = 2, opsM = 6, added = 2)
        assertEquals(174, r.countedMonths)
        assertEquals(15, r.countedYears)
        assertEquals(true, r.eligibleForPension)
        // 600,000 × 25‰ × 15 = 225,000; living 1% × 15 = 33,750; general floor tops up 141,250.
        assertEquals(listOf(225_000L, 225_000L, 33_750L, 141_250L, 400_000L),
            listOf(r.rawBase, r.base, r.living, r.floorTopUp, r.monthlyTotal))
        // The note records the floor value, with false for the general floor; two dependents give
        // true further down.
        assertEquals(listOf(FloorRaised(400_000, false)), r.notes)
        // 14y 5m = 173 months, which rounds to 14: no pension, no gratuity, only NoPensionUnder15.
        val short = calc(years = 14, months = 5)
        assertEquals(14, short.countedYears)
        assertEquals(false, short.eligibleForPension)
        assertEquals(0L, short.monthlyTotal)
        assertEquals(Gratuity.NotDue, short.gratuity)
        assertEquals(listOf(NoPensionUnder15), short.notes)
    }

    @Test fun lumpSumUnderFifteenUsesTheCapAndFixedMonthlyOnlyForLegalAge10To14() {
        // Civil with no last salary: the cap falls back to the average. 500,000 × 2 × 12.
        val civil = calc(Sector.CIVIL, avg = 500_000, years = 12, reason = LEGAL_AGE)
        assertEquals(12_000_000L, civil.retirementBonus)
        // LEGAL_AGE gives a fixed monthly option of 150,000 at 10 years, 250,000 at 12 and 350,000
        // at 14, which is 50,000 more for each year above 10.
        assertEquals(listOf(NoPensionUnder15, FixedMonthlyOption(250_000)), civil.notes)
        // Civil caps at the last salary: 700,000 × 2 × 12.
        assertEquals(16_800_000L, calc(Sector.CIVIL, avg = 800_000, last = 700_000, years = 12).retirementBonus)
        // Non-civil takes the higher of average and last: 500,000 × 2 × 10.
        assertEquals(10_000_000L, calc(Sector.ARMY, avg = 400_000, last = 500_000, years = 10).retirementBonus)
        // Zero years give a zero bonus.
        assertEquals(0L, calc(years = 0, reason = LEGAL_AGE).retirementBonus)
        assertEquals(listOf(NoPensionUnder15, FixedMonthlyOption(150_000)), calc(years = 10, reason = LEGAL_AGE).notes)
        assertEquals(listOf(NoPensionUnder15, FixedMonthlyOption(350_000)), calc(years = 14, reason = LEGAL_AGE).notes)
        // 9 years, or the HEALTH or REQUEST reasons, bring no fixed monthly option.
        assertEquals(listOf(NoPensionUnder15), calc(years = 9, reason = LEGAL_AGE).notes)
        assertEquals(listOf(NoPensionUnder15), calc(years = 12, reason = HEALTH).notes)
        assertEquals(listOf(NoPensionUnder15), calc(years = 12, reason = REQUEST).notes)
        // At 15 years a pension is paid, so retirementBonus is null rather than zero.
        assertEquals(null, calc(years = 15).retirementBonus)
    }

    @Test fun baseIsCappedAtTheLastSalary() {
        // 2,000,000 × 25‰ × 30 = 1,500,000 > last 1,000,000.
        val r = calc(Sector.CIVIL, avg = 2_000_000, last = 1_000_000, years = 30)
        assertEquals(1_500_000L, r.rawBase)
        assertEquals(1_000_000L, r.base)
        // Living is worked out on the capped base: 1,000,000 × 1% × 30 = 300,000.
        assertEquals(300_000L, r.living)
        assertEquals(1_300_000L, r.monthlyTotal)
        assertEquals(listOf(BaseCapped(1_000_000)), r.notes)
        // Non-civil: 41 years × 25‰ exceeds the pension salary itself.
        val army = calc(Sector.ARMY, avg = 500_000, years = 41)
        // 500,000 × 25‰ × 41 = 512,500, capped to 500,000.
        assertEquals(512_500L, army.rawBase)
        assertEquals(500_000L, army.base)
        assertEquals(listOf(BaseCapped(500_000)), army.notes)
    }

    @Test fun floorIsPrivilegedForLegalAgeHealthOrTwoDependents() {
        // Non-civil uses the last salary when higher: 600,000 × 25‰ × 20 = 300,000 + 60,000 living.
        val deps = calc(avg = 400_000, last = 600_000, deps = 2)
        // Two dependents raise the floor to 460,000, so the top-up is 460,000 − 360,000 = 100,000.
        assertEquals(listOf(300_000L, 60_000L, 460_000L, 100_000L, 460_000L),
            listOf(deps.base, deps.living, deps.floor, deps.floorTopUp, deps.monthlyTotal))
        assertEquals(listOf(FloorRaised(460_000, true)), deps.notes)
        // LEGAL_AGE or HEALTH alone also gives the 460,000 floor: the default 300,000 + 60,000 =
        // 360,000 is topped up.
        for (reason in listOf(LEGAL_AGE, HEALTH)) assertEquals(460_000L, calc(reason = reason).monthlyTotal)
        // One dependent keeps the general 400,000 floor, so the top-up is 40,000.
        val general = calc(deps = 1)
        assertEquals(listOf(400_000L, 40_000L, 400_000L), listOf(general.floor, general.floorTopUp, general.monthlyTotal))
        assertEquals(listOf(FloorRaised(400_000, false)), general.notes)
        // 1,000,000 × 25‰ × 20 = 500,000, plus 100,000 living = 600,000. That is above both
        // floors, so there is no top-up and no note.
        val above = calc(avg = 1_000_000)
        assertEquals(listOf(0L, 600_000L), listOf(above.floorTopUp, above.monthlyTotal))
        assertEquals(emptyList<PensionNote>(), above.notes)
    }

    @Test fun degreeIsAddedAfterTheFloorAndNotCountedTowardIt() {
        // The default 360,000 is topped up to the 460,000 floor first, then the 30,000 degree
        // amount is added: 490,000.
        val r = calc(reason = LEGAL_AGE, degree = Degree.BACHELOR)
        assertEquals(30_000L, r.degreeAmount)
        assertEquals(100_000L, r.floorTopUp)
        assertEquals(490_000L, r.monthlyTotal)
    }

    @Test fun payoutAgeNoteUnder45ExceptHealth() {
        // Under 45 gives PayoutFromAge(45), listed before the under-15 note.
        assertEquals(listOf(PayoutFromAge(45)), calc(avg = 1_000_000, age = 44).notes)
        assertEquals(listOf(PayoutFromAge(45), NoPensionUnder15), calc(years = 10, age = 30).notes)
        assertEquals(emptyList<PensionNote>(), calc(avg = 1_000_000, age = 45).notes)
        // HEALTH drops the payout-age note, and so does a null age.
        assertEquals(emptyList<PensionNote>(), calc(avg = 1_000_000, age = 44, reason = HEALTH).notes)
        assertEquals(emptyList<PensionNote>(), calc(avg = 1_000_000, age = null).notes)
    }

    @Test fun gratuityThresholdsPerSector() {
        val due = Gratuity.Due(18_000_000)
        val full = 1_500_000L
        // Civil counts all pension years (added included) against 30.
        assertEquals(Gratuity.NotDue, calc(Sector.CIVIL, years = 29, full = full).gratuity)
        assertEquals(due, calc(Sector.CIVIL, years = 28, added = 2, full = full).gratuity)
        // Due, but with no full salary given, so only DueNeedsFullSalary.
        assertEquals(Gratuity.DueNeedsFullSalary, calc(Sector.CIVIL, years = 30).gratuity)
        // Interior from 15 counted years.
        assertEquals(due, calc(years = 14, months = 6, full = full).gratuity)
        assertEquals(Gratuity.DueNeedsFullSalary, calc(years = 15).gratuity)
        // Army: 20 pension years and 15 real (rounded) service years, operations/added not real.
        val army = Sector.ARMY
        // 15 real years + 5 operation years = 20 pension years.
        assertEquals(due, calc(army, years = 15, opsY = 5, full = full).gratuity)
        // 14y 6m rounds to 15 real years, and 174 + 66 = 240 months = 20 pension years.
        assertEquals(due, calc(army, years = 14, months = 6, opsY = 5, opsM = 6, full = full).gratuity)
        // 14 + 6 = 20 pension years, but only 14 of them are real service.
        assertEquals(Gratuity.NotDue, calc(army, years = 14, opsY = 6, full = full).gratuity)
        // Added years do not count as real service either.
        assertEquals(Gratuity.NotDue, calc(army, years = 14, added = 6, full = full).gratuity)
        // 19 real years fall short of the 20 pension years.
        assertEquals(Gratuity.NotDue, calc(army, years = 19, full = full).gratuity)
        // Air/special forces: 15 real service years only.
        assertEquals(due, calc(army, years = 15, special = true, full = full).gratuity)
        // Special forces still need 15 real years; operation years do not help.
        assertEquals(Gratuity.NotDue, calc(army, years = 14, opsY = 6, special = true, full = full).gratuity)
        assertEquals(Gratuity.DueNeedsFullSalary, calc(army, years = 15, special = true).gratuity)
    }

    @Test fun invalidSetupsAreRejected() {
        // Each is rejected: a zero average, 12 in a months field, operations longer than service,
        // negative dependents, negative years.
        for (bad in listOf<() -> Unit>(
            { calc(avg = 0) }, { calc(months = 12) }, { calc(opsM = 12) }, { calc(years = 10, opsY = 10, opsM = 1) },
            { calc(deps = -1) }, { calc(years = -1) },
        )) assertThrows(IllegalArgumentException::class.java) { bad() }
        // Operations equal to service and added service beyond it are allowed.
        assertEquals(41, calc(years = 10, months = 3, opsY = 10, opsM = 3, added = 20).countedYears)
    }
}
