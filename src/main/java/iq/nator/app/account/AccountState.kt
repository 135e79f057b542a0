package iq.nator.app.account

/** حالة الحساب — مستقلّة عن Firebase عبر sealed interface. */
sealed interface AccountState {
    data object Guest : AccountState
    /**
     * email may be null; only verified decides whether AuthGate opens access.
     */
    data class SignedIn(
        val uid: String,
        val email: String?,
        val verified: Boolean,
        /** مسجّل بحساب Google. */
        val isGoogle: Boolean,
    ) : AccountState
}
