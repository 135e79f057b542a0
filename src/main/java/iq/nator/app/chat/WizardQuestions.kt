/*
 * Builds the Question for each wizard step. Each one pairs its Step with prompt text, a hint and
 * chips whose values WizardFlow.answer matches exactly. The two amount questions also carry a
 * NumericSpec whose ranges equal the checks WizardFlow applies: 0..5,000,000 for hazard and
 * 0..2,000,000 for transport.
 */
package iq.nator.app.chat

import iq.nator.app.engine.data.Rank

internal object WizardQuestions {

    /**
     * The chip value is the enum name, which is what the class step looks up.
     */
    fun classQuestion(): Question = Question(
        Step.W_CLASS,
        "هلا بيك! أني ناطور. نبدأ باختيار صنفك:",
        "مثال: شرطة اتحادية، أو جيش، أو موظف بدائرة",
        UnitClass.entries.map { Chip(it.label, it.name) }
    )

    fun kind(): Question = Question(
        Step.W_KIND, "ضابط لو منتسب؟", "المنتسب = من شرطي إلى مفوض (أو من جندي إلى نائب ضابط بالجيش)",
        listOf(Chip("ضابط", WizardFlow.OFFICER), Chip("منتسب", WizardFlow.ENLISTED))
    )

    /**
     * Label and value are both the rank name. The rank step searches the same WizardRanks list by
     * name, so of two equal names the first one wins.
     */
    fun rank(ranks: List<Rank>): Question = Question(
        Step.W_RANK, "شنو رتبتك الحالية؟",
        "الراتب يؤخذ من الجدول المعتمد وتقدر تعدله بعدين",
        ranks.map { Chip(it.name, it.name) }
    )

    fun multiAll(): Question = Question(
        Step.W_MULTI_ALL, "هل خدمتك مضاعفة؟",
        "المضاعفة: تنحسب السنة سنتين (حركات فعلية بإثبات رسمي)",
        listOf(Chip("نعم، كلها مضاعفة", "yes"), Chip("لا", "no"))
    )

    fun multiPart(): Question = Question(
        Step.W_MULTI_PART, "هل عندك فترة خدمة مضاعفة؟",
        "مثال: 5 سنين حركات من 20", listOf(Chip("نعم", "yes"), Chip("لا", "no"))
    )

    fun hazardYn(): Question = Question(
        Step.W_HAZARD_YN, "هل تستلم خطورة وأجور نقل؟",
        "إذا لا، تنحسب صفر بالراتب الكامل", listOf(Chip("نعم", "yes"), Chip("لا", "no"))
    )

    /**
     * The note is appended on a new line after a warning sign only when it is non-null.
     */
    fun hazard(s: AllowanceSuggestion): Question = Question(
        Step.W_HAZARD,
        "خطورتك المقترحة ${Fmt.money(s.hazard)} (${s.source}). إذا تختلف عن قسيمتك اكتب الرقم الصحيح.${s.note?.let { "\n\u26a0\ufe0f $it" } ?: ""}",
        "مثال: 250000",
        listOf(Chip("اعتمد ${Fmt.number(s.hazard)}", "accept")),
        NumericSpec(0, 5_000_000, "الخطورة", "دينار")
    )

    /**
     * The accept chip appears only when a transport amount is suggested. The "0" chip is always
     * offered and is parsed as zero.
     */
    fun transport(s: AllowanceSuggestion): Question = Question(
        Step.W_TRANSPORT,
        if (s.transport != null) "بدل النقل المقترح ${Fmt.money(s.transport)} (${s.source}). عدّله إذا يختلف."
        else "اكتب بدل النقل من قسيمتك (ما أكو رقم موثّق منشور لهذا الصنف).",
        "مثال: 100000",
        listOfNotNull(
            s.transport?.let { Chip("اعتمد ${Fmt.number(it)}", "accept") },
            Chip("ما أستلم", "0")
        ),
        NumericSpec(0, 2_000_000, "بدل النقل", "دينار")
    )
}
