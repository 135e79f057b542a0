package iq.nator.app.account

/** بوابة الوصول حسب حالة الحساب. */
object AuthGate {
    /** ضيف → يحتاج حساب؛ مسجّل غير موثّق → يحتاج تأكيد؛ موثّق → مفتوح. */
    fun forAsk(state: AccountState): Gate = when (state) {
        // Guest never maps to OPEN, so the cast to SignedIn in proxyId only runs for verified
        // accounts.
        AccountState.Guest -> Gate.NEED_ACCOUNT
        is AccountState.SignedIn -> if (state.verified) Gate.OPEN else Gate.NEED_VERIFY
    }

    /** هوية الطلب: "u_" + uid للحساب المفتوح، وإلا معرّف الجهاز. */
    fun proxyId(state: AccountState, deviceId: String): String =
        if (forAsk(state) == Gate.OPEN) "u_${(state as AccountState.SignedIn).uid}"
        else deviceId
}
