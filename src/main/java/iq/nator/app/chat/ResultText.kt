/*
 * Turns a computed PensionResult and its PensionInput into Arabic display rows and one shareable
 * plain-text summary. lines builds the monthly pension breakdown, fullSalaryLines the full-salary
 * composition, and note and gratuityLine map each result variant to a sentence. share combines
 * these in a fixed order and ends with DISCLAIMER. Counts and amounts go through Fmt.number, and
 * one-off sums go through Fmt.money.
 */
package iq.nator.app.chat

import iq.nator.app.engine.FullSalaryBreakdown
import iq.nator.app.engine.Gratuity
import iq.nator.app.engine.PensionInput
import iq.nator.app.engine.PensionNote
import iq.nator.app.engine.PensionResult

/** Arabic plain-text rendering of results. */
object ResultText {

    fun lines(input: PensionInput, r: PensionResult): List<Line> {
        // An ineligible result yields no rows, and share prints its own no-pension text in that
        // case.
        if (!r.eligibleForPension) return emptyList()
        val rows = mutableListOf<Line>()

        // The base was capped when the uncapped figure is larger. For example, 1,000,000 × 2.5% ×
        // 40 gives a rawBase of 1,000,000; with a cap of 900,000 the base is 900,000, so the row
        // shows the raw figure and the cap note.
        val capped = r.rawBase > r.base
        rows += Line(
            title = "الراتب الأساسي",
            amount = r.base,
            explain = "${Fmt.number(input.averageSalary)} × 2.5% × ${r.countedYears} سنة" +
                if (capped) " = ${Fmt.number(r.rawBase)}، وسُقّف عند 100% من آخر راتب" else "",
        )
        rows += Line(
            title = "مخصصات المعيشة",
            amount = r.living,
            explain = "1% من الأساس × ${r.countedYears} سنة",
        )
        // The minimum top-up row appears only when a positive top-up was applied.
        if (r.floorTopUp > 0) {
            rows += Line(
                title = "رفع للحد الأدنى",
                amount = r.floorTopUp,
                explain = "الأساس + المعيشة أقل من ${Fmt.number(r.floor)}، فرُفع إليه",
            )
        }
        // The degree row depends on the degree's percent, not on degreeAmount, so a zero-percent
        // degree is hidden.
        if (input.degree.percent > 0) {
            rows += Line(
                title = "مخصصات الشهادة",
                amount = r.degreeAmount,
                explain = "${input.degree.label}: ${input.degree.percent}% من الأساس",
            )
        }
        // The bold total row is always the last row.
        rows += Line(title = "المجموع الشهري", amount = r.monthlyTotal, strong = true)
        return rows
    }

    /** Full-salary composition lines. */
    fun fullSalaryLines(b: FullSalaryBreakdown): List<Line> {
        val rows = mutableListOf<Line>()
        // Nominal pay, hazard and ration are always listed, even at zero, while the later
        // allowances appear only when positive.
        rows += Line("الراتب الاسمي", b.nominal)
        rows += Line("الخطورة", b.hazard)
        rows += Line("بدل أرزاق", b.ration)
        if (b.transport > 0) rows += Line("النقل", b.transport)
        if (b.spouse > 0) rows += Line("المخصصات الزوجية", b.spouse)
        if (b.children > 0) rows += Line("مخصصات الأطفال", b.children)
        rows += Line("الراتب الكامل", b.total, strong = true)
        return rows
    }

    /**
     * The when has no else branch, so adding a PensionNote variant stops compilation here until it
     * has wording.
     */
    fun note(n: PensionNote): String = when (n) {
        is PensionNote.PayoutFromAge ->
            "الراتب التقاعدي يُصرف عند إكمال ${n.age} سنة من العمر (عدا الإحالة الصحية والوفاة والاستشهاد)."
        PensionNote.NoPensionUnder15 ->
            "خدمتك المحتسبة أقل من 15 سنة، فما تستحق راتباً تقاعدياً شهرياً. تستحق مكافأة تقاعدية مرة واحدة."
        is PensionNote.FixedMonthlyOption ->
            "عند الإحالة بالسن القانونية بخدمة 10–14 سنة تقدر تختار مرة واحدة مبلغاً شهرياً مقطوعاً قدره ${Fmt.money(n.amount)} بدل المكافأة."
        is PensionNote.FloorRaised -> if (n.privileged) {
            "طُبّق الحد الأدنى ${Fmt.number(n.floor)} (للمحال بالسن القانونية أو صحياً أو المعيل لشخصين فأكثر)."
        } else {
            "طُبّق الحد الأدنى العام ${Fmt.number(n.floor)}."
        }
        is PensionNote.BaseCapped ->
            "الأساس لا يتجاوز 100% من آخر راتب وظيفي (${Fmt.number(n.cap)})."
    }

    fun gratuityLine(g: Gratuity): String? = when (g) {
        is Gratuity.Due ->
            "مكافأة نهاية الخدمة: ${Fmt.money(g.amount)} (آخر راتب كامل × 12، مرة واحدة)"
        Gratuity.DueNeedsFullSalary ->
            "تستحق مكافأة نهاية الخدمة (آخر راتب كامل × 12)، اكتب راتبك الكامل لأحسبها."
        // A null result lets share skip the gratuity section entirely.
        Gratuity.NotDue -> null
    }

    /** Plain text for sharing. */
    fun share(input: PensionInput, r: PensionResult): String = buildString {
        appendLine("حاسبة ناطور — الراتب التقاعدي")
        appendLine("القطاع: ${input.sector.label}")
        appendLine("الخدمة المحتسبة: ${r.countedYears} سنة")
        appendLine()
        if (r.eligibleForPension) {
            lines(input, r).forEach { appendLine("${it.title}: ${Fmt.number(it.amount)}") }
        } else {
            appendLine("لا راتب تقاعدي (خدمة أقل من 15 سنة)")
            // The bonus line is written only when the result carries a bonus amount.
            r.retirementBonus?.let {
                appendLine("المكافأة التقاعدية: ${Fmt.money(it)} (آخر راتب × 2 × ${r.countedYears})")
            }
        }
        gratuityLine(r.gratuity)?.let { appendLine(); appendLine(it) }
        // The salary composition is indented under the gratuity and printed only when the gratuity
        // amount was computed.
        input.fullSalaryBreakdown
            ?.takeIf { r.gratuity is Gratuity.Due }
            ?.let { b -> fullSalaryLines(b).forEach { appendLine("  ${it.title}: ${Fmt.number(it.amount)}") } }
        // Each note gets its own blank line and bullet.
        r.notes.forEach { appendLine(); appendLine("• ${note(it)}") }
        appendLine()
        append(DISCLAIMER)
    }
}
