/*
 * Outcome of each AuthRepository call: Ok, or Fail carrying the AuthError.
 */
package iq.nator.app.account

sealed interface AuthResult {
    data object Ok : AuthResult
    data class Fail(val error: AuthError) : AuthResult
}
