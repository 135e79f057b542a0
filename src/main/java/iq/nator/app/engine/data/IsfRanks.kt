/*
 * Keeps the internal security rank table, each rank paired with its hazard allowance. `ranks` and
 * `officers` are derived from `all` by getters, so they follow its order and are rebuilt on each
 * read. `ArmyRanks` also depends on `officers`.
 */
package iq.nator.app.engine.data

/** مراتب قوى الأمن الداخلي مع مخصص الخطورة: الأفراد ثم المفوضون ثم الضباط. */
object IsfRanks {
    /**
     * Order, not pay, runs from the lowest rank to the highest: nominal rises through the thirteen
     * non-officer rows (164,000 to 509,000), then restarts at 296,000 for the eight officer rows.
     * Only these last eight have officer set, so `officers` returns them. Example: the top rank's
     * proposedWithHazard is 1,500,000 + 605,000 = 2,105,000.
     */
    val all: List<IsfRank> = listOf(
        IsfRank(Rank("شرطي", 164_000, false),          350_000),
        IsfRank(Rank("شرطي أول", 180_000, false),      380_000),
        IsfRank(Rank("نائب عريف", 205_000, false),     395_000),
        IsfRank(Rank("عريف", 235_000, false),          410_000),
        IsfRank(Rank("رئيس عرفاء", 250_000, false),    425_000),
        IsfRank(Rank("مفوض د8", 314_000, false),       440_000),
        IsfRank(Rank("مفوض د7", 332_000, false),       455_000),
        IsfRank(Rank("مفوض د6", 362_000, false),       455_000),
        IsfRank(Rank("مفوض د5", 380_000, false),       470_000),
        IsfRank(Rank("مفوض د4", 398_000, false),       470_000),
        IsfRank(Rank("مفوض د3", 429_000, false),       485_000),
        IsfRank(Rank("مفوض د2", 450_000, false),       485_000),
        IsfRank(Rank("مفوض د1", 509_000, false),       485_000),
        IsfRank(Rank("ملازم", 296_000, true),          500_000),
        IsfRank(Rank("ملازم أول", 362_000, true),      515_000),
        IsfRank(Rank("نقيب", 429_000, true),           530_000),
        IsfRank(Rank("رائد", 509_000, true),           545_000),
        IsfRank(Rank("مقدم", 621_000, true),           560_000),
        IsfRank(Rank("عقيد", 758_000, true),           575_000),
        IsfRank(Rank("عميد", 1_048_000, true),         590_000),
        IsfRank(Rank("لواء", 1_500_000, true),         605_000),
    )

    /** كل مراتب قوى الأمن بالترتيب نفسه. */
    val ranks: List<Rank> get() = all.map { it.rank }

    /** الضباط فقط. */
    val officers: List<Rank> get() = ranks.filter { it.officer }
}
