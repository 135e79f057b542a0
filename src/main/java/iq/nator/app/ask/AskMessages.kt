/*
 * Fixed Arabic texts shown to the user, kept as compile-time constants. Because const vals are
 * inlined into the code that uses them, changing one means rebuilding that code.
 */
package iq.nator.app.ask

object AskMessages {
    const val DAILY = "خلصت أسئلتك المجانية لهذا اليوم."
    const val GLOBAL = "الأسئلة الحرة وصلت لحدها اليومي عند الجميع. ارجع باجر، أو استعمل الحاسبة الموجّهة هسه."
    const val AD_UNAVAILABLE = "الإعلان مو جاهز هسه. جرّب بعد لحظات."
    const val BONUS_FAILED = "ما كدرت أضيف الرصيد. جرّب مرة ثانية."
    const val BONUS_LIMIT = "وصلت للحد الأقصى من مكافآت اليوم. ارجع باجر."
    /**
     * NETWORK and SERVER share their names with the AskResult.Network and AskResult.Server cases.
     */
    const val NETWORK = "ما كدرت أوصل للخادم. تأكد من الإنترنت وجرّب مرة ثانية، أو كمّل بالحاسبة الموجّهة وتشتغل بدون نت."
    const val SERVER = "الخادم مشغول هسه وما جاوب. جرّب بعد شوية، أو كمّل بالحاسبة الموجّهة."
    const val BAD_INPUT = "اكتب سؤالك بوضوح أكثر (3 أحرف على الأقل)."
    const val NUMBERS_NOTE = "الأرقام النهائية من الحاسبة المدمجة فقط، مو من الشات."
}
