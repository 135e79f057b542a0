package iq.nator.app.chat

import iq.nator.app.engine.Sector

/** Unit class; each maps to the pension sector it belongs to. */
enum class UnitClass(val label: String, val sector: Sector) {
    /**
     * Four classes map to Sector.INTERIOR, so the sector cannot identify the class.
     */
    FEDERAL("شرطة اتحادية", Sector.INTERIOR),
    BORDER("حرس الحدود", Sector.INTERIOR),
    RAPID("الرد السريع", Sector.INTERIOR),
    LOCAL("شرطة محلية وبقية الداخلية", Sector.INTERIOR),
    ARMY("الجيش", Sector.ARMY),
    CIVIL("موظف مدني", Sector.CIVIL),
}
