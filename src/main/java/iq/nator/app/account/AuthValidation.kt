/*
 * Checks email and password input locally, returning the message to show or null when the input is
 * valid.
 */
package iq.nator.app.account

/** التحقق المحلي قبل الشبكة. الإرجاع = رسالة الخطأ أو null. */
object AuthValidation {
    private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

    fun email(raw: String): String? = when {
        raw.isBlank() -> AuthMessages.EMAIL_EMPTY
        // Matched after trim, so surrounding spaces still pass.
        !EMAIL.matches(raw.trim()) -> AuthMessages.of(AuthError.INVALID_EMAIL)
        else -> null
    }

    fun password(raw: String): String? = when {
        raw.isEmpty() -> AuthMessages.PASSWORD_EMPTY
        raw.length < MIN_PASSWORD -> AuthMessages.of(AuthError.WEAK_PASSWORD)
        else -> null
    }

    fun confirm(pw: String, again: String): String? =
        if (pw != again) AuthMessages.PASSWORD_MISMATCH else null

    const val MIN_PASSWORD = 6
}
