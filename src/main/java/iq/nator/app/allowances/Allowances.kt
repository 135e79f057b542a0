/*
 * Builds pay comparisons between neighbouring ranks and grades. Each rank track takes an ordered
 * list of (name, nominal) pairs and derives one promotion for each adjacent pair. The civil lists
 * pair each grade with the one above it, comparing either stage 1 to stage 1 or the last stage to
 * the next grade's stage 1. The function next returns the first promotion in a track whose from
 * name matches, or null if none does.
 */
package iq.nator.app.allowances

import iq.nator.app.engine.data.ArmyRanks
import iq.nator.app.engine.data.CivilScale
import iq.nator.app.engine.data.IsfRanks

object Allowances {

    const val CIVIL_SOURCE = "المصدر: سلّم الرواتب المعدّل 2015/11/1 " +
        "(قانون 22 لسنة 2008) — reference/iraq-civil-salary-scale.md. " +
        "المقارنة عند المرحلة 1 من كل درجة."

    /**
     * The input order is taken as lowest rank first, because each promotion runs from an entry to
     * the entry after it. For example, A=100, B=150 and C=230 give A→B (diff 50) and B→C (diff
     * 80).
     */
    private fun track(title: String, source: String, ranks: List<Pair<String, Long>>): RankTrack {
        // zipWithNext returns one pair fewer than the number of ranks, so an empty or one-entry
        // list gives no promotions.
        val promotions = ranks.zipWithNext { low, high ->
            Promotion(low.first, high.first, low.second, high.second)
        }
        // The full rank list is stored beside the promotions, so the track still includes a rank
        // that is never the start of a promotion.
        return RankTrack(title, source, promotions, ranks)
    }

    /** ضباط (داخلي وجيش). */
    val officers = track("الضباط (داخلية وجيش)",
        "المصدر: جدول وزارة الداخلية المعتمد — reference/iraq-isf-ranks-pension.md (ضباط الجيش كضباط الداخلية)",
        IsfRanks.officers.map { it.name to it.nominal })

    /** منتسبو الداخلية. */
    val interiorEnlisted = track("منتسبو الداخلية",
        "المصدر: جدول وزارة الداخلية المعتمد — reference/iraq-isf-ranks-pension.md",
        IsfRanks.ranks.filter { !it.officer }.map { it.name to it.nominal })

    /** منتسبو الجيش. */
    val armyEnlisted = track("منتسبو الجيش",
        "المصدر: جدول مفردات الجيش — reference/iraq-army-pay-table.md",
        ArmyRanks.enlisted.map { it.rank.name to it.rank.nominal })

    /** العلاوة السنوية للدرجة المدنية: فرق المرحلة 2 عن المرحلة 1. */
    fun civilAnnual(grade: Int): Long =
        CivilScale.nominal(grade, 2) - CivilScale.nominal(grade, 1)

    /** الترفيع من كل درجة مدنية إلى التي تعلوها، عند المرحلة 1. */
    fun civilPromotions(): List<Promotion> =
        (CivilScale.GRADES downTo 2).map { g ->
            Promotion(
                from = "الدرجة ${CivilScale.gradeNames[g - 1]}",
                to = "الدرجة ${CivilScale.gradeNames[g - 2]}",
                fromNominal = CivilScale.nominal(g, 1),
                toNominal = CivilScale.nominal(g - 1, 1))
        }

    /** إكمال الدرجة: من آخر مرحلة (11) بكل درجة مدنية إلى المرحلة 1 من الدرجة التي تعلوها. */
    fun civilCompletions(): List<Promotion> =
        (CivilScale.GRADES downTo 2).map { g ->
            Promotion(
                from = "الدرجة ${CivilScale.gradeNames[g - 1]} م${CivilScale.STAGES}",
                to = "الدرجة ${CivilScale.gradeNames[g - 2]} م1",
                fromNominal = CivilScale.nominal(g, CivilScale.STAGES),
                toNominal = CivilScale.nominal(g - 1, 1))
        }

    /** الزيادة عند الترفيع التالي من رتبة معيّنة، بالاسم. */
    fun next(t: RankTrack, name: String): Promotion? =
        t.promotions.firstOrNull { it.from == name }
}
