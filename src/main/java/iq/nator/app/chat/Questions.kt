/*
 * Builds the Question values for a step-by-step retirement-salary chat. Each one pairs a Step with
 * a prompt, an example hint, reply chips and, where typed input is allowed, a NumericSpec with its
 * bounds. Several builders depend on earlier answers: service years cap the doubled-service and
 * operations years, the sector chooses the rank list and the allowance hint, the 1-based grade
 * picks the stage prompt, and a FullSalaryBreakdown fills in the computed salary summary. Callers
 * must therefore collect those answers before building the dependent questions. A chip value is a
 * number as a string, an enum constant name, or a ChatFlow marker.
 */
package iq.nator.app.chat

import iq.nator.app.engine.Degree
import iq.nator.app.engine.FullSalaryBreakdown
import iq.nator.app.engine.RetirementReason
import iq.nator.app.engine.Sector
import iq.nator.app.engine.data.ArmyRanks
import iq.nator.app.engine.data.CivilScale
import iq.nator.app.engine.data.IsfRanks

/**
 * Builders for every question the chat asks: prompt text, example hint,
 * quick-reply chips and, where free input is allowed, its numeric bounds.
 */
object Questions {

    /**
     * A table value of zero or less switches to the plain prompt without a formatted figure, but
     * the skip chip is offered either way. Typed input must fall between 100,000 and 10,000,000
     * dinar.
     */
    fun avg(table: Long): Question = Question(
        Step.AVG,
        if (table > 0) "معدل راتبك الاسمي حسب الجدول ${Fmt.money(table)}. إذا يختلف عندك اكتب الرقم الصحيح."
        else "اكتب معدل راتبك الاسمي.",
        "مثال: 509000 (من قسيمة راتبك)",
        listOf(Chip("نفس الجدول", ChatFlow.SKIP)),
        NumericSpec(100_000L, 10_000_000L, "معدل الراتب الاسمي", "دينار")
    )

    /**
     * The upper bound is the caller's service years, so 20 years of service allows 0..20, and a
     * value of 0 leaves 0 as the only valid answer. The "0" chip is a shortcut for having no
     * doubled years.
     */
    fun periodYears(serviceYears: Int): Question = Question(
        Step.PERIOD_YEARS,
        "كم سنة من خدمتك كانت مضاعفة؟",
        "مثال: 5 سنين مضاعفة من 20 ← اكتب 5",
        listOf(Chip("ما عندي", "0")),
        NumericSpec(0L, serviceYears.toLong(), "سنوات المضاعفة", "سنة")
    )

    /**
     * There is no NumericSpec, so the only answers are the twelve chips 0..11. Chip 0 gets its own
     * label while its value stays "0".
     */
    fun periodMonths(): Question = Question(
        Step.PERIOD_MONTHS,
        "وكم شهر زيادة على سنين المضاعفة؟",
        "مثال: 5 سنين و3 أشهر ← اختار 3",
        (0..11).map { Chip(if (it == 0) "ما أكو" else "$it", "$it") }
    )

    /**
     * The chip label is the sector's display label and the value is its enum name, listed in
     * Sector.entries order.
     */
    fun sector(): Question = Question(
        Step.SECTOR,
        "هلا بيك! أني ناطور، أحسبلك راتبك التقاعدي خطوة خطوة. تشتغل بأي جهة؟",
        "مثال: موظف بدائرة حكومية ← مدني، ضابط بالشرطة ← قوى أمن داخلي",
        Sector.entries.map { Chip(it.label, it.name) }
    )

    /** Civil grade as a 1-based index into the civil scale, or manual salary entry. */
    fun civilGrade(): Question = Question(
        Step.CIVIL_GRADE,
        "شنو درجتك الوظيفية الحالية؟ (موجودة بقسيمة راتبك)",
        "مثال: موظف بكالوريوس معيّن جديد يبدأ بالدرجة السابعة",
        CivilScale.gradeNames.mapIndexed { i, s -> Chip("الدرجة $s", "${i + 1}") } +
            Chip("أدخل راتبي أنا", ChatFlow.MANUAL)
    )

    /** Stage 1..11 inside the chosen (1-based) grade. */
    fun civilStage(grade: Int): Question = Question(
        Step.CIVIL_STAGE,
        "وشنو مرحلتك بالدرجة ${CivilScale.gradeNames[grade - 1]}؟ " +
            "(من 1 إلى 11، تزيد بكل علاوة سنوية)",
        "مثال: إذا خدمت 4 سنين بالدرجة تقريباً مرحلتك 5",
        (1..CivilScale.STAGES).map { Chip("$it", "$it") }
    )

    /** Rank list of the army or the internal security forces, plus manual salary entry. */
    fun rank(s: Sector): Question {
        // Every sector other than ARMY, CIVIL included, gets IsfRanks.ranks.
        val list = if (s == Sector.ARMY) ArmyRanks.all else IsfRanks.ranks
        // Each rank chip uses the rank name as both label and value. The MANUAL chip is appended
        // after the ranks.
        return Question(Step.RANK, "شنو رتبتك؟", "مثال: مقدم، أو مفوض د3، أو نائب ضابط ٤",
            list.map { Chip(it.name, it.name) } + Chip("أدخل راتبي أنا", ChatFlow.MANUAL))
    }

    /**
     * Uses the same bounds as avg. The named argument skips the chip list, so this step accepts
     * typed input only.
     */
    fun manualSalary(): Question = Question(
        Step.MANUAL_SALARY, "اكتب راتبك الاسمي (بدون المخصصات) بالدينار.", "مثال: 509000",
        numeric = NumericSpec(100_000L, 10_000_000L, "الراتب الاسمي", "دينار")
    )

    /**
     * Accepts 0..50 years. When that result is passed on, it becomes the cap in periodYears and
     * operations.
     */
    fun serviceYears(): Question = Question(
        Step.SERVICE_YEARS, "كم سنة خدمة عندك؟ (الخدمة التقاعدية الفعلية)", "مثال: 18",
        numeric = NumericSpec(0L, 50L, "عدد السنين", "سنة")
    )

    /**
     * Only chips are offered. The rounding of six or more months that the prompt mentions is not
     * applied here.
     */
    fun serviceMonths(): Question = Question(
        Step.SERVICE_MONTHS, "وكم شهر زيادة على السنين؟ (6 أشهر فأكثر تنحسب سنة كاملة)",
        "مثال: خدمتك 18 سنة و7 أشهر ← اختار 7",
        (0..11).map { Chip(if (it == 0) "ما أكو" else "$it", "$it") }
    )

    /**
     * Gives yes/no chips carrying ChatFlow markers, with no typed input.
     */
    fun specialForces(): Question = Question(
        Step.SPECIAL_FORCES, "هل خدمتك بالقوة الجوية أو القوات الخاصة؟", "مثال: طيار أو منتسب بجهاز مكافحة الإرهاب ← نعم",
        listOf(Chip("نعم", ChatFlow.YES), Chip("لا", ChatFlow.NO))
    )

    /** Years of active operations, bounded by the total service years. */
    fun operations(serviceYears: Int): Question = Question(
        Step.OPERATIONS,
        "كم سنة منها كانت «حركات فعلية» (عمليات وحرب)؟ تنحسب بسنتين.",
        "مثال: 5 سنين حركات من 20 ← تنحسب 25 (يلزم إثبات رسمي)",
        listOf(Chip("ما عندي حركات", "0")),
        NumericSpec(0L, serviceYears.toLong(), "سنوات الحركات", "سنة")
    )

    /**
     * The fixed cap of 30 years is not tied to service years, unlike periodYears and operations.
     */
    fun added(): Question = Question(
        Step.ADDED, "عندك خدمة مضافة؟ (خدمة عسكرية سابقة، فصل سياسي...)",
        "مثال: 3 سنين خدمة عسكرية سابقة ← اكتب 3",
        listOf(Chip("ما عندي", "0")),
        NumericSpec(0L, 30L, "سنوات الخدمة المضافة", "سنة")
    )

    /** Full salary for the end-of-service bonus; non-civil sectors get a hint about allowances. */
    fun fullSalary(s: Sector): Question = Question(Step.FULL_SALARY,
        "خدمتك تؤهلك لمكافأة نهاية الخدمة (راتبك الكامل × 12). اكتب آخر راتب كامل مع المخصصات " +
        (if (s == Sector.CIVIL) "" else "(أرزاق، خطورة، نقل...) ") + "إذا تريد أحسبها.",
        "مثال: 1450000 (من قسيمة راتبك الأخيرة)",
        listOf(Chip("تخطي", ChatFlow.SKIP)),
        NumericSpec(100_000L, 20_000_000L, "الراتب الكامل", "دينار"))

    /**
     * The chip value is the Degree enum name, in entries order.
     */
    fun degree(): Question = Question(Step.DEGREE,
        "شنو أعلى شهادة حاصل عليها؟", "مثال: خريج كلية الشرطة أو جامعة ← بكالوريوس",
        Degree.entries.map { Chip(it.label, it.name) })

    /** Number of dependents: chips for 0..4, free input up to 15. */
    fun dependents(): Question = Question(Step.DEPENDENTS,
        "كم شخص تعيل؟ (زوجة، أولاد، أب أو أم)",
        "مثال: زوجة وثلاث أطفال ← 4. المعيل لشخصين فأكثر حدّه الأدنى أعلى",
        (0..4).map { Chip(if (it == 0) "ما أعيل أحد" else "$it", "$it") },
        NumericSpec(0L, 15L, "عدد المعالين"))

    /**
     * Follows the same enum-to-chip pattern as sector and degree.
     */
    fun reason(): Question = Question(Step.REASON,
        "شلون راح تنحال على التقاعد؟", "مثال: وصلت العمر القانوني ← بالسن القانونية",
        RetirementReason.entries.map { Chip(it.label, it.name) })

    /**
     * Ages 18..90 can be typed in, or the question can be skipped. ageCivilVoluntary reuses
     * Step.AGE, so the same step can appear with or without the skip chip.
     */
    fun age(): Question = Question(Step.AGE,
        "كم عمرك؟ (الراتب التقاعدي يُصرف من إكمال 45 سنة)", "مثال: 52",
        listOf(Chip("ما أريد أحدد", ChatFlow.SKIP)),
        NumericSpec(18L, 90L, "العمر", "سنة"))

    // Civil voluntary retirement: same step as age(), its own prompt and no skip chip.
    fun ageCivilVoluntary(): Question = Question(Step.AGE,
        "كم عمرك؟ (تقاعد المدني بطلبه يشترط إكمال 50 سنة من العمر و25 سنة خدمة)",
        "مثال: 52", numeric = NumericSpec(18L, 90L, "العمر", "سنة"))

    // Married yes/no, asked before computing the full salary from the pay tables.
    fun family(): Question = Question(Step.FAMILY,
        "خدمتك تؤهلك لمكافأة نهاية الخدمة (راتبك الكامل × 12). " +
        "أحسب راتبك الكامل من جداول الرواتب؛ أنت متزوج؟",
        "مثال: الزوجة تضيف 70,000 والطفل 15,000 (لحد أربعة أطفال)",
        listOf(Chip("متزوج", ChatFlow.YES), Chip("أعزب", ChatFlow.NO)))

    /**
     * Chips cover 0..4 and typed input goes up to 15. The hint says only four children count, but
     * that cap is not enforced here.
     */
    fun children(): Question = Question(Step.CHILDREN, "كم طفل عندك؟",
        "مثال: ثلاث أطفال ← 3 (يُحتسب لحد أربعة)",
        (0..4).map { Chip(if (it == 0) "بدون أطفال" else "$it", "$it") },
        NumericSpec(0L, 15L, "عدد الأطفال"))

    /** Shows the computed full salary with its non-zero parts and lets the user accept or correct it. */
    fun fullAuto(b: FullSalaryBreakdown) = Question(
        Step.FULL_AUTO,
        "حسبت راتبك الكامل: ${Fmt.money(b.total)}\n" +
            buildList {
                // Nominal, hazard and ration are listed even when zero. Transport, spouse and
                // children appear only when positive, so a single person with no transport gets
                // three parts joined by " + ".
                add("الاسمي ${Fmt.number(b.nominal)}")
                add("الخطورة ${Fmt.number(b.hazard)}")
                add("الأرزاق ${Fmt.number(b.ration)}")
                if (b.transport > 0) add("النقل ${Fmt.number(b.transport)}")
                if (b.spouse > 0) add("الزوجية ${Fmt.number(b.spouse)}")
                if (b.children > 0) add("الأطفال ${Fmt.number(b.children)}")
            }.joinToString(" + ") +
            "\nإذا يختلف عن قسيمتك اكتب راتبك الصحيح.",
        "مثال: 1626000 (من قسيمة راتبك الأخيرة)",
        listOf(Chip("اعتمد ${Fmt.number(b.total)}", ChatFlow.ACCEPT), Chip("تخطي", ChatFlow.SKIP)),
        NumericSpec(100_000L, 20_000_000L, "راتبك الكامل", "دينار")
    )
}
