/*
 * Renders the confirming button for account deletion, picking its label and its reauthentication
 * path from whether the account uses Google, and leaves the reauthentication and deletion to the
 * view model.
 */
package iq.nator.app.ui.screens

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import iq.nator.app.account.AccountState
import iq.nator.app.account.AuthViewModel
import iq.nator.app.ui.theme.NatorColors

/**
 * Confirms account deletion: Google users re-authenticate with a fresh Google
 * token, password users with the password they typed.
 */
@Composable
internal fun AccountDeleteButton(
    me: AccountState.SignedIn,
    vm: AuthViewModel,
    ctx: Context,
    reauthPw: MutableState<String>,
    c: NatorColors,
) {
    val label = if (me.isGoogle) "ادخل بـ Google واحذف" else "أكّد واحذف"
    // The password is read at click time from reauthPw, so typed text takes effect without being a
    // remember key.
    TextButton(onClick = remember(me, vm, ctx, reauthPw) {
        {
            // A lambda is passed rather than a token, so a token is requested only when the view
            // model invokes it.
            if (me.isGoogle) vm.reauthGoogleThenDelete { googleIdToken(ctx) }
            else vm.reauthPasswordThenDelete(reauthPw.value)
        }
    }) { Text(label, color = c.danger) }
}
