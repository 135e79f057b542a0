package iq.nator.app.engine

/** The components of a full salary; [total] is their sum. */
data class FullSalaryBreakdown(
    val nominal: Long,
    val hazard: Long,
    val ration: Long,
    val transport: Long,
    val spouse: Long,
    val children: Long,
) {
    /**
     * Recomputed on each access, so it always matches the components.
     */
    val total: Long get() = nominal + hazard + ration + transport + spouse + children
}
