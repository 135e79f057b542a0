// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served): an in-process sign-in
// service. Accounts (e-mail + password and/or Google) live in memory in the one shared instance
// for the life of the class loader; every call completes at once.
// Setting: system property nator.auth.recentLoginSeconds (default 300) is how long a sign-in
// stays recent enough for FirebaseUser.delete(); it is read on each delete().
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val lock = Any()
    private val accounts = HashMap<String, Account>()
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()
    private var current: FirebaseUser? = null

    val currentUser: FirebaseUser?
        get() = synchronized(lock) { current }

    /** The listener is called once now, then on every sign-in, sign-out and delete. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    fun signOut() {
        synchronized(lock) { current = null }
        notifyListeners()
    }

    fun fetchSignInMethodsForEmail(email: String): Task<SignInMethodQueryResult> = attempt {
        checkEmail(email)
        val methods = synchronized(lock) { accounts[email.lowercase()]?.providers?.toList() }
        SignInMethodQueryResult(methods ?: emptyList())
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        signIn { passwordAccount(email, password) }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = signIn {
        checkEmail(email)
        if (email.lowercase() in accounts) {
            throw FirebaseAuthUserCollisionException(
                "ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.",
            )
        }
        if (password.length < 6) {
            throw FirebaseAuthWeakPasswordException(
                "ERROR_WEAK_PASSWORD", "The password must be at least 6 characters.",
            )
        }
        Account(email.lowercase()).also {
            it.password = password
            it.providers += PASSWORD
            accounts[it.email] = it
        }
    }

    /** A Google credential signs in, creates or links the account for the token's e-mail. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = signIn {
        when (credential) {
            is EmailCredential -> passwordAccount(credential.email, credential.password)
            is GoogleCredential -> {
                val email = googleEmail(credential)
                accounts.getOrPut(email) { Account(email) }.also {
                    it.providers += GOOGLE
                    it.verified = true
                }
            }
        }
    }

    /** Runs [block] under the lock on the account [user] belongs to, which must still exist. */
    internal fun <T> onAccount(user: FirebaseUser, block: (Account) -> T): Task<T> = attempt {
        synchronized(lock) {
            val account = user.account
            if (accounts[account.email] !== account) {
                throw FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "The user account no longer exists.")
            }
            block(account)
        }
    }

    internal fun verify(account: Account, credential: AuthCredential) {
        val email = when (credential) {
            is EmailCredential -> credential.email.lowercase().also {
                if (it == account.email && account.password != credential.password) throw wrongPassword()
            }
            is GoogleCredential -> googleEmail(credential)
        }
        if (email != account.email) {
            throw FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH", "The credential is for another user.")
        }
    }

    internal fun delete(user: FirebaseUser): Task<Void?> {
        val task = onAccount<Void?>(user) { account ->
            val seconds = System.getProperty("nator.auth.recentLoginSeconds")?.toDoubleOrNull() ?: 300.0
            if (System.currentTimeMillis() - user.signedInAt >= seconds * 1000) {
                throw FirebaseAuthRecentLoginRequiredException(
                    "ERROR_REQUIRES_RECENT_LOGIN", "This operation requires a recent sign-in.",
                )
            }
            accounts.remove(account.email)
            if (current?.account === account) current = null
            null
        }
        if (task.isSuccessful) notifyListeners()
        return task
    }

    private fun signIn(find: () -> Account): Task<AuthResult> {
        val task = attempt {
            synchronized(lock) { AuthResult(FirebaseUser(this, find()).also { current = it }) }
        }
        if (task.isSuccessful) notifyListeners()
        return task
    }

    /** A Google-only account has no password, so a password sign-in fails as a wrong password. */
    private fun passwordAccount(email: String, password: String): Account {
        checkEmail(email)
        val account = accounts[email.lowercase()]
            ?: throw FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user for this email.")
        if (account.password != password) throw wrongPassword()
        return account
    }

    private fun wrongPassword() = FirebaseAuthInvalidCredentialsException(
        "ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.",
    )

    private fun checkEmail(email: String) {
        if (!EMAIL.matches(email)) {
            throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
        }
    }

    /** The lower-cased "email" of the token's payload; the token must also carry a "sub". */
    private fun googleEmail(credential: GoogleCredential): String {
        val payload = credential.idToken?.split('.')?.getOrNull(1)
            ?.let { runCatching { String(Base64.getUrlDecoder().decode(it), Charsets.UTF_8) }.getOrNull() }
        fun claim(name: String) = payload?.let { Regex("\"$name\"\\s*:\\s*\"([^\"]*)\"").find(it) }?.groupValues?.get(1)
        val email = claim("email")
        if (email == null || !EMAIL.matches(email) || claim("sub").isNullOrEmpty()) {
            throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The Google ID token is malformed.")
        }
        return email.lowercase()
    }

    private fun notifyListeners() = listeners.forEach { it.onAuthStateChanged(this) }

    companion object {
        private const val PASSWORD = "password"
        private const val GOOGLE = "google.com"
        private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

/** A service-side account; the e-mail is its lower-cased key. Guarded by the auth lock. */
internal class Account(val email: String) {
    val uid: String = UUID.randomUUID().toString().replace("-", "").take(28)
    var password: String? = null
    val providers = LinkedHashSet<String>()
    var verified = false
}

/** A completed task: the block's value, or the auth error it threw. */
private inline fun <T> attempt(block: () -> T): Task<T> = try {
    Tasks.forResult(block())
} catch (e: FirebaseAuthException) {
    Tasks.forException(e)
}
