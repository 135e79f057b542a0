package iq.nator.app.account

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Drives the auth screens. Mostly a mirror of [AuthRepository.state] plus a
 * per-form error + busy flag.
 *
 * Proactive checks before the actual sign-in / sign-up call:
 *  - Sign-in: if [AuthRepository.signInMethods] says "no account for this email",
 *    show a clear "not registered" message and steer the user to sign up.
 *  - Sign-up: if the email already has an account, show a clear "already
 *    registered" message and steer to sign in.
 *
 * A `null` result from [AuthRepository.signInMethods] means the lookup could not
 * be trusted; in that case we fall back to the mapped auth error.
 */
class AuthViewModel(private val repo: AuthRepository = Accounts.repo) : ViewModel() {

    val state: StateFlow<AccountState> = repo.state

    var busy by mutableStateOf(false); private set
    var error by mutableStateOf<String?>(null); private set
    var info by mutableStateOf<String?>(null); private set

    // Inline (under-field) validation messages — set by signIn() and signUp().
    var emailError by mutableStateOf<String?>(null); private set
    var passwordError by mutableStateOf<String?>(null); private set
    var confirmError by mutableStateOf<String?>(null); private set

    // Set when deleting needs a recent login; the UI then collects re-auth.
    var needsReauth by mutableStateOf(false); private set

    // When true, the UI may offer a jump to the opposite form.
    var suggestSignUp by mutableStateOf(false); private set
    var suggestSignIn by mutableStateOf(false); private set

    var deleted by mutableStateOf(false); private set

    /**
     * needsReauth is reset here too, so starting any other action drops a pending re-auth prompt.
     */
    fun clearMessages() {
        error = null; info = null; suggestSignUp = false; suggestSignIn = false
        emailError = null; passwordError = null; confirmError = null; needsReauth = false
    }

    fun signIn(email: String, password: String, onDone: () -> Unit) {
        clearMessages()
        emailError = AuthValidation.email(email)
        passwordError = if (password.isEmpty()) AuthMessages.PASSWORD_EMPTY else null
        // Invalid input returns before busy is set, so no request starts.
        if (emailError != null || passwordError != null) return

        busy = true; viewModelScope.launch {
            // Proactive: is this email registered at all?
            val methods = repo.signInMethods(email)
            // Only an empty list from a reliable lookup stops here. A null lookup falls through to
            // the real sign-in, so a failed lookup never blocks a login.
            if (methods != null && methods.isEmpty()) {
                // Reliable lookup says no account for this email.
                error = AuthMessages.NOT_REGISTERED
                suggestSignUp = true
                busy = false
                return@launch
            }

            when (val r = repo.signIn(email, password)) {
                AuthResult.Ok -> onDone()
                is AuthResult.Fail -> {
                    error = when (r.error) {
                        // methods is non-null past the first branch, so the Google-only check is
                        // reached only with a trusted lookup. An account listing both "password"
                        // and "google.com" still gets the wrong-password message.
                        AuthError.BAD_CREDENTIALS -> when {
                            // Lookup unreliable -> give a hedged hint.
                            methods == null ->
                                AuthMessages.of(r.error) +
                                    "\n" + AuthMessages.CHECK_FAILED
                            // Google-only account -> password sign-in can't work.
                            "password" !in methods && "google.com" in methods ->
                                AuthMessages.GOOGLE_ONLY
                            else -> AuthMessages.WRONG_PASSWORD
                        }
                        else -> AuthMessages.of(r.error)
                    }
                }
            }
            // onDone runs before busy is cleared, so busy is still true while the caller reacts to
            // success.
            busy = false
        }
    }

    fun signUp(email: String, password: String, again: String, onDone: () -> Unit) {
        clearMessages()
        emailError = AuthValidation.email(email)
        passwordError = AuthValidation.password(password)
        confirmError = AuthValidation.confirm(password, again)
        if (emailError != null || passwordError != null || confirmError != null) return

        busy = true; viewModelScope.launch {
            // Proactive: warn early if this email already has an account.
            val methods = repo.signInMethods(email)
            // Any non-empty list means the email is taken. A null lookup goes on to signUp, where
            // EMAIL_IN_USE from the server still sets suggestSignIn.
            if (methods != null && methods.isNotEmpty()) {
                error = AuthMessages.of(AuthError.EMAIL_IN_USE)
                suggestSignIn = true
                busy = false
                return@launch
            }

            when (val r = repo.signUp(email, password)) {
                AuthResult.Ok -> onDone()
                is AuthResult.Fail -> {
                    error = AuthMessages.of(r.error)
                    // Safety net if the proactive check missed it.
                    suggestSignIn = r.error == AuthError.EMAIL_IN_USE
                }
            }
            busy = false
        }
    }

    /** Google: fetch an ID token via [fetchToken], then sign in. */
    fun signInWithGoogle(fetchToken: suspend () -> GoogleToken, onDone: () -> Unit) {
        clearMessages()
        launchAuth(onDone) {
            // A token fetch failure becomes an AuthResult.Fail, so it shares the same error path
            // as a rejected sign-in.
            when (val t = fetchToken()) {
                is GoogleToken.Ok -> repo.signInWithGoogle(t.idToken)
                is GoogleToken.Fail -> AuthResult.Fail(t.error)
            }
        }
    }

    fun resendVerification() {
        clearMessages()
        launchAuth({ info = AuthMessages.VERIFY_SENT }) {
            repo.resendVerification()
        }
    }

    fun checkVerified() {
        clearMessages(); busy = true; viewModelScope.launch {
            repo.refresh()
            // State is read after refresh() completes, so verified reflects the reloaded account.
            val s = repo.state.value
            if (s is AccountState.SignedIn && !s.verified)
                info = AuthMessages.VERIFY_STILL
            busy = false
        }
    }

    fun refresh() { viewModelScope.launch { repo.refresh() } }

    fun signOut() { clearMessages(); repo.signOut() }

    /** Delete without re-auth; may end up asking for it via [needsReauth]. */
    fun deleteAccount() {
        clearMessages(); busy = true
        viewModelScope.launch {
            handleDelete(repo.deleteAccount()); busy = false
        }
    }

    /** Re-authenticate with the account password, then delete. */
    fun reauthPasswordThenDelete(password: String) {
        // An empty password is rejected before busy is set, and no call is made.
        if (password.isEmpty()) { error = AuthMessages.PASSWORD_EMPTY; return }
        reauthThenDelete { repo.reauthWithPassword(password) }
    }

    /** Re-authenticate with Google, then delete. */
    fun reauthGoogleThenDelete(fetchToken: suspend () -> GoogleToken) {
        reauthThenDelete {
            when (val t = fetchToken()) {
                is GoogleToken.Ok -> repo.reauthWithGoogle(t.idToken)
                is GoogleToken.Fail -> AuthResult.Fail(t.error)
            }
        }
    }

    private fun reauthThenDelete(reauth: suspend () -> AuthResult) {
        // Only error is cleared, not clearMessages(), so needsReauth stays true after a failed
        // re-auth and the re-auth form remains shown.
        error = null; busy = true; viewModelScope.launch {
            when (val r = reauth()) {
                AuthResult.Ok -> {
                    needsReauth = false
                    handleDelete(repo.deleteAccount())
                }
                is AuthResult.Fail -> error = AuthMessages.of(r.error)
            }
            busy = false
        }
    }

    /**
     * NEEDS_REAUTH raises needsReauth instead of showing an error, so the UI asks for credentials
     * rather than reporting a failure.
     */
    private fun handleDelete(r: AuthResult) {
        when (r) {
            AuthResult.Ok -> deleted = true
            is AuthResult.Fail ->
                if (r.error == AuthError.NEEDS_REAUTH) needsReauth = true
                else error = AuthMessages.of(r.error)
        }
    }

    /**
     * deleted stays true until acknowledged, so the UI handles the deletion once and then resets
     * it.
     */
    fun ackDeleted() { deleted = false }

    /**
     * Callers clear earlier messages themselves; this only manages busy and maps failures to
     * error.
     */
    private fun launchAuth(onOk: () -> Unit, call: suspend () -> AuthResult) {
        busy = true
        viewModelScope.launch {
            when (val r = call()) {
                AuthResult.Ok -> onOk()
                is AuthResult.Fail -> error = AuthMessages.of(r.error)
            }
            busy = false
        }
    }
}
