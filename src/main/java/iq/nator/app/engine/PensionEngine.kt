package iq.nator.app.engine

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The pure pension calculator — no Android, no I/O.
 *
 * Service-year rounding: `year += 1` when `months % 12 >= 6`.
 */
object PensionEngine {

    /** Months → counted years: +1 when the month remainder is ≥ 6. */
    fun roundYears(months: Int): Int = months / 12 + if (months % 12 >= 6) 1 else 0

    /**
     * The requirement shortfall for a civil voluntary retirement (age/years
     * minimums still missing). Null = both the minimum age and the minimum
     * counted years are reached.
     */
    fun civilVoluntaryShortfall(
        age: Int,
        countedYears: Int,
        c: PensionConstants = PensionConstants(),
    ): CivilVoluntaryShortfall? {
        val yearsToAge = maxOf(0, c.civilVoluntaryMinAge - age)
        val yearsToTotal = maxOf(0, c.civilVoluntaryMinYears - countedYears)
        return if (yearsToAge == 0 && yearsToTotal == 0) null
        else CivilVoluntaryShortfall(yearsToAge, yearsToTotal)
    }

    /**
     * Computes the full [PensionResult]. Pure. Throws IAE only for an invalid
     * setup (non-positive salary, invalid periods, operations exceeding service,
     * negative dependents). A below-minimum case is a normal outcome
     * (payable = false), not an error.
     */
    fun calculate(input: PensionInput, c: PensionConstants = PensionConstants()): PensionResult {
        validate(input)

        val serviceTotal = input.serviceYears * 12 + input.serviceMonths
        val opsTotal = input.operationsYears * 12 + input.operationsMonths
        val addedTotal = input.addedYears * 12 + input.addedMonths
        val totalMonths = serviceTotal + opsTotal + addedTotal
        // Example: 14 years 6 months rounds up to 15, which reaches minPensionYears.
        val years = roundYears(totalMonths)

        // Salary used for the pension; civil uses the plain average.
        val base = input.averageSalary
        val forPension = if (input.sector != Sector.CIVIL && input.lastSalary != null) {
            // Non-civil sectors use the HIGHER of average and the last monthly salary.
            maxOf(base, input.lastSalary)
        } else {
            base
        }
        // Civil caps at the last salary, falling back to the average when it is null. Non-civil
        // caps at the larger of the last salary and the pension salary. Example: civil average
        // 800,000 with last 700,000 gives a cap of 700,000.
        val salaryCapForBase = maxOf(input.lastSalary ?: forPension, if (input.sector != Sector.CIVIL) forPension else 0L)

        val notes = mutableListOf<PensionNote>()

        // Too young → no payouts until the legal age (health retirement waives it).
        val age = input.age
        // A null age skips this note. The note never stops the calculation.
        if (age != null && age < c.payoutMinAge && input.reason != RetirementReason.HEALTH) {
            notes += PensionNote.PayoutFromAge(c.payoutMinAge)
        }

        if (years < c.minPensionYears) {
            notes += PensionNote.NoPensionUnder15
            // Fixed-monthly option is offered only for legal-age retirement.
            if (input.reason == RetirementReason.LEGAL_AGE) {
                // The table only has keys 10–14, so fewer than 10 counted years gets no fixed
                // option.
                c.fixedMonthlyByYears[years]?.let { notes += PensionNote.FixedMonthlyOption(it) }
            }
            // With zero counted years the lump sum is 0. Example: a 500,000 cap × 2 × 12 years
            // gives 6,000,000.
            return PensionResult(
                countedMonths = totalMonths, countedYears = years, eligibleForPension = false,
                rawBase = 0, base = 0, living = 0, floor = 0,
                floorTopUp = 0, degreeAmount = 0, monthlyTotal = 0,
                retirementBonus = salaryCapForBase * c.bonusMultiplier * years,
                gratuity = Gratuity.NotDue, notes = notes,
            )
        }

        // 1. normal pension amount = rate ‰ × salary × years.
        val gross = divRound(forPension * c.ratePerMillePerYear * years, 1000)
        // 2. CAP: never above the salary cap.
        val capped = minOf(gross, salaryCapForBase)
        if (gross > salaryCapForBase) notes += PensionNote.BaseCapped(salaryCapForBase)
        // 3. Living allowance per counted year on THE BASE only.
        val living = divRound(capped * c.livingPercentPerYear * years, 100)
        // Degree addition on the capped base.
        val degreeAdd = divRound(capped * input.degree.percent, 100)

        // 4. Minimum floor subsidy on BASE + LIVING (the degree is NOT floor-counted).
        val privileged = input.reason == RetirementReason.LEGAL_AGE ||
            input.reason == RetirementReason.HEALTH || input.dependents >= 2
        val floor = if (privileged) c.minimumPrivileged else c.minimumGeneral
        val floorBase = capped + living
        // Example: 600,000 × 25‰ × 20 years gives 300,000. Living adds 1% × 20 = 60,000, so the
        // floor base is 360,000. A privileged floor of 460,000 then needs a 100,000 top-up.
        val topUp = maxOf(0L, floor - floorBase)
        if (topUp > 0) notes += PensionNote.FloorRaised(floor, privileged)

        // The degree addition goes on after the floor top-up, so it never shrinks the top-up. A
        // floor-raised pension still gets its degree on top.
        val total = floorBase + topUp + degreeAdd

        val gratuity = gratuity(input, years, serviceTotal, c)

        return PensionResult(
            countedMonths = totalMonths, countedYears = years, eligibleForPension = true,
            rawBase = gross, base = capped, living = living,
            floor = floor, floorTopUp = topUp, degreeAmount = degreeAdd,
            monthlyTotal = total, retirementBonus = null, gratuity = gratuity, notes = notes,
        )
    }

    /**
     * Gratuity by sector thresholds. When due but the last full salary is
     * unknown, [Gratuity.DueNeedsFullSalary]. Military service years = the real
     * `serviceTotal` (rounded), without operations or added years.
     */
    private fun gratuity(
        input: PensionInput, pensionYears: Int, serviceTotalMonths: Int, c: PensionConstants,
    ): Gratuity {
        // Only real service is counted here. Operations and added months count toward pensionYears
        // but not toward this military threshold.
        val service = roundYears(serviceTotalMonths)
        when (input.sector) {
            Sector.CIVIL -> if (pensionYears < c.civilGratuityYears) return Gratuity.NotDue
            Sector.INTERIOR -> if (pensionYears < c.interiorGratuityYears) return Gratuity.NotDue
            Sector.ARMY -> {
                // Air and special forces need only the service threshold; pensionYears is not
                // checked.
                val ok = if (input.airOrSpecialForces) {
                    service >= c.armySpecialGratuityYears
                } else {
                    pensionYears >= c.armyGratuityYears && service >= c.armyGratuityMilitaryYears
                }
                if (!ok) return Gratuity.NotDue
            }
        }
        // The missing-salary result comes only after the sector thresholds pass, so a not-due case
        // never asks for a salary.
        val full = input.lastFullSalary
            ?: return Gratuity.DueNeedsFullSalary
        return Gratuity.Due(full * c.gratuityMonths)
    }

    /**
     * Integer division rounding half up, via [BigDecimal]. Money never touches
     * floating point: fils arithmetic stays exact.
     */
    private fun divRound(numerator: Long, denominator: Long): Long =
        BigDecimal(numerator)
            .divide(BigDecimal(denominator), 0, RoundingMode.HALF_UP)
            .toLong()

    private fun validate(input: PensionInput) {
        require(input.averageSalary > 0) { "الراتب يجب أن يكون أكبر من صفر" }
        require(input.serviceYears >= 0 && input.serviceMonths in 0..11) { "مدة الخدمة غير صحيحة" }
        require(input.operationsYears >= 0 && input.operationsMonths in 0..11) { "مدة الحركات غير صحيحة" }
        require(input.addedYears >= 0 && input.addedMonths in 0..11) { "الخدمة المضافة غير صحيحة" }
        // Operations cannot exceed service, but added service has no such bound.
        require(input.operationsYears * 12 + input.operationsMonths <=
            input.serviceYears * 12 + input.serviceMonths) { "الحركات لا تزيد عن مدة الخدمة" }
        require(input.dependents >= 0) { "عدد المعالين غير صحيح" }
    }
}
