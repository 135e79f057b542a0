// Stand-in for Firebase Auth's result types (firebase-auth is not served).
package com.google.firebase.auth

class AuthResult internal constructor(val user: FirebaseUser?)

/** Sign-in methods are "password" and/or "google.com". */
class SignInMethodQueryResult internal constructor(val signInMethods: List<String>?)

class GetTokenResult internal constructor()

interface UserInfo {
    val providerId: String
}
