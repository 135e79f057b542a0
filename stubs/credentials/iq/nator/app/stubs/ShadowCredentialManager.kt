// Test-only stand-in for the device's Google account picker: a Robolectric shadow of the framework
// CredentialManager (which androidx.credentials calls on API 34+) that answers every getCredential
// at once with a Google ID token for one local account.
// Setting: system property nator.googleAccount (default "user@gmail.com") is that account's e-mail.
package iq.nator.app.stubs

import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.Build
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executor

@Implements(value = CredentialManager::class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
class ShadowCredentialManager {
    @Implementation
    fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        val email = System.getProperty("nator.googleAccount") ?: "user@gmail.com"
        val data = GoogleIdTokenCredential.Builder().setId(email).setIdToken(idToken(email)).build().data
        val response = GetCredentialResponse(Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data))
        executor.execute { callback.onResult(response) }
    }

    /** An unsigned JWT, "header.payload." in base64url, whose payload has "email" and a "sub" derived from it. */
    private fun idToken(email: String): String {
        val sub = UUID.nameUUIDFromBytes(email.lowercase().toByteArray()).toString()
        fun part(json: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray())
        return part("""{"alg":"none","typ":"JWT"}""") + "." + part("""{"email":"$email","sub":"$sub"}""") + "."
    }
}
