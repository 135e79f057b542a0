// Stand-in for Firebase Auth's credentials and their providers (firebase-auth is not served).
package com.google.firebase.auth

sealed class AuthCredential

internal class EmailCredential(val email: String, val password: String) : AuthCredential()

/** idToken is an unsigned JWT "header.payload.sig" whose payload JSON has "email" and "sub". */
internal class GoogleCredential(val idToken: String?) : AuthCredential()

object EmailAuthProvider {
    @JvmStatic
    fun getCredential(email: String, password: String): AuthCredential = EmailCredential(email, password)
}

object GoogleAuthProvider {
    /** The access token is not used by this stand-in. */
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = GoogleCredential(idToken)
}
