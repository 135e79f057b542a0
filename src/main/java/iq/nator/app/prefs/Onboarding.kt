/*
 * Defines the fixed onboarding content as one object whose page list is built once and shared by
 * every reader, with each page pairing a title and a body.
 */
package iq.nator.app.prefs

/** Onboarding pages — a static constant. */
object Onboarding {
    /**
     * Pages are listed in display order. Of the four entries, only the last passes points. The
     * other three fall back to the empty list by default, so a caller can check for emptiness
     * instead of null.
     */
    val pages: List<OnboardingPage> = listOf(
        OnboardingPage(
            title = "هلا بيك بناطور",
            body = "ناطور يحرس راتبك وتقاعدك. يحسب راتبك التقاعدي بمحرك ثابت، " +
                "والأرقام كلها من جداول قانونية موثقة، مو من تخمين.",
        ),
        OnboardingPage(
            title = "احسب بالمحادثة",
            body = "جاوب سؤال سؤال، وأغلب الأسئلة إلها أزرار جاهزة تضغطها، ما تحتاج تكتب. " +
                "بالأخير يطلع لك التفصيل بنداً ببند.",
        ),
        OnboardingPage(
            title = "النتيجة تقديرية",
            body = "الحساب مضبوط على نص القانون، لكنه تقديري. الاحتساب الرسمي النهائي " +
                "يكون عند هيأة التقاعد الوطنية.",
        ),
        OnboardingPage(
            title = "شنو بالتبويبات؟",
            body = "كل شي بمكانه:",
            points = listOf(
                "المحادثة: احسب تقاعدك أو اسأل سؤال حر",
                "القوانين: اقرأ وابحث، بدون إنترنت",
                "تذكيراتي: يوم الراتب والدفعات",
                "حول: الدليل «شلون تستعمله؟»",
            ),
        ),
    )
}
