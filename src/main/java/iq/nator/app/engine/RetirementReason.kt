package iq.nator.app.engine

/** سبب التقاعد مع تسميته المعروضة. */
enum class RetirementReason(val label: String) {
    /**
     * label is the Arabic text shown for each retirement reason.
     */
    LEGAL_AGE("بالسن القانونية"),
    REQUEST("بطلبي"),
    HEALTH("لأسباب صحية")
}
