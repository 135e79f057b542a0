package iq.nator.app.engine

/**
 * All the legal figures used by the pension calculation, in one editable config.
 * Values in fils except the rate (per-mille per year) and the percent/year counts.
 */
data class PensionConstants(
    // Normal pension: years x salary x this per-mille per year.
    val ratePerMillePerYear: Int = 25,
    // Living allowance: 1% per counted year, on the BASE pension.
    val livingPercentPerYear: Int = 1,
    // Minimum pension floor, general vs the privileged tier.
    val minimumGeneral: Long = 400_000,
    val minimumPrivileged: Long = 460_000,
    // Payout age and the counted years needed for a normal pension.
    val payoutMinAge: Int = 45,
    val minPensionYears: Int = 15,
    // Civil voluntary retirement: minimum age and minimum counted years.
    val civilVoluntaryMinAge: Int = 50,
    val civilVoluntaryMinYears: Int = 25,
    // Gratuity service thresholds (rounded years).
    val civilGratuityYears: Int = 30,
    val interiorGratuityYears: Int = 15,
    val armyGratuityYears: Int = 20,
    val armyGratuityMilitaryYears: Int = 15,
    val armySpecialGratuityYears: Int = 15,
    val gratuityMonths: Int = 12,
    // Lump sum below the pension threshold: salary × this × counted years.
    val bonusMultiplier: Int = 2,
    // Fixed monthly amounts offered for 10-14 counted years
    // (years → monthly fils).
    val fixedMonthlyByYears: Map<Int, Long> = mapOf(
        10 to 150_000L,
        11 to 200_000L,
        12 to 250_000L,
        13 to 300_000L,
        14 to 350_000L,
    ),
)
