package iq.nator.app.engine

/**
 * نتيجة الحساب.
 */
data class PensionResult(
    val countedMonths: Int,
    val countedYears: Int,
    val eligibleForPension: Boolean,
    val rawBase: Long,
    val base: Long,
    val living: Long,
    val floor: Long,
    val floorTopUp: Long,
    val degreeAmount: Long,
    val monthlyTotal: Long,
    val retirementBonus: Long?,
    val gratuity: Gratuity,
    val notes: List<PensionNote>,
)
