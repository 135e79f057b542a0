package iq.nator.app.account

/** نوع الخطأ — يتحوّل لرسالة عربية عبر AuthMessages.of. */
enum class AuthError {
    INVALID_EMAIL,
    BAD_CREDENTIALS,      // بريد/كلمة سر غلط
    EMAIL_IN_USE,
    WEAK_PASSWORD,
    TOO_MANY,
    NETWORK,
    DISABLED,
    NEEDS_REAUTH,
    GOOGLE_CANCELLED,
    GOOGLE_UNAVAILABLE,
    /**
     * Each entry needs a branch in AuthMessages.of, whose exhaustive when won't compile otherwise.
     */
    UNKNOWN,
}
