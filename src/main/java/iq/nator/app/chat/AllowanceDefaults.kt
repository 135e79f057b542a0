package iq.nator.app.chat

import iq.nator.app.engine.AllowanceConstants
import iq.nator.app.engine.data.ArmyRanks
import iq.nator.app.engine.data.IsfRanks

/**
 * Suggests the hazard/transport allowance for the chosen unit class and rank, so it can be
 * shown as a prefilled, editable value together with its source. Returns null when no
 * default applies.
 */
object AllowanceDefaults {

    const val FEDERAL_HAZARD = 500_000L
    const val NOTE_116 =
        "دورات 47 و48 و49 تستلم 250,000 بقرار 116 — عدّل الرقم إذا كنت منهم."

    /**
     * Ranks match by exact name. Returns null for CIVIL or when the name matches no row in the
     * table.
     */
    fun suggest(cls: UnitClass, rankName: String): AllowanceSuggestion? = when (cls) {
        // These three classes share one flat amount whatever the rank, with a note that some
        // cohorts should edit it down.
        UnitClass.FEDERAL, UnitClass.BORDER, UnitClass.RAPID -> AllowanceSuggestion(
            FEDERAL_HAZARD, null, NOTE_116, "مقطوعة موحّدة للاتحادية حسب وزارة المالية",
        )
        UnitClass.LOCAL -> IsfRanks.all.find { it.rank.name == rankName }?.let {
            AllowanceSuggestion(it.hazard, null, null, "جدول وزارة الداخلية حسب الرتبة")
        }
        // Enlisted army ranks come first. Officers fall back to the officer rows of IsfRanks,
        // paired with the army transport constant.
        UnitClass.ARMY -> ArmyRanks.enlisted.find { it.rank.name == rankName }
            ?.let { AllowanceSuggestion(it.hazard, it.transport, null, "جدول مفردات الجيش") }
            ?: IsfRanks.all.find { it.rank.officer && it.rank.name == rankName }
                ?.let {
                    AllowanceSuggestion(it.hazard, AllowanceConstants().armyTransport, null, "جدول الضباط + نقل الجيش")
                }
        UnitClass.CIVIL -> null
    }
}
