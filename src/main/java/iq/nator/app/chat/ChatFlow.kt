/*
 * Runs a step-by-step pension questionnaire. Each call to answer checks the user's text against
 * the current step, stores it in one of the answer fields, and returns an echo plus the next
 * question while moving `current` forward. Answers build up in mutable fields and become a
 * PensionInput only in buildInput, which afterAge and finish pass to PensionEngine.calculate.
 * start, beginWizard or beginWizardCivil set the entry step, and the wizard flag set by the latter
 * two adds the AVG salary step and changes how the full salary is asked for. The flow ends with
 * Done, can stop at the age step with Blocked, and returns Invalid without moving to another step.
 */
package iq.nator.app.chat

import iq.nator.app.engine.Degree
import iq.nator.app.engine.FullSalary
import iq.nator.app.engine.FullSalaryBreakdown
import iq.nator.app.engine.Gratuity
import iq.nator.app.engine.PensionEngine
import iq.nator.app.engine.PensionInput
import iq.nator.app.engine.RetirementReason
import iq.nator.app.engine.Sector
import iq.nator.app.engine.data.ArmyRanks
import iq.nator.app.engine.data.CivilScale
import iq.nator.app.engine.data.IsfRanks
import iq.nator.app.engine.data.Rank
import java.time.Year

class ChatFlow {
    /**
     * Set by beginWizard and beginWizardCivil. It sends SERVICE_MONTHS to AVG, and in afterAge it
     * makes the full-salary questions come up even when the gratuity does not need them.
     */
    private var wizard = false
    /**
     * The step whose answer the next answer call expects. After construction it changes only
     * through advance, start and the two begin methods.
     */
    private var current: Step = Step.SECTOR
    /**
     * Read only in the AVG step. All copies the whole service into the operations period, None
     * zeroes it, and Period asks for it.
     */
    private var multi: Multiplication = Multiplication.None

    // answers
    private var sector: Sector? = null
    /**
     * Non-null only after a rank button or beginWizard. afterAge uses it to pick the FAMILY path,
     * and autoFull relies on it with !!.
     */
    private var rankName: String? = null
    /**
     * 1-based grade, kept from CIVIL_GRADE so CIVIL_STAGE can look up the nominal salary.
     */
    private var civilGrade = 0
    /**
     * Nominal salary, sent to the engine as averageSalary.
     */
    private var salary = 0L
    private var serviceYears = 0
    private var serviceMonths = 0
    /**
     * Operations (multiplied) period. The PERIOD and OPERATIONS steps keep it no longer than the
     * service.
     */
    private var opsYears = 0
    private var opsMonths = 0
    private var addedYears = 0
    private var special = false
    private var degree = Degree.NONE
    private var dependents = 0
    private var reason = RetirementReason.REQUEST
    /**
     * Null when the user skips the age question outside the civil request path.
     */
    private var age: Int? = null
    private var married = false
    private var children = 0
    private var fullSalary: Long? = null
    /**
     * Set by autoFull and cleared when the user skips it or types a salary, so the engine only
     * gets a breakdown the user accepted.
     */
    private var breakdown: FullSalaryBreakdown? = null
    // overrides passed in by the widget wizard
    private var hazardOverride: Long? = null
    /**
     * Null keeps the table value in autoFull. beginWizard always passes non-null values, so its
     * hazard and transport replace the table's.
     */
    private var transportOverride: Long? = null

    /**
     * Wizard entry for civil servants: it starts at the grade buttons and leaves the operations
     * period empty.
     */
    fun beginWizardCivil(): Question {
        sector = Sector.CIVIL
        wizard = true
        multi = Multiplication.None
        current = Step.CIVIL_GRADE
        return Questions.civilGrade()
    }

    /**
     * Widget wizard: sector, rank, salary, multiplication and the hazard/transport
     * overrides are already known, so the flow starts at the service years question.
     */
    internal fun beginWizard(sector: Sector, rankName: String, salary: Long, multi: Multiplication,
                    hazard: Long, transport: Long): Question {
        this.sector = sector
        this.rankName = rankName
        this.salary = salary
        this.multi = multi
        this.hazardOverride = hazard
        this.transportOverride = transport
        // wizard: sector+rank+salary are known → service YEARS comes first, then months
        wizard = true
        // With the salary already known, the wizard skips the sector, rank and salary steps.
        current = Step.SERVICE_YEARS
        return Questions.serviceYears()
    }

    fun start(): Question {
        current = Step.SECTOR
        return Questions.sector()
    }

    /**
     * Trims the input and dispatches on the current step. Every valid answer goes through advance
     * or a helper that ends in advance or finish.
     */
    fun answer(value: String): FlowOutcome {
        val v = value.trim()
        return when (current) {
            Step.SECTOR -> {
                // Matches the enum constant name exactly, so the button payloads must be the
                // constant names.
                val s = Sector.entries.firstOrNull { it.name == v }
                    ?: return invalid("اختار من الأزرار.")
                // Clears salary and rank so a sector chosen again does not keep values from the
                // last choice.
                sector = s; salary = 0L; rankName = null
                // المدني: نختار الدرجة أولاً، فيعطي الراتب الاسمي من جدول الأزرار.
                val nextQuestion = if (s == Sector.CIVIL) Questions.civilGrade() else Questions.rank(s)
                advance(s.label, nextQuestion, if (s == Sector.CIVIL) Step.CIVIL_GRADE else Step.RANK)
            }

            Step.CIVIL_GRADE -> {
                if (v == MANUAL) return advance("أدخل راتبي بنفسي", Questions.manualSalary(), Step.MANUAL_SALARY)
                // The grade must be 1..GRADES, because gradeNames is indexed with g - 1.
                val g = int(v)?.takeIf { it in 1..CivilScale.GRADES }
                    ?: return invalid("اختار درجتك من الأزرار.")
                civilGrade = g
                advance("الدرجة ${CivilScale.gradeNames[g - 1]}", Questions.civilStage(g), Step.CIVIL_STAGE)
            }

            Step.CIVIL_STAGE -> {
                val st = int(v)?.takeIf { it in 1..CivilScale.STAGES }
                    ?: return invalid("اختار مرحلتك من الأزرار.")
                // الراتب تلقائي من جدول المدنيين — ما يطلب رتبة ولا راتب
                salary = CivilScale.nominal(civilGrade, st)
                advance("المرحلة $st — راتبي الاسمي ${Fmt.money(salary)}",
                    Questions.serviceYears(), Step.SERVICE_YEARS)
            }

            Step.RANK -> {
                if (v == MANUAL) return advance("أدخل راتبي بنفسي", Questions.manualSalary(), Step.MANUAL_SALARY)
                // sector is set in the SECTOR step before RANK is reached. ARMY reads ArmyRanks,
                // and every other sector reads IsfRanks.
                val rank = ranksOf(sector!!).firstOrNull { it.name == v }
                    ?: return invalid("اختار رتبتك من الأزرار.")
                salary = rank.nominal
                rankName = rank.name
                advance("${rank.name} — راتب الرتبة ${Fmt.money(salary)}",
                    Questions.serviceYears(), Step.SERVICE_YEARS)
            }

            Step.MANUAL_SALARY -> {
                rankName = null
                // Accepts 100,000 to 10,000,000 inclusive. For example, 50000 fails and gets the
                // message with an example figure.
                val lv = Fmt.parseLong(v)?.takeIf { it in 100_000..10_000_000 }
                if (lv == null) return invalid("اكتب الراتب الاسمي بالأرقام، مثلاً 509000.")
                salary = lv
                advance(Fmt.money(salary), Questions.serviceYears(), Step.SERVICE_YEARS)
            }

            Step.SERVICE_YEARS -> {
                // Years are limited to 0..50 and months to 0..11 in the next step, so months never
                // carry into a year.
                val y = int(v)?.takeIf { it in 0..50 }
                    ?: return invalid("اكتب عدد السنين من 0 إلى 50.")
                serviceYears = y
                val echo = "$serviceYears سنة"
                advance(echo, Questions.serviceMonths(), Step.SERVICE_MONTHS)
            }

            Step.SERVICE_MONTHS -> {
                val mo = int(v)?.takeIf { it in 0..11 }
                    ?: return invalid("اكتب عدد الأشهر من 0 إلى 11.")
                serviceMonths = mo
                val echo = if (mo == 0) "بدون أشهر زيادة" else "$mo أشهر"
                when {
                    // اختصار الاختيار-والإدخال: صار عندنا الخدمة كاملة → بدّي أعدّل الراتب الاسمي هسه
                    wizard -> advance(echo, Questions.avg(salary), Step.AVG)
                    // المدني: ما إلو تكرار (عندو خدمة فقط)
                    sector == Sector.CIVIL -> advance(echo, Questions.added(), Step.ADDED)
                    else -> advance(echo, Questions.operations(serviceYears), Step.OPERATIONS)
                }
            }

            // SKIP keeps the salary from the table or rank and only changes the echo. Any other
            // answer must be a salary in the same range as the manual step.
            Step.AVG -> {
                if (v != SKIP) {
                    val lv = Fmt.parseLong(v)?.takeIf { it in 100_000..10_000_000 }
                        ?: return invalid("اكتب الراتب الاسمي بالأرقام، مثلاً 509000.")
                    salary = lv
                }
                val echo = if (v == SKIP) "نفس الجدول" else Fmt.money(salary)
                if (sector == Sector.CIVIL) advance(echo, Questions.added(), Step.ADDED)
                else when (multi) {
                    // All makes the operations period equal to the service. For example, 20 years
                    // 3 months of service gives 20 years 3 months of operations.
                    Multiplication.All -> { opsYears = serviceYears; opsMonths = serviceMonths; afterOps(echo) }
                    Multiplication.None -> { opsYears = 0; opsMonths = 0; afterOps(echo) }
                    Multiplication.Period -> advance(echo, Questions.periodYears(serviceYears), Step.PERIOD_YEARS)
                }
            }

            Step.PERIOD_YEARS -> {
                // The operations years cannot be more than the whole service years.
                val y = int(v)?.takeIf { it >= 0 && it <= serviceYears }
                    ?: return invalid("اكتب رقماً من 0 إلى $serviceYears (لا تزيد عن خدمتك).")
                opsYears = y
                advance("$opsYears سنة", Questions.periodMonths(), Step.PERIOD_MONTHS)
            }

            Step.PERIOD_MONTHS -> {
                val mo = int(v)?.takeIf { it in 0..11 }
                    ?: return invalid("اكتب عدد الأشهر من 0 إلى 11.")
                // Compares in months. With 10y 0m of service, a 10y 5m period gives 125 > 120 and
                // is rejected.
                if (opsYears * 12 + mo > serviceYears * 12 + serviceMonths)
                    return invalid("فترة المضاعفة أكبر من خدمتك.")
                opsMonths = mo
                val echo = if (mo == 0) "بدون أشهر زيادة" else "$mo أشهر"
                afterOps(echo)
            }

            Step.OPERATIONS -> {
                // This path asks for whole years only and does not set opsMonths.
                val y = int(v)?.takeIf { it >= 0 && it <= serviceYears }
                    ?: return invalid("اكتب رقماً من 0 إلى $serviceYears (لا تزيد عن خدمتك).")
                opsYears = y
                val echo = if (y == 0) "ما عندي حركات" else "$y سنة حركات"
                afterOps(echo)
            }

            Step.SPECIAL_FORCES -> {
                // Only YES and NO are accepted. Any other text returns Invalid without changing
                // special.
                special = when (v) { YES -> true; NO -> false; else -> return invalid("اختار نعم أو لا.") }
                advance(if (special) "نعم" else "لا", Questions.added(), Step.ADDED)
            }

            Step.ADDED -> {
                val y = int(v)?.takeIf { it in 0..30 }
                    ?: return invalid("اكتب عدد السنين من 0 إلى 30.")
                addedYears = y
                advance(if (y == 0) "ما عندي" else "$y سنة مضافة",
                    Questions.degree(), Step.DEGREE)
            }

            Step.DEGREE -> {
                degree = Degree.entries.firstOrNull { it.name == v }
                    ?: return invalid("اختار شهادتك من الأزرار.")
                advance(degree.label, Questions.dependents(), Step.DEPENDENTS)
            }

            Step.DEPENDENTS -> {
                dependents = int(v)?.takeIf { it in 0..15 }
                    ?: return invalid("اكتب رقماً من 0 إلى 15.")
                advance(if (dependents == 0) "ما أعيل أحد" else "أعيل $dependents",
                    Questions.reason(), Step.REASON)
            }

            Step.REASON -> {
                // Reached from DEPENDENTS. The question shown at AGE depends on whether this is a
                // civil request.
                reason = RetirementReason.entries.firstOrNull { it.name == v }
                    ?: return invalid("اختار سبب الإحالة من الأزرار.")
                // بس طلب المدني بلا كمل بالعمر — لأنو شرط التقاعد الاختياري بالعمر
                val next = if (sector == Sector.CIVIL && reason == RetirementReason.REQUEST)
                    Questions.ageCivilVoluntary() else Questions.age()
                advance(reason.label, next, Step.AGE)
            }

            Step.AGE -> {
                // داخل مسار طلب المدني: العمر إجباري (شرط التقاعد الاختياري)
                if (sector == Sector.CIVIL && reason == RetirementReason.REQUEST) {
                    val y = int(v)?.takeIf { it in 18..90 }
                        ?: return invalid("اكتب عمرك بالأرقام من 18 إلى 90 — شرط التقاعد الاختياري يعتمد على العمر.")
                    age = y
                    // A Blocked result returns without advance, so current stays at AGE.
                    civilVoluntaryBlock(y)?.let { return it }
                    return afterAge("$y سنة")
                }
                val skip = v == SKIP
                // SKIP stores a null age; otherwise the age must be 18..90.
                age = if (skip) null else (int(v)?.takeIf { it in 18..90 }
                    ?: return invalid("اكتب عمرك من 18 إلى 90."))
                val echo = if (skip) "ما أريد أحدد" else "$age سنة"
                afterAge(echo)
            }

            Step.FAMILY -> {
                married = when (v) { YES -> true; NO -> false; else -> return invalid("اختار من الأزرار.") }
                // Married users are asked about children. Single users go straight to the table
                // calculation with children left as stored.
                if (married) advance("متزوج", Questions.children(), Step.CHILDREN)
                else autoFull("أعزب")
            }

            Step.CHILDREN -> {
                children = int(v)?.takeIf { it in 0..15 }
                    ?: return invalid("اكتب عدد الأطفال من 0 إلى 15.")
                autoFull(if (children == 0) "بدون أطفال" else "$children أطفال")
            }

            Step.FULL_AUTO -> when (v) {
                ACCEPT -> {
                    // autoFull always sets breakdown before moving to FULL_AUTO, and its total
                    // becomes the last full salary.
                    fullSalary = breakdown!!.total
                    finish("اعتمد ${Fmt.money(breakdown!!.total)}")
                }
                SKIP -> { breakdown = null; finish("تخطي") }
                // كتب رقم مباشر بدل الضغط على الزر → اعتبره راتباً كاملاً يدوياً
                else -> {
                    val lv = Fmt.parseLong(v)
                        ?.takeIf { it in 100_000..20_000_000 }
                    if (lv != null) { fullSalary = lv; breakdown = null; finish(Fmt.money(lv)) }
                    else invalid("اكتب الراتب الكامل بالأرقام، مثلاً 1500000.")
                }
            }

            Step.FULL_SALARY -> when (v) {
                // Skipping leaves fullSalary as it was, which stays null unless an earlier answer
                // set it.
                SKIP -> finish("تخطي")
                else -> {
                    val lv = Fmt.parseLong(v)
                        ?.takeIf { it in 100_000..20_000_000 }
                        ?: return invalid("اكتب الراتب الكامل بالأرقام، مثلاً 1500000.")
                    fullSalary = lv
                    finish(Fmt.money(lv))
                }
            }

            // wizard-only steps — this flow never moves into them
            Step.W_CLASS, Step.W_KIND, Step.W_RANK, Step.W_MULTI_ALL, Step.W_MULTI_PART,
            Step.W_HAZARD_YN, Step.W_HAZARD, Step.W_TRANSPORT -> invalid("")
        }
    }

    /**
     * Only ARMY users get the special-forces question. Other sectors go straight to added years,
     * and special keeps its current value.
     */
    private fun afterOps(echo: String): FlowOutcome =
        if (sector == Sector.ARMY) advance(echo, Questions.specialForces(), Step.SPECIAL_FORCES)
        else advance(echo, Questions.added(), Step.ADDED)

    /**
     * قانون التقاعد الموحد: التقاعد الاختياري للمدني (بطلبه) يحتاج عمر 50
     * وخدمة محتسبة 25 سنة. إذا ناقص شرط نرجّع رسالة توضح للمستخدم شو الناقص.
     */
    private fun civilVoluntaryBlock(ageYears: Int): FlowOutcome.Blocked? {
        // Adds all periods as months before rounding. For example, 20y 6m of service, 2y of
        // operations and 3 added years give 240+6+24+36 = 306 months.
        val totalService = PensionEngine.roundYears(
            serviceYears * 12 + serviceMonths + opsYears * 12 + opsMonths + addedYears * 12
        )
        // A null shortfall means both conditions are met, and the flow goes on normally.
        val shortfall = PensionEngine.civilVoluntaryShortfall(ageYears, totalService) ?: return null
        val sb = StringBuilder()
        sb.append("حسب قانون التقاعد الموحد، تقاعد الموظف المدني بطلبه (الاختياري) يشترط عمر 50 سنة وخدمة محتسبة 25 سنة.\n")
        if (shortfall.missingAgeYears > 0) {
            // The year shown is the current calendar year plus the missing age years.
            sb.append("عمرك $ageYears سنة — تبلغ الخمسين سنة ${Year.now().value + shortfall.missingAgeYears}. ")
        } else {
            sb.append("عمرك مكمل شرط العمر. ")
        }
        if (shortfall.missingServiceYears > 0) {
            sb.append("خدمتك المحتسبة ${totalService} سنة — يبقى لك ${shortfall.missingServiceYears} سنة على شرط الـ25.")
        } else {
            sb.append("خدمتك المحتسبة (${totalService} سنة) مكملة شرط الخدمة.")
        }
        sb.append("\nمن يكتمل الشرطان أقدر أحسب لك راتبك الاختياري بدقة. وتقدر هسه تحسب بسن التقاعد القانونية (60) باختيار «بالسن القانونية» عند سؤال سبب الإحالة.")
        // The echo repeats the age, and the message explains which condition is missing.
        return FlowOutcome.Blocked("$ageYears سنة", sb.toString())
    }

    private fun afterAge(echo: String): FlowOutcome {
        // Runs the calculation early only to see whether the gratuity needs a full salary.
        val r = PensionEngine.calculate(buildInput())
        // outside the wizard the full salary is only asked for when the gratuity needs it
        if (!wizard && r.gratuity != Gratuity.DueNeedsFullSalary) return finish(echo)
        // Non-civil users with a table rank can have their full salary computed from family
        // status. Civil users and users who typed their salary are asked for it directly.
        if (rankName != null && sector != Sector.CIVIL) return advance(echo, Questions.family(), Step.FAMILY)
        return advance(echo, Questions.fullSalary(sector!!), Step.FULL_SALARY)
    }

    /** نحسب الراتب الكامل تلقائياً من جدول الرتبة مع الحالة العائلية/الأطفال؛
     *  لو ما ينحسب نطلب الراتب الكامل من المستخدم. */
    private fun autoFull(echo: String): FlowOutcome {
        // When the table cannot produce a breakdown for this sector and rank, the flow asks the
        // user for the full salary instead.
        val computed = FullSalary.compute(sector!!, rankName!!, married, children)
            ?: return advance(echo, Questions.fullSalary(sector!!), Step.FULL_SALARY)
        // لو المستخدم حدّد هذا البند بنفسه بالويجت احترم اختياره بدل قيمة الجدول
        val adjusted = computed.copy(
            hazard = hazardOverride ?: computed.hazard,
            transport = transportOverride ?: computed.transport
        )
        breakdown = adjusted
        return advance(echo, Questions.fullAuto(adjusted), Step.FULL_AUTO)
    }

    private fun finish(echo: String): FlowOutcome {
        val input = buildInput()
        // Recomputes from the final answers, so Done carries both the input and its result.
        return FlowOutcome.Done(echo, input, PensionEngine.calculate(input))
    }

    /**
     * Needs sector to be set; every entry path sets it before any step that calls this.
     */
    private fun buildInput() = PensionInput(
        sector = sector!!, averageSalary = salary,
        serviceYears = serviceYears, serviceMonths = serviceMonths,
        operationsYears = opsYears, operationsMonths = opsMonths,
        addedYears = addedYears,
        degree = degree, dependents = dependents,
        reason = reason, age = age, airOrSpecialForces = special,
        lastFullSalary = fullSalary, fullSalaryBreakdown = breakdown,
    )

    /**
     * The only way a step moves forward from inside answer. Invalid and Blocked results skip it,
     * so the same step repeats.
     */
    private fun advance(echo: String, q: Question, next: Step): FlowOutcome {
        current = next; return FlowOutcome.Next(echo, q)
    }

    /**
     * Rejects negative numbers and anything above Int.MAX_VALUE, so toInt never overflows. It
     * returns null for text that Fmt.parseLong rejects.
     */
    private fun int(v: String) = Fmt.parseLong(v)?.takeIf { it in 0..Int.MAX_VALUE }?.toInt()
    private fun invalid(msg: String) = FlowOutcome.Invalid(msg)

    private fun ranksOf(s: Sector): List<Rank> =
        if (s == Sector.ARMY) ArmyRanks.all else IsfRanks.ranks

    companion object {
        /**
         * Button payloads compared against the trimmed answer, so the buttons must send these
         * exact strings.
         */
        const val YES = "yes"
        const val NO = "no"
        const val MANUAL = "manual"
        const val ACCEPT = "accept"
        const val SKIP = "skip"
    }
}
