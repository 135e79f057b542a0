// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served): the client's view of
// one signed-in account. isEmailVerified and providerData change only on reload().
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

class FirebaseUser internal constructor(private val auth: FirebaseAuth, internal val account: Account) {
    val uid: String = account.uid
    val email: String? = account.email

    var isEmailVerified: Boolean = account.verified
        private set

    var providerData: List<UserInfo> = providersOf(account)
        private set

    /** When this session last signed in or re-authenticated; guarded by the auth lock. */
    internal var signedInAt: Long = System.currentTimeMillis()

    /** The service counts the mail as opened at once; this user sees it after reload(). */
    fun sendEmailVerification(): Task<Void?> = auth.onAccount<Void?>(this) { it.verified = true; null }

    fun reload(): Task<Void?> = auth.onAccount<Void?>(this) {
        isEmailVerified = it.verified
        providerData = providersOf(it)
        null
    }

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = auth.onAccount(this) { GetTokenResult() }

    fun reauthenticate(credential: AuthCredential): Task<Void?> = auth.onAccount<Void?>(this) {
        auth.verify(it, credential)
        signedInAt = System.currentTimeMillis()
        null
    }

    fun delete(): Task<Void?> = auth.delete(this)

    private fun providersOf(account: Account): List<UserInfo> =
        account.providers.map { id -> object : UserInfo { override val providerId = id } }
}
