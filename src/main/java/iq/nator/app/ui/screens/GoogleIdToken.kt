package iq.nator.app.ui.screens

import android.content.Context
import iq.nator.app.account.GoogleSignIn
import iq.nator.app.account.GoogleToken

/**
 * Requests a Google ID token, using the hosting Activity when one can be found
 * and falling back to the given context otherwise.
 */
internal suspend fun googleIdToken(ctx: Context): GoogleToken {
    // Null when no Activity wraps this context; the plain context is then used instead.
    val activity = ctx.findActivity()
    return GoogleSignIn.idToken(activity ?: ctx)
}
