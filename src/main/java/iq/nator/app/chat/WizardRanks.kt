package iq.nator.app.chat

import iq.nator.app.engine.data.ArmyRanks
import iq.nator.app.engine.data.IsfRanks
import iq.nator.app.engine.data.Rank

/**
 * Ranks offered by the chat wizard for a class and an officer/enlisted choice.
 */
object WizardRanks {
    /**
     * Officers get the IsfRanks officer list for every class. Enlisted ranks depend on the class.
     */
    fun of(cls: UnitClass, officer: Boolean): List<Rank> = when {
        cls == UnitClass.ARMY && officer -> IsfRanks.officers
        cls == UnitClass.ARMY -> ArmyRanks.enlisted.map { it.rank }
        officer -> IsfRanks.officers
        else -> IsfRanks.ranks.filter { !it.officer }
    }
}
