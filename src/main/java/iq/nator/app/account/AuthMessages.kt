/*
 * Holds the Arabic text shown by the account screens. It has fixed messages for local input
 * checks, email-lookup outcomes and verification, plus of(), which maps every AuthError to a
 * message.
 */
package iq.nator.app.account

/** رسايل واجهة الحساب. */
object AuthMessages {
    /**
     * Returned by AuthValidation for blank or empty input and for mismatched passwords, before any
     * network call.
     */
    const val EMAIL_EMPTY = "اكتب البريد الإلكتروني."
    const val PASSWORD_EMPTY = "اكتب كلمة السر."
    const val PASSWORD_MISMATCH = "كلمتا السر مو متطابقتين."

    const val NOT_REGISTERED = "هذا الإيميل غير مسجّل — تأكد من الإيميل أو أنشئ حساباً جديداً."
    const val GOOGLE_ONLY = "هذا الإيميل مسجّل بحساب Google — استعمل زر المتابعة بحساب Google."
    const val CHECK_FAILED = "ما كدرنا نتأكد من الإيميل، جرّب مرة ثانية إذا فشل الدخول."
    const val WRONG_PASSWORD = "كلمة المرور غير صحيحة."

    const val VERIFY_SENT = "أرسلنا رابط التوثيق لبريدك. افتحه وبعدها اضغط «تحققت»."
    const val VERIFY_STILL = "لسه البريد غير موثّق. افتح الرابط اللي وصلك أولاً."

    /** رسالة عربية لكل نوع خطأ. */
    fun of(e: AuthError): String = when (e) {
        AuthError.INVALID_EMAIL -> "صيغة البريد مو صحيحة، تأكد منها."
        AuthError.BAD_CREDENTIALS -> "البريد أو كلمة السر غلط. جرّب مرة ثانية."
        AuthError.EMAIL_IN_USE -> "هذا الإيميل مسجّل مسبقاً — سجّل دخولك."
        // The 6 in this text matches AuthValidation.MIN_PASSWORD, so change both together.
        AuthError.WEAK_PASSWORD -> "كلمة السر ضعيفة، خليها 6 أحرف أو أرقام على الأقل."
        AuthError.TOO_MANY -> "حاولت مرات هواية. انتظر شوية وجرّب."
        AuthError.NETWORK -> "ماكو اتصال بالإنترنت. تأكد من النت وجرّب."
        AuthError.DISABLED -> "هذا الحساب موقوف."
        AuthError.NEEDS_REAUTH -> "لأمان حسابك، أعد الدخول وبعدها كمّل."
        AuthError.GOOGLE_CANCELLED -> "ألغيت الدخول بحساب Google."
        AuthError.GOOGLE_UNAVAILABLE -> "تعذّر الدخول بحساب Google على هذا الجهاز. استعمل البريد."
        AuthError.UNKNOWN -> "صار خطأ غير متوقع. جرّب مرة ثانية."
    }
}
