package iq.nator.app.engine

/**
 * Years of age and years of service still missing for a civil servant's voluntary retirement.
 */
data class CivilVoluntaryShortfall(
    val missingAgeYears: Int,
    val missingServiceYears: Int,
)
