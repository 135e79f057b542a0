/*
 * Holds the fixed army pay table. Enlisted ranks carry a civil-grade equivalent and monthly
 * ration, hazard and transport allowances. Army officers have no table of their own: `all` reuses
 * the internal security officers from `IsfRanks.officers`. Because `all` is a getter, it rebuilds
 * the combined list on every read.
 */
package iq.nator.app.engine.data

/**
 * مراتب الجيش. الأفراد مع ما يقابلهم من درجات مدنية، والضباط مأخوذون
 * من ضباط قوى الأمن الداخلي.
 */
object ArmyRanks {
    /**
     * The fourteen rows are in rising nominal order, with a flat 330,000 ration and 20,000
     * transport. For example, the first row's totalBeforeFamily is 164,000 + 330,000 + 350,000 +
     * 20,000 = 864,000, and the last row's is 509,000 + 330,000 + 485,000 + 20,000 = 1,344,000.
     * The civilGrade text is stored as written and is not parsed here.
     */
    val enlisted: List<ArmyEnlistedRank> = listOf(
        ArmyEnlistedRank(Rank("جندي", 164_000, false),         "10/7",  330_000,  350_000,  20_000),
        ArmyEnlistedRank(Rank("جندي أول", 180_000, false),     "10/11", 330_000,  380_000,  20_000),
        ArmyEnlistedRank(Rank("نائب عريف", 205_000, false),    "9/5",   330_000,  395_000,  20_000),
        ArmyEnlistedRank(Rank("عريف", 235_000, false),         "9/11",  330_000,  410_000,  20_000),
        ArmyEnlistedRank(Rank("رئيس عرفاء", 250_000, false),   "8/3",   330_000,  425_000,  20_000),
        ArmyEnlistedRank(Rank("نائب ضابط ٨", 296_000, false),  "7/1",   330_000,  440_000,  20_000),
        ArmyEnlistedRank(Rank("نائب ضابط ٧", 314_000, false),  "7/4",   330_000,  440_000,  20_000),
        ArmyEnlistedRank(Rank("نائب ضابط ٦", 332_000, false),  "7/7",   330_000,  455_000,  20_000),
        ArmyEnlistedRank(Rank("نائب ضابط ٥", 362_000, false),  "6/1",   330_000,  455_000,  20_000),
        ArmyEnlistedRank(Rank("نائب ضابط ٤", 380_000, false),  "6/4",   330_000,  470_000,  20_000),
        ArmyEnlistedRank(Rank("نائب ضابط ٣", 398_000, false),  "6/7",   330_000,  470_000,  20_000),
        ArmyEnlistedRank(Rank("نائب ضابط ٢", 429_000, false),  "5/1",   330_000,  485_000,  20_000),
        ArmyEnlistedRank(Rank("نائب ضابط ١", 450_000, false),  "5/4",   330_000,  485_000,  20_000),
        ArmyEnlistedRank(Rank("نائب ضابط ممتازة", 509_000, false), "4/1", 330_000, 485_000, 20_000),
    )

    /** كل مراتب الجيش: الأفراد ثم ضباط قوى الأمن. */
    val all: List<Rank> get() = enlisted.map { it.rank } + IsfRanks.officers
}
