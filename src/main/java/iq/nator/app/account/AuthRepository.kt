package iq.nator.app.account

import kotlinx.coroutines.flow.StateFlow

/** عقد واجهة الحساب — كل تغيير حالة يظهر عبر state. */
interface AuthRepository {
    val state: StateFlow<AccountState>
    suspend fun signIn(email: String, password: String): AuthResult
    suspend fun signUp(email: String, password: String): AuthResult
    /** إعادة إرسال رابط التوثيق. */
    suspend fun resendVerification(): AuthResult
    /** طرق الدخول المسجّلة لهذا الإيميل. */
    suspend fun signInMethods(email: String): List<String>?

    // الجلسة والحماية
    /** يخرج من الحساب. */
    fun signOut()
    /** إعادة التوثيق بكلمة السر الحالية. */
    suspend fun reauthWithPassword(password: String): AuthResult
    /** إعادة التوثيق بتوكن Google. */
    suspend fun reauthWithGoogle(idToken: String): AuthResult

    // الدخول بحساب Google
    suspend fun signInWithGoogle(idToken: String): AuthResult
    /** يحذف الحساب. */
    suspend fun deleteAccount(): AuthResult
    /**
     * Returns nothing; any updated field, such as verified, must be read from state.
     */
    suspend fun refresh()
}
