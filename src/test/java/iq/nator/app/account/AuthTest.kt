/*
 * Checks the account layer with no network. A scripted repository stands in for AuthRepository,
 * logs each call by name and returns whatever result a test sets. AuthViewModel runs on an
 * unconfined Main dispatcher, so its coroutines have finished before the next assertion. Each test
 * sets the fake's results, drives one view-model action, then reads its error, flag and info
 * fields. The validators and the gate and proxy-id helpers are checked directly on plain values.
 */
package iq.nator.app.account

import iq.nator.app.account.AuthError.*
import iq.nator.app.account.AuthMessages.of
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

/** AuthValidation, AuthGate and AuthViewModel's message choices. */
@OptIn(ExperimentalCoroutinesApi::class)
class AuthTest {
    /**
     * Repository double: each method appends a short name to calls and returns the matching
     * settable result, so a test can script outcomes and assert the exact call order. Both reauth
     * methods log the same name "reauth", so the log cannot tell password reauthentication from
     * Google reauthentication.
     */
    private class FakeRepo : AuthRepository {
        /**
         * Starts signed in as id "1" and not yet verified. Only refresh changes it, and only when
         * afterRefresh is set.
         */
        override val state = MutableStateFlow<AccountState>(AccountState.SignedIn("1", "a@b.co", false, false))
        /**
         * What the sign-in method lookup returns. Null stands for a lookup with no answer, which
         * the sign-in and sign-up tests expect to be handled differently from an empty list.
         */
        var methods: List<String>? = listOf("password")
        var signInR: AuthResult = AuthResult.Ok
        var signUpR: AuthResult = AuthResult.Ok
        var deleteR: AuthResult = AuthResult.Ok
        var reauthR: AuthResult = AuthResult.Ok
        val calls = mutableListOf<String>()
        /**
         * Records the name before returning, so calls holds one entry per invocation, in call
         * order.
         */
        private fun <T> call(name: String, r: T): T { calls += name; return r }
        override suspend fun signIn(email: String, password: String) = call("signIn", signInR)
        override suspend fun signUp(email: String, password: String) = call("signUp", signUpR)
        override suspend fun resendVerification() = call("resend", AuthResult.Ok)
        override suspend fun signInMethods(email: String) = call("methods", methods)
        override fun signOut() { calls += "signOut" }
        override suspend fun reauthWithPassword(password: String) = call("reauth", reauthR)
        override suspend fun reauthWithGoogle(idToken: String) = call("reauth", reauthR)
        override suspend fun signInWithGoogle(idToken: String) = call("google", AuthResult.Ok)
        override suspend fun deleteAccount() = call("delete", deleteR)
        var afterRefresh: AccountState? = null
        /**
         * With afterRefresh left null, refresh leaves the state as it is. The first checkVerified
         * call below relies on this to see an account that is still unverified.
         */
        override suspend fun refresh() { afterRefresh?.let { state.value = it } }
    }

    /**
     * JUnit 4 builds a new test instance for each test method, so each test starts with a fresh
     * fake and an empty call log.
     */
    private val repo = FakeRepo()
    private lateinit var vm: AuthViewModel

    /**
     * Main must be replaced before the view model is built, because its work is launched on Main.
     * The unconfined dispatcher runs that work eagerly, so each action is done when the call
     * returns.
     */
    @Before fun setUp() { Dispatchers.setMain(UnconfinedTestDispatcher()); vm = AuthViewModel(repo) }
    /**
     * Restores Main so the test dispatcher does not carry over into other test classes.
     */
    @After fun tearDown() = Dispatchers.resetMain()

    @Test fun validationAndGate() {
        assertEquals(AuthMessages.EMAIL_EMPTY, AuthValidation.email("  "))
        // The bad value is also the assertion message, so a failure names the address that slipped
        // through: a domain without a dot, an inner space, a doubled @.
        for (bad in listOf("a@b", "a b@c.de", "a@@b.co")) assertEquals(bad, of(INVALID_EMAIL), AuthValidation.email(bad))
        // Surrounding blanks do not make an address invalid, so the validator is expected to judge
        // the trimmed text.
        assertNull(AuthValidation.email("  a@b.co "))
        assertEquals(AuthMessages.PASSWORD_EMPTY, AuthValidation.password(""))
        assertEquals(of(WEAK_PASSWORD), AuthValidation.password("12345"))
        // Five characters count as weak, but six blanks pass. Only the empty string gets
        // PASSWORD_EMPTY, and the strength check looks at length alone.
        assertNull(AuthValidation.password("      "))
        assertEquals(AuthMessages.PASSWORD_MISMATCH, AuthValidation.confirm("123456", "123457"))
        assertNull(AuthValidation.confirm("123456", "123456"))

        val verified = AccountState.SignedIn("42", null, true, false)
        val unverified = verified.copy(verified = false)
        // A guest needs an account, an unverified sign-in needs verification, and only a verified
        // account opens asking.
        assertEquals(listOf(Gate.NEED_ACCOUNT, Gate.NEED_VERIFY, Gate.OPEN),
            listOf(AccountState.Guest, unverified, verified).map(AuthGate::forAsk))
        // Only a verified account gets its own id, with the u_ prefix. Unverified and guest states
        // both fall back to the default passed in.
        assertEquals(listOf("u_42", "dev", "dev"),
            listOf(verified, unverified, AccountState.Guest).map { AuthGate.proxyId(it, "dev") })
    }

    /**
     * Scripts the lookup and the sign-in result, signs in with a valid email and password, and
     * returns the error that results.
     */
    private fun signIn(methods: List<String>?, result: AuthResult): String? {
        repo.methods = methods; repo.signInR = result
        vm.signIn("a@b.co", "secret1") {}
        return vm.error
    }

    @Test fun signInMessagesFollowTheMethodLookup() {
        // An empty method list means the email has no account. The view model stops after the
        // lookup (the log holds "methods" but no "signIn") and suggests signing up.
        assertEquals(AuthMessages.NOT_REGISTERED, signIn(emptyList(), AuthResult.Ok))
        assertEquals(true, vm.suggestSignUp)
        assertEquals(listOf("methods"), repo.calls)
        val bad = AuthResult.Fail(BAD_CREDENTIALS)
        // When the lookup gives no answer, the cause of bad credentials is unknown, so the generic
        // message gets a second line saying the check failed.
        assertEquals(of(BAD_CREDENTIALS) + "\n" + AuthMessages.CHECK_FAILED, signIn(null, bad))
        assertEquals(false, vm.suggestSignUp)
        // A Google-only account gets GOOGLE_ONLY. Any list that contains password gets
        // WRONG_PASSWORD, even next to google.com.
        assertEquals(AuthMessages.GOOGLE_ONLY, signIn(listOf("google.com"), bad))
        assertEquals(AuthMessages.WRONG_PASSWORD, signIn(listOf("password"), bad))
        assertEquals(AuthMessages.WRONG_PASSWORD, signIn(listOf("password", "google.com"), bad))
        // A failure other than bad credentials keeps its own message, whatever the lookup
        // returned.
        assertEquals(of(TOO_MANY), signIn(listOf("password"), AuthResult.Fail(TOO_MANY)))
        var done = false
        repo.signInR = AuthResult.Ok
        vm.signIn("a@b.co", "x") { done = true }
        // On success the callback runs, the error is cleared and busy ends as false.
        assertEquals(listOf(true, null, false), listOf(done, vm.error, vm.busy))

        repo.calls.clear()
        // Invalid fields set field errors before any repository call. The empty log asserted below
        // proves this.
        vm.signIn("not-an-email", "secret1") {}
        assertEquals(of(INVALID_EMAIL), vm.emailError)
        vm.signIn("a@b.co", "") {}
        assertEquals(AuthMessages.PASSWORD_EMPTY, vm.passwordError)
        assertEquals(emptyList<String>(), repo.calls)
    }

    @Test fun signUpSteersToSignInWhenTheEmailIsTaken() {
        // The lookup alone shows the email is taken (a google.com account), so signUp is never
        // called and the view model suggests signing in.
        repo.methods = listOf("google.com")
        vm.signUp("a@b.co", "secret1", "secret1") {}
        assertEquals(listOf(of(EMAIL_IN_USE), true), listOf(vm.error, vm.suggestSignIn))
        assertEquals(listOf("methods"), repo.calls)
        // With no lookup answer, EMAIL_IN_USE from the sign-up call itself leads to the same
        // message and suggestion.
        repo.methods = null; repo.signUpR = AuthResult.Fail(EMAIL_IN_USE)
        vm.signUp("a@b.co", "secret1", "secret1") {}
        assertEquals(listOf(of(EMAIL_IN_USE), true), listOf(vm.error, vm.suggestSignIn))
        // Any other failure shows its own message without suggesting sign-in.
        repo.methods = emptyList(); repo.signUpR = AuthResult.Fail(NETWORK)
        vm.signUp("a@b.co", "secret1", "secret1") {}
        assertEquals(listOf(of(NETWORK), false), listOf(vm.error, vm.suggestSignIn))

        repo.calls.clear()
        // A confirmation mismatch and a weak password are both caught before the repository is
        // reached.
        vm.signUp("a@b.co", "secret1", "secret2") {}
        assertEquals(AuthMessages.PASSWORD_MISMATCH, vm.confirmError)
        vm.signUp("a@b.co", "12345", "12345") {}
        assertEquals(of(WEAK_PASSWORD), vm.passwordError)
        assertEquals(emptyList<String>(), repo.calls)
    }

    @Test fun deleteAsksForReauthAndVerifyCheckRereadsTheAccount() {
        repo.deleteR = AuthResult.Fail(NEEDS_REAUTH)
        // Delete reporting NEEDS_REAUTH sets needsReauth with no error shown, and the account is
        // not marked deleted.
        vm.deleteAccount()
        assertEquals(listOf(true, null, false), listOf(vm.needsReauth, vm.error, vm.deleted))
        repo.reauthR = AuthResult.Fail(BAD_CREDENTIALS)
        // A failed reauth keeps needsReauth, shows its error and does not retry the delete. The
        // log holds only delete then reauth.
        vm.reauthPasswordThenDelete("secret1")
        assertEquals(listOf(true, of(BAD_CREDENTIALS)), listOf(vm.needsReauth, vm.error))
        assertEquals(listOf("delete", "reauth"), repo.calls)
        repo.reauthR = AuthResult.Ok; repo.deleteR = AuthResult.Ok
        // After a successful reauth the delete is retried and succeeds, which clears needsReauth
        // and sets deleted.
        vm.reauthPasswordThenDelete("secret1")
        assertEquals(listOf(false, null, true), listOf(vm.needsReauth, vm.error, vm.deleted))

        // The fake's state is still unverified, so checkVerified reports VERIFY_STILL.
        vm.checkVerified()
        assertEquals(AuthMessages.VERIFY_STILL, vm.info)
        // From now on refresh swaps in a verified account, so the next checkVerified clears info.
        repo.afterRefresh = AccountState.SignedIn("1", "a@b.co", true, false)
        vm.checkVerified()
        assertNull(vm.info)
    }
}
