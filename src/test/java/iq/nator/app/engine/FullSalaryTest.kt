package iq.nator.app.engine

import iq.nator.app.chat.AllowanceDefaults
import iq.nator.app.chat.AllowanceSuggestion
import iq.nator.app.chat.UnitClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FullSalaryTest {
    // Distinct constants show whether a figure comes from the constants or from the rank's row.
    private val c = AllowanceConstants(ration = 1, armyTransport = 2, spouse = 70_000, perChild = 15_000)

    @Test fun fullSalaryPerSector() {
        // Interior: nominal + hazard + constant ration, never transport.
        val interior = FullSalary.compute(Sector.INTERIOR, "مقدم", true, 2, c)
        assertEquals(FullSalaryBreakdown(621_000, 560_000, 1, 0, 70_000, 30_000), interior)
        assertEquals(1_281_001L, interior!!.total)
        // Army enlisted: the row's own ration and transport.
        assertEquals(FullSalaryBreakdown(164_000, 350_000, 330_000, 20_000, 0, 0),
            FullSalary.compute(Sector.ARMY, "جندي", false, 0, c))
        // Army officer: officer row of the ISF table with the constants.
        assertEquals(FullSalaryBreakdown(509_000, 545_000, 1, 2, 0, 0),
            FullSalary.compute(Sector.ARMY, "رائد", false, 0, c))
        // Children are clamped to 0..4.
        assertEquals(60_000L, FullSalary.compute(Sector.INTERIOR, "شرطي", false, 6)!!.children)
        assertEquals(0L, FullSalary.compute(Sector.INTERIOR, "شرطي", false, -1)!!.children)
        assertEquals(914_000L, FullSalary.compute(Sector.INTERIOR, "شرطي", true, 0)!!.total)
        assertNull(FullSalary.compute(Sector.CIVIL, "مقدم", true, 2))
        assertNull(FullSalary.compute(Sector.INTERIOR, "جندي", false, 0))
        // A non-officer ISF rank is not an army rank.
        assertNull(FullSalary.compute(Sector.ARMY, "مفوض د1", false, 0))
    }

    @Test fun allowanceDefaultsPerClass() {
        for (cls in listOf(UnitClass.FEDERAL, UnitClass.BORDER, UnitClass.RAPID)) {
            val s = AllowanceDefaults.suggest(cls, "أي رتبة")!!
            assertEquals(listOf(500_000L, null, AllowanceDefaults.NOTE_116), listOf(s.hazard, s.transport, s.note))
        }
        fun parts(s: AllowanceSuggestion?) = s?.let { listOf(it.hazard, it.transport, it.note) }
        assertEquals(listOf(575_000L, null, null), parts(AllowanceDefaults.suggest(UnitClass.LOCAL, "عقيد")))
        assertNull(AllowanceDefaults.suggest(UnitClass.LOCAL, "جندي"))
        assertEquals(listOf(380_000L, 20_000L, null), parts(AllowanceDefaults.suggest(UnitClass.ARMY, "جندي أول")))
        assertEquals(listOf(575_000L, AllowanceConstants().armyTransport, null),
            parts(AllowanceDefaults.suggest(UnitClass.ARMY, "عقيد")))
        assertNull(AllowanceDefaults.suggest(UnitClass.ARMY, "مفوض د1"))
        assertNull(AllowanceDefaults.suggest(UnitClass.CIVIL, "مقدم"))
    }
}
