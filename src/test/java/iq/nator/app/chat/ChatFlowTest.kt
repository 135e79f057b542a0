/*
 * Drives the step-by-step pension dialogs. ChatFlow and WizardFlow each need start() first, then
 * take one answer string per step. Each answer returns one of four outcomes: Next with the next
 * question, Invalid with a message while the step stays put, Blocked when a retirement condition
 * is not met, or Done with the collected PensionInput and its computed result. Answers are chip
 * values or typed text, including Arabic-Indic digits and comma-grouped figures. Tests walk whole
 * paths with go and check each step's validation message, the final input fields and the gratuity.
 */
package iq.nator.app.chat

import iq.nator.app.chat.FlowOutcome.*
import iq.nator.app.engine.Degree
import iq.nator.app.engine.FullSalaryBreakdown
import iq.nator.app.engine.Gratuity
import iq.nator.app.engine.RetirementReason
import java.time.Year
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatFlowTest {
    /** Answers in turn (chip values or typed text); every answer but the last must move on. */
    private fun go(answer: (String) -> FlowOutcome, vararg vs: String): FlowOutcome {
        // An Invalid or Done before the last answer fails the test, with the answer and the
        // outcome as the message, so a broken path points at the step where it stopped.
        vs.dropLast(1).forEach { v -> answer(v).let { assertTrue("$v → $it", it is Next) } }
        return answer(vs.last())
    }

    /**
     * Casts to Next, so reading it from any other outcome throws and fails the test.
     */
    private val FlowOutcome.step get() = (this as Next).question.step

    /**
     * start must come before the first answer.
     */
    private fun wizard() = WizardFlow().also { it.start() }

    @Test fun invalidAnswersKeepTheStepAlongTheInteriorPath() {
        val f = ChatFlow()
        f.start()
        // POLICE is not one of this step's chips, so the step does not move.
        assertEquals(Invalid("اختار من الأزرار."), f.answer("POLICE"))
        assertEquals(Step.RANK, f.answer("INTERIOR").step)
        assertEquals(Invalid("اختار رتبتك من الأزرار."), f.answer("جندي"))
        assertEquals(Step.SERVICE_YEARS, f.answer("مقدم").step)
        assertEquals(Invalid("اكتب عدد السنين من 0 إلى 50."), f.answer("51"))
        assertEquals(Invalid("اكتب عدد السنين من 0 إلى 50."), f.answer("-1"))
        // Arabic-Indic digits are read as 20.
        assertEquals(Step.SERVICE_MONTHS, f.answer("٢٠").step)
        assertEquals(Invalid("اكتب عدد الأشهر من 0 إلى 11."), f.answer("12"))
        assertEquals(Step.OPERATIONS, f.answer("0").step)
        // The upper bound for operations is the 20 service years entered, not a fixed limit.
        assertEquals(Invalid("اكتب رقماً من 0 إلى 20 (لا تزيد عن خدمتك)."), f.answer("21"))
        // Interior gets no special-forces question.
        assertEquals(Step.ADDED, f.answer("5").step)
        assertEquals(Invalid("اكتب عدد السنين من 0 إلى 30."), f.answer("31"))
        // Added years 0, then the BACHELOR degree chip, lead to the dependents step.
        assertEquals(Step.DEPENDENTS, go(f::answer, "0", "BACHELOR").step)
        assertEquals(Invalid("اكتب رقماً من 0 إلى 15."), f.answer("16"))
        // Two dependents and the LEGAL_AGE reason lead to the age step.
        assertEquals(Step.AGE, go(f::answer, "2", "LEGAL_AGE").step)
        assertEquals(Invalid("اكتب عمرك من 18 إلى 90."), f.answer("17"))
        // 25 counted years make the gratuity due, and a table rank gets the automatic full salary.
        assertEquals(Step.FAMILY, f.answer("skip").step)
        // Answering no at the family step brings the automatic full-salary offer.
        val auto = f.answer("no") as Next
        assertTrue(auto.question.text, auto.question.text.startsWith("حسبت راتبك الكامل: 1,511,000 دينار"))
        // A five-digit figure is rejected as a full salary.
        assertEquals(Invalid("اكتب الراتب الكامل بالأرقام، مثلاً 1500000."), f.answer("99999"))
        // accept takes the computed 1,511,000 as the last full salary.
        val done = f.answer("accept") as Done
        with(done.input) {
            // Age is null because it was skipped. The average salary is the rank's nominal
            // 621,000.
            assertEquals(listOf<Any?>(621_000L, 20, 5, Degree.BACHELOR, 2, RetirementReason.LEGAL_AGE, null, 1_511_000L),
                listOf(averageSalary, serviceYears, operationsYears, degree, dependents, reason, age, lastFullSalary))
        }
        // 1,511,000 × 12 = 18,132,000.
        assertEquals(Gratuity.Due(18_132_000), done.result.gratuity)
    }

    @Test fun manualSalaryAsksTheFullSalaryAndArmyAsksSpecialForces() {
        val f = ChatFlow()
        f.start()
        // Choosing manual instead of a rank leads to a typed nominal salary.
        assertEquals(Step.MANUAL_SALARY, go(f::answer, "ARMY", "manual").step)
        // A five-digit amount is rejected even when written with a comma.
        assertEquals(Invalid("اكتب الراتب الاسمي بالأرقام، مثلاً 509000."), f.answer("99,999"))
        // 600,000 with a comma is accepted. Then 16 years, 0 months and 0 operations lead the army
        // path to the special-forces question.
        assertEquals(Step.SPECIAL_FORCES, go(f::answer, "600,000", "16", "0", "0").step)
        assertEquals(Invalid("اختار نعم أو لا."), f.answer("maybe"))
        // Manual salary has no table rank, so the full salary is asked for.
        assertEquals(Step.FULL_SALARY, go(f::answer, "yes", "0", "NONE", "0", "REQUEST", "50").step)
        // With special forces and 16 real years the gratuity is due: 1,500,000 × 12 = 18,000,000.
        val done = f.answer("1500000") as Done
        assertEquals(true, done.input.airOrSpecialForces)
        assertEquals(600_000L, done.input.averageSalary)
        assertEquals(Gratuity.Due(18_000_000), done.result.gratuity)
        // Not due outside the wizard → the result comes right after the age.
        val g = ChatFlow()
        g.start()
        // The same path with special forces answered no: 16 years fall short of the army's 20
        // pension years. The gratuity is not due, so Done comes at the age answer and no full
        // salary is asked for.
        val short = go(g::answer, "ARMY", "manual", "600000", "16", "0", "0", "no", "0", "NONE", "0", "REQUEST", "50")
        assertEquals(Gratuity.NotDue, (short as Done).result.gratuity)
    }

    @Test fun multipliedPeriodCannotExceedServiceAndHazardNoZeroesTheAllowances() {
        val w = wizard()
        // A federal officer path with 10 years and 3 months of service reaches the
        // multiplied-period years.
        assertEquals(Step.PERIOD_YEARS, go(w::answer, "FEDERAL", "officer", "نقيب", "no", "yes", "no", "10", "3", "skip").step)
        // The bound for period years is the 10 service years.
        assertEquals(Invalid("اكتب رقماً من 0 إلى 10 (لا تزيد عن خدمتك)."), w.answer("11"))
        assertEquals(Step.PERIOD_MONTHS, w.answer("10").step)
        // 10y 4m against 10y 3m of service.
        assertEquals(Invalid("فترة المضاعفة أكبر من خدمتك."), w.answer("4"))
        // Three months fits within the 10y 3m of service. The remaining answers reach the
        // automatic full-salary offer.
        val auto = go(w::answer, "3", "0", "NONE", "0", "REQUEST", "skip", "no") as Next
        // نقيب 429,000 + ration 330,000; hazard and transport answered "no" count as 0.
        assertTrue(auto.question.text, auto.question.text.startsWith("حسبت راتبك الكامل: 759,000 دينار"))
        // Skipping the offer leaves no full salary, so the gratuity is due but its amount cannot
        // be computed.
        val done = w.answer("skip") as Done
        // The multiplied period of 10y 3m is stored as the operations years and months.
        assertEquals(listOf(10, 3), listOf(done.input.operationsYears, done.input.operationsMonths))
        assertNull(done.input.fullSalaryBreakdown)
        assertNull(done.input.lastFullSalary)
        assertEquals(Gratuity.DueNeedsFullSalary, done.result.gratuity)
    }

    @Test fun civilVoluntaryRetirementNeedsAge50And25CountedYears() {
        val w = wizard()
        // The civil path asks for a grade chip and then a stage chip. 11 is not among the grade
        // chips.
        assertEquals(Step.CIVIL_GRADE, w.answer("CIVIL").step)
        assertEquals(Invalid("اختار درجتك من الأزرار."), w.answer("11"))
        // Grade 7 is accepted, while 12 is not among the stage chips.
        assertEquals(Step.CIVIL_STAGE, w.answer("7").step)
        assertEquals(Invalid("اختار مرحلتك من الأزرار."), w.answer("12"))
        // The echo for grade 7, stage 1 carries its nominal 296,000.
        assertTrue((w.answer("1") as Next).echo.contains("296,000"))
        // 20 years, 0 months, skipped added years and the later answers lead to the age step.
        val age = go(w::answer, "20", "0", "skip", "0", "NONE", "0", "REQUEST") as Next
        assertEquals(Step.AGE, age.question.step)
        // Civil voluntary retirement needs a number for age, so skip is rejected here.
        assertEquals(Invalid("اكتب عمرك بالأرقام من 18 إلى 90 — شرط التقاعد الاختياري يعتمد على العمر."), w.answer("skip"))
        // At 49 the expected message gives the year of turning fifty as next year, computed from
        // the current clock.
        val young = w.answer("49") as Blocked
        assertTrue(young.message, young.message.contains("تبلغ الخمسين سنة ${Year.now().value + 1}"))
        assertTrue(young.message, young.message.contains("خدمتك المحتسبة 20 سنة — يبقى لك 5 سنة على شرط الـ25."))
        // After Blocked the flow stays at the age step, so another age can be tried. 55 meets the
        // age condition but is still 5 counted years short.
        val old = w.answer("55") as Blocked
        assertTrue(old.message, old.message.contains("عمرك مكمل شرط العمر."))
        assertTrue(old.message, old.message.contains("يبقى لك 5 سنة"))

        // 22y 6m + 2 added = 294 months → 25 counted years.
        val v = wizard()
        // 22y 6m plus 2 added years = 294 months, rounding to 25 counted years, so at age 49 only
        // the age condition blocks.
        val blocked = go(v::answer, "CIVIL", "3", "11", "22", "6", "skip", "2", "NONE", "0", "REQUEST", "49") as Blocked
        assertTrue(blocked.message, blocked.message.contains("خدمتك المحتسبة (25 سنة) مكملة شرط الخدمة."))
        // At 50 both conditions hold and the flow moves on to the full salary.
        assertEquals(Step.FULL_SALARY, v.answer("50").step)
        val done = v.answer("skip") as Done
        // Grade 3, stage 11 gives an average of 700,000. The civil gratuity is not due, since 24.5
        // pension years fall below 30.
        assertEquals(700_000L, done.input.averageSalary)
        assertEquals(50, done.input.age)
        assertEquals(Gratuity.NotDue, done.result.gratuity)
    }

    /** Army enlisted عريف: hazard typed 300,000 (table 410,000), transport chip "0" (table 20,000). */
    private fun armyAtFullAuto(): Pair<WizardFlow, Next> {
        val w = wizard()
        // With a table value available, the hazard step offers only the accept chip.
        val hazard = go(w::answer, "ARMY", "enlisted", "عريف", "yes", "yes") as Next
        assertEquals(listOf("accept"), hazard.question.chips.map { it.value })
        // A figure just above 5,000,000 is rejected as hazard.
        assertEquals(Invalid("اكتب الخطورة بالأرقام، مثلاً 500000."), w.answer("5000001"))
        val transport = w.answer("300000") as Next
        // Army transport offers accept and a 0 chip.
        assertEquals(listOf("accept", "0"), transport.question.chips.map { it.value })
        assertEquals(Invalid("اكتب بدل النقل بالأرقام، أو اختار من الأزرار."), w.answer("2000001"))
        // The 0 transport chip is taken, then the later answers reach the automatic offer,
        // including LEGAL_AGE, age 60 and 6 children.
        val auto = go(w::answer, "0", "20", "0", "skip", "no", "0", "NONE", "0", "LEGAL_AGE", "60", "yes", "6") as Next
        assertEquals(Step.FULL_AUTO, auto.question.step)
        return w to auto
    }

    @Test fun automaticFullSalaryAppliesWizardOverridesAndCanBeAcceptedOrReplaced() {
        val (w, auto) = armyAtFullAuto()
        // 235,000 + 300,000 + 330,000 ration + 0 transport + 70,000 spouse + 4 × 15,000.
        assertTrue(auto.question.text, auto.question.text.startsWith("حسبت راتبك الكامل: 995,000 دينار"))
        val accepted = w.answer("accept") as Done
        // The breakdown keeps the typed hazard and the chosen 0 transport, not the table values.
        // The 6 children are clamped to 4 × 15,000 = 60,000.
        assertEquals(FullSalaryBreakdown(235_000, 300_000, 330_000, 0, 70_000, 60_000), accepted.input.fullSalaryBreakdown)
        assertEquals(995_000L, accepted.input.lastFullSalary)
        // "All" multiplied: the whole service is the multiplied period.
        assertEquals(20, accepted.input.operationsYears)
        // 995,000 × 12 = 11,940,000.
        assertEquals(Gratuity.Due(11_940_000), accepted.result.gratuity)

        val (t, _) = armyAtFullAuto()
        // A typed figure replaces the computed one and drops the breakdown: 1,200,000 × 12 =
        // 14,400,000.
        val typed = t.answer("1,200,000") as Done
        assertNull(typed.input.fullSalaryBreakdown)
        assertEquals(1_200_000L, typed.input.lastFullSalary)
        assertEquals(Gratuity.Due(14_400_000), typed.result.gratuity)
    }

    @Test fun wizardHazardAndTransportSteps() {
        val w = wizard()
        // The wizard has its own class chips, and POLICE is not among them.
        assertEquals(Invalid("اختار صنفك من الأزرار."), w.answer("POLICE"))
        // After FEDERAL, chief is not an offered option.
        assertEquals(Invalid("اختار من الأزرار."), go(w::answer, "FEDERAL", "chief"))
        // After enlisted, a rank outside the table is rejected.
        assertEquals(Invalid("اختار رتبتك من الأزرار."), go(w::answer, "enlisted", "جندي"))
        // The federal hazard question carries the NOTE_116 text.
        val hazard = go(w::answer, "شرطي", "yes", "yes") as Next
        assertTrue(hazard.question.text.contains(AllowanceDefaults.NOTE_116))
        // Federal has no suggested transport: only the "0" chip, and "accept" is not a figure.
        val transport = w.answer("accept") as Next
        // accept took the suggested 500,000 hazard. The transport step then offers only 0.
        assertEquals(listOf("0"), transport.question.chips.map { it.value })
        assertEquals(Invalid("اكتب بدل النقل بالأرقام، أو اختار من الأزرار."), w.answer("accept"))
        // A typed transport figure is accepted.
        assertEquals(Step.SERVICE_YEARS, w.answer("100000").step)
        // summary joins class, rank, the multiplied answer and the allowances with bullets,
        // writing thousands with commas.
        assertEquals("شرطة اتحادية • شرطي • المضاعفة: كلها • خطورة 500,000 ونقل 100,000", w.summary())

        // Local police: the hazard comes from the rank table and the transport step is skipped.
        val l = wizard()
        // For local police the table hazard of 350,000 is accepted and the flow goes straight to
        // service years.
        assertEquals(Step.SERVICE_YEARS, go(l::answer, "LOCAL", "enlisted", "شرطي", "no", "no", "yes", "accept").step)
        assertEquals("شرطة محلية وبقية الداخلية • شرطي • المضاعفة: لا • خطورة 350,000", l.summary())
    }
}
