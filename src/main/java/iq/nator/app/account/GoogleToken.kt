/*
 * Result of a Google ID token request: the token, or an AuthError with optional detail.
 */
package iq.nator.app.account

sealed interface GoogleToken {
    data class Ok(val idToken: String) : GoogleToken
    data class Fail(val error: AuthError, val detail: String? = null) : GoogleToken
}
