package iq.nator.app.engine

import iq.nator.app.engine.data.ArmyRanks
import iq.nator.app.engine.data.IsfRanks

/**
 * Builds a full salary as a sum of its components. Returns null for the civil
 * sector and for rank names that are not found.
 */
object FullSalary {
    fun compute(
        sector: Sector,
        rankName: String,
        married: Boolean,
        children: Int,
        c: AllowanceConstants = AllowanceConstants(),
    ): FullSalaryBreakdown? {
        val spouse = if (married) c.spouse else 0L
        // Clamped to 0..maxChildren: a negative count adds nothing, and with defaults 6 children
        // give 4 × 15,000 = 60,000.
        val child = children.coerceIn(0, c.maxChildren) * c.perChild
        return when (sector) {
            Sector.CIVIL -> null // no static full-salary lookup for the civil sector
            Sector.INTERIOR -> {
                val e = IsfRanks.all.firstOrNull { it.rank.name == rankName } ?: return null
                // Interior never gets transport; ration comes from the constants.
                FullSalaryBreakdown(e.rank.nominal, e.hazard, c.ration, 0L, spouse, child)
            }
            Sector.ARMY -> {
                // Enlisted path first, then the officer ranks shared with IsfRanks.
                val enlisted = ArmyRanks.enlisted.firstOrNull { it.rank.name == rankName }
                if (enlisted != null) {
                    // Enlisted entries carry their own ration and transport instead of the
                    // constants.
                    return FullSalaryBreakdown(
                        enlisted.rank.nominal, enlisted.hazard, enlisted.ration,
                        enlisted.transport, spouse, child)
                }
                // Non-officer ISF rank names are not accepted here and yield null.
                val e = IsfRanks.all.firstOrNull { it.rank.officer && it.rank.name == rankName }
                    ?: return null
                FullSalaryBreakdown(e.rank.nominal, e.hazard, c.ration, c.armyTransport, spouse, child)
            }
        }
    }
}
