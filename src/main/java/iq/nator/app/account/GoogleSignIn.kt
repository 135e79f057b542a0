package iq.nator.app.account

import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import iq.nator.app.R

/**
 * Fetches a Google ID token via the Credential Manager (system account
 * picker). [activityContext] MUST be an Activity — the sign-in sheet
 * cannot render from an application context.
 */
object GoogleSignIn {
    /**
     * Never throws: cancellation, other credential errors and any other exception all come back as
     * GoogleToken.Fail.
     */
    suspend fun idToken(activityContext: Context): GoogleToken = try {
        val option = GetGoogleIdOption.Builder()
            .setServerClientId(activityContext.getString(R.string.default_web_client_id))
            // All accounts, not just authorized ones.
            .setFilterByAuthorizedAccounts(false)
            .build()
        val request = GetCredentialRequest.Builder()
            .addCredentialOption(option)
            .build()
        // Suspends while the account picker is on screen, which is why an Activity context is
        // required.
        val result = CredentialManager.create(activityContext).getCredential(activityContext, request)
        val credential = result.credential
        if (credential is CustomCredential &&
            credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        ) {
            // idToken is a secret — never log/toast it.
            GoogleToken.Ok(GoogleIdTokenCredential.createFrom(credential.data).idToken)
        } else {
            // Any other credential kind, such as a password, counts as unavailable; its type goes
            // into detail.
            GoogleToken.Fail(AuthError.GOOGLE_UNAVAILABLE, "unexpected credential ${credential.type}")
        }
    } catch (e: GetCredentialCancellationException) {
        // Must stay above the GetCredentialException catch, since cancellation is a subclass;
        // otherwise a dismissed picker would map to GOOGLE_UNAVAILABLE.
        GoogleToken.Fail(AuthError.GOOGLE_CANCELLED, e.message)
    } catch (e: GetCredentialException) {
        // Any other credential error is collapsed into GOOGLE_UNAVAILABLE.
        GoogleToken.Fail(AuthError.GOOGLE_UNAVAILABLE, "${e.type}: ${e.message}")
    } catch (e: Exception) {
        GoogleToken.Fail(AuthError.GOOGLE_UNAVAILABLE, e.message)
    }
}
