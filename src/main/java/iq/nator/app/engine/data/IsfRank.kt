package iq.nator.app.engine.data

/**
 * رتبة في قوى الأمن الداخلي مع مخصص الخطورة بالدينار.
 */
data class IsfRank(val rank: Rank, val hazard: Long) {
    /** الأساسي الاسمي + الخطورة. */
    val proposedWithHazard: Long get() = rank.nominal + hazard
}
