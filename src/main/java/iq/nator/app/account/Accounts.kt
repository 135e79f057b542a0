package iq.nator.app.account

/**
 * نقطة الوصول لتنفيذ `AuthRepository`.
 * الافتراضي = FirebaseAuthRepository.
 */
object Accounts {
    /**
     * Created on first access; every caller then shares this one repository.
     */
    val repo: AuthRepository by lazy { FirebaseAuthRepository() }
}
