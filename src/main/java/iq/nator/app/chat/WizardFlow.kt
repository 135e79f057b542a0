/*
 * Runs a step-by-step questionnaire: each answer is checked against the current step, stored in
 * the private fields, and returned as a FlowOutcome holding an echo of the choice plus the next
 * Question. Once enough is known, a ChatFlow is created and kept in inner, and every later answer
 * is forwarded to it. For the civil class that happens right after the class choice; for the
 * others it happens after the allowance steps. summary() reads the same fields for display.
 */
package iq.nator.app.chat

import iq.nator.app.engine.data.Rank

/**
 * Chat wizard that asks for class, rank, service multiplication and allowances,
 * then hands the conversation over to a [ChatFlow].
 */
class WizardFlow {

    /**
     * Current question. Only start() and go() change it; handing off to a ChatFlow leaves it as it
     * was.
     */
    private var step = Step.W_CLASS
    private var cls: UnitClass? = null
    private var officer = false
    private var rank: Rank? = null
    private var multi: Multiplication = Multiplication.None
    private var hazard = 0L
    private var transport = 0L
    /**
     * Set when a rank is chosen. W_HAZARD and W_TRANSPORT use it with !!, which holds because
     * W_HAZARD_YN only moves on when it is non-null.
     */
    private var sug: AllowanceSuggestion? = null
    /**
     * The two display texts are kept in step with multi, hazard and transport so that summary()
     * matches what was passed on.
     */
    private var multiLabel = "لا"
    private var hazardEcho = "بدون خطورة ونقل"
    /**
     * Once this is non-null, answer() skips the wizard entirely.
     */
    private var inner: ChatFlow? = null

    /**
     * Resets only the step and the hand-off. Class, rank and allowances keep their old values, so
     * summary() can still show earlier answers until they are overwritten.
     */
    fun start(): Question {
        inner = null
        step = Step.W_CLASS
        return WizardQuestions.classQuestion()
    }

    /**
     * Returns null until a class is picked. For civil it lists only the class label, since rank is
     * cleared at the class step. Otherwise the parts are joined with " • ".
     */
    fun summary(): String? {
        val cls = this.cls ?: return null
        return buildList {
            add(cls.label)
            rank?.let { add(it.name) }
            if (cls != UnitClass.CIVIL) {
                add("المضاعفة: $multiLabel")
                add(hazardEcho)
            }
        }.joinToString(" • ")
    }

    fun answer(value: String): FlowOutcome {
        inner?.let { return it.answer(value) }

        // Chip values are compared exactly, so only surrounding spaces are forgiven.
        val v = value.trim()
        return when (step) {
            Step.W_CLASS -> {
                val c = UnitClass.entries.find { it.name == v }
                    ?: return FlowOutcome.Invalid("اختار صنفك من الأزرار.")
                cls = c
                // Cleared so that a rank from a previous pass is not reported under a new class.
                rank = null
                if (c == UnitClass.CIVIL) {
                    // Civil skips every later step, and step stays at W_CLASS.
                    val f = ChatFlow(); inner = f
                    FlowOutcome.Next(c.label, f.beginWizardCivil())
                } else {
                    go(c.label, WizardQuestions.kind(), Step.W_KIND)
                }
            }
            Step.W_KIND -> {
                officer = when (v) {
                    OFFICER -> true
                    ENLISTED -> false
                    else -> return FlowOutcome.Invalid("اختار من الأزرار.")
                }
                go(if (officer) "ضابط" else "منتسب", WizardQuestions.rank(WizardRanks.of(cls!!, officer)), Step.W_RANK)
            }
            Step.W_RANK -> {
                val r = WizardRanks.of(cls!!, officer).find { it.name == v }
                    ?: return FlowOutcome.Invalid("اختار رتبتك من الأزرار.")
                rank = r
                // The suggestion depends on both class and rank name, and it may be null.
                sug = AllowanceDefaults.suggest(cls!!, r.name)
                go("${r.name} — راتب الرتبة ${Fmt.money(r.nominal)}", WizardQuestions.multiAll(), Step.W_MULTI_ALL)
            }
            Step.W_MULTI_ALL -> when (v) {
                "yes" -> { multi = Multiplication.All; multiLabel = "كلها"; go("نعم، كلها مضاعفة", WizardQuestions.hazardYn(), Step.W_HAZARD_YN) }
                "no" -> go("لا", WizardQuestions.multiPart(), Step.W_MULTI_PART)
                else -> FlowOutcome.Invalid("اختار نعم أو لا.")
            }
            Step.W_MULTI_PART -> when (v) {
                "yes" -> { multi = Multiplication.Period; multiLabel = "فترة منها"; go("نعم", WizardQuestions.hazardYn(), Step.W_HAZARD_YN) }
                "no" -> { multi = Multiplication.None; multiLabel = "لا"; go("لا", WizardQuestions.hazardYn(), Step.W_HAZARD_YN) }
                else -> FlowOutcome.Invalid("اختار نعم أو لا.")
            }
            Step.W_HAZARD_YN -> when (v) {
                "no" -> {
                    hazard = 0; transport = 0; hazardEcho = "بدون خطورة ونقل"
                    launch("لا")
                }
                "yes" -> {
                    // Without a suggestion the user can only answer "no" here; "yes" keeps
                    // returning Invalid.
                    val s = sug ?: return FlowOutcome.Invalid("تعذر تحديد الخطورة.")
                    go("نعم", WizardQuestions.hazard(s), Step.W_HAZARD)
                }
                else -> FlowOutcome.Invalid("اختار نعم أو لا.")
            }
            Step.W_HAZARD -> {
                val s = sug!!
                // "accept" takes the suggested amount. Anything else must parse and lie in
                // 0..5,000,000, so "6000000" is rejected.
                val h = if (v == "accept") s.hazard
                else Fmt.parseLong(v)?.takeIf { it in 0..5_000_000 }
                    ?: return FlowOutcome.Invalid("اكتب الخطورة بالأرقام، مثلاً 500000.")
                hazard = h
                // The local class has no transport step, so transport is forced to zero.
                if (cls == UnitClass.LOCAL) {
                    transport = 0; hazardEcho = "خطورة ${Fmt.number(hazard)}"
                    launch(Fmt.money(h))
                } else {
                    go(Fmt.money(h), WizardQuestions.transport(s), Step.W_TRANSPORT)
                }
            }
            Step.W_TRANSPORT -> {
                val s = sug!!
                // "accept" counts only when a transport amount was suggested; otherwise the value
                // is parsed like a typed number. The "0" chip gives t = 0 and the echo for
                // receiving no transport.
                val t = if (v == "accept" && s.transport != null) s.transport
                else Fmt.parseLong(v)?.takeIf { it in 0..2_000_000 }
                    ?: return FlowOutcome.Invalid("اكتب بدل النقل بالأرقام، أو اختار من الأزرار.")
                transport = t
                hazardEcho = "خطورة ${Fmt.number(hazard)} ونقل ${Fmt.number(transport)}"
                launch(if (t == 0L) "ما أستلم نقل" else Fmt.money(t))
            }
            else -> FlowOutcome.Invalid("")
        }
    }

    /**
     * Needs cls and rank to be set, which the preceding steps guarantee.
     */
    private fun launch(echo: String): FlowOutcome {
        val r = rank!!
        val f = ChatFlow(); inner = f
        val q = f.beginWizard(cls!!.sector, r.name, r.nominal, multi, hazard, transport)
        return FlowOutcome.Next(echo, q)
    }

    /**
     * Sets the step before returning, so the next answer is judged against the question just sent.
     */
    private fun go(echo: String, q: Question, next: Step): FlowOutcome = run { step = next; FlowOutcome.Next(echo, q) }

    companion object {
        /**
         * These values are also used as chip values by WizardQuestions, which keeps both sides in
         * agreement.
         */
        const val ENLISTED = "enlisted"
        const val OFFICER = "officer"
    }
}
