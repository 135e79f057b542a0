package iq.nator.app.engine.data

/**
 * رتبة فرد في الجيش مع ما يقابلها من درجة مدنية ومخصصاتها الشهرية بالدينار.
 */
data class ArmyEnlistedRank(
    val rank: Rank,
    val civilGrade: String,
    val ration: Long,
    val hazard: Long,
    val transport: Long,

) {
    /** قبل المخصصات العائلية: الأساسي + التموين + الخطورة + النقل. */
    val totalBeforeFamily: Long get() = rank.nominal + ration + hazard + transport

}
