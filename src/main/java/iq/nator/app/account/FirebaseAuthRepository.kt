/*
 * Turns the Firebase current user into an observable AccountState and runs each auth call so that
 * any exception comes back as AuthResult.Fail with an AuthError instead of being thrown. The state
 * flow gets its first value at construction, then an auth-state listener and refresh() keep it
 * current. Calls that need a signed-in user throw error("no user") when there is none, which
 * classify maps to UNKNOWN. Account deletion removes the user's Firestore data first, then the
 * auth user.
 */
package iq.nator.app.account

import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseAuthWeakPasswordException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.tasks.await
import java.io.IOException

/**
 * AuthRepository backed by Firebase Auth + Google sign-in, and the user reminder
 * store in Firestore.
 */
class FirebaseAuthRepository(
  private val auth: FirebaseAuth = FirebaseAuth.getInstance(),
  private val db: FirebaseFirestore = FirebaseFirestore.getInstance(),
) : AuthRepository {

  /**
   * Seeded from the current user so collectors get a real value before the listener first fires.
   */
  private val _state = MutableStateFlow(map(auth.currentUser))
  override val state: StateFlow<AccountState> = _state

  init {
    auth.addAuthStateListener { _state.value = map(it.currentUser) }
  }

  private fun map(user: FirebaseUser?): AccountState {
    if (user == null) return AccountState.Guest
    // Any linked provider counts, so a password account that also has Google linked maps to
    // isGoogle true and verified true.
    val google = user.providerData.any { it.providerId == "google.com" }
    return AccountState.SignedIn(
      uid = user.uid,
      email = user.email,
      // Google sign-ins count as verified; others need a verified e-mail.
      verified = google || user.isEmailVerified,
      isGoogle = google,
    )
  }

  /**
   * Catches every exception from block, including IllegalStateException from error(), and passes
   * it to classify. The happy path returns Ok only after block completes.
   */
  private suspend fun run(block: suspend () -> Unit): AuthResult = try {
    block()
    AuthResult.Ok
  } catch (e: Exception) {
    AuthResult.Fail(classify(e))
  }

  /**
   * Returns null when the lookup itself fails. An SDK result with no method list becomes an empty
   * list, so callers can tell "unknown" from "none".
   */
  override suspend fun signInMethods(email: String): List<String>? = runCatching {
    auth.fetchSignInMethodsForEmail(email.trim()).await().signInMethods ?: emptyList()
  }.getOrNull()

  override suspend fun signIn(email: String, password: String) = run {
    auth.signInWithEmailAndPassword(email.trim(), password).await()
  }

  override suspend fun signUp(email: String, password: String) = run {
    val cred = auth.createUserWithEmailAndPassword(email.trim(), password).await()
    // A failed verification mail does not fail the sign-up.
    runCatching { cred.user?.sendEmailVerification()?.await() }
  }

  override suspend fun signInWithGoogle(idToken: String) = run {
    auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await()
  }

  override suspend fun resendVerification() = run {
    val user = auth.currentUser ?: error("no user")
    user.sendEmailVerification().await()
  }

  /**
   * Reload and token errors are ignored. State is still republished from currentUser because
   * reloading does not go through the auth-state listener, so a newly verified e-mail would
   * otherwise not appear.
   */
  override suspend fun refresh() {
    val user = auth.currentUser ?: return
    runCatching {
      user.reload().await()
      user.getIdToken(true).await()
    }
    _state.value = map(auth.currentUser)
  }

  override fun signOut() = auth.signOut()

  /**
   * The reminders are read first because a batch cannot query. If user.delete() then fails, for
   * example with NEEDS_REAUTH, the Firestore data is already gone.
   */
  override suspend fun deleteAccount(): AuthResult = run {
    val user = auth.currentUser ?: error("no user")
    val doc = db.collection("users").document(user.uid)
    val reminders = doc.collection("reminders").get().await()
    db.runBatch { batch ->
      reminders.documents.forEach { batch.delete(it.reference) }
      batch.delete(doc)
    }.await()
    user.delete().await()
  }

  override suspend fun reauthWithPassword(password: String) = run {
    val user = auth.currentUser ?: error("no user")
    val email = user.email.orEmpty()
    user.reauthenticate(EmailAuthProvider.getCredential(email, password)).await()
  }

  override suspend fun reauthWithGoogle(idToken: String) = run {
    val user = auth.currentUser ?: error("no user")
    user.reauthenticate(GoogleAuthProvider.getCredential(idToken, null)).await()
  }

  companion object {
    /**
     * The first matching branch wins, so the specific subclasses must come before
     * FirebaseAuthException. For example, FirebaseAuthInvalidCredentialsException with code
     * "ERROR_WRONG_PASSWORD" gives BAD_CREDENTIALS, and with "ERROR_INVALID_EMAIL" gives
     * INVALID_EMAIL.
     */
    fun classify(e: Throwable): AuthError = when (e) {
      is FirebaseAuthRecentLoginRequiredException -> AuthError.NEEDS_REAUTH
      is FirebaseAuthWeakPasswordException -> AuthError.WEAK_PASSWORD
      is FirebaseAuthUserCollisionException -> AuthError.EMAIL_IN_USE
      is FirebaseTooManyRequestsException -> AuthError.TOO_MANY
      is FirebaseNetworkException, is IOException -> AuthError.NETWORK
      is FirebaseAuthInvalidUserException ->
        if (e.errorCode == "ERROR_USER_DISABLED") AuthError.DISABLED else AuthError.BAD_CREDENTIALS
      is FirebaseAuthInvalidCredentialsException ->
        if (e.errorCode == "ERROR_INVALID_EMAIL") AuthError.INVALID_EMAIL else AuthError.BAD_CREDENTIALS
      is FirebaseAuthException -> when (e.errorCode) {
        "ERROR_INVALID_EMAIL" -> AuthError.INVALID_EMAIL
        "ERROR_REQUIRES_RECENT_LOGIN" -> AuthError.NEEDS_REAUTH
        else -> AuthError.UNKNOWN
      }
      else -> AuthError.UNKNOWN
    }
  }
}
