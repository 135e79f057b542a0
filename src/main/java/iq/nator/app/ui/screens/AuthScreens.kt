/*
 * Builds the account screens in Compose: a login or sign-up form, a signed-in account page, and a
 * wall shown in place of the smart chat. All three share one AuthViewModel. They keep typed input
 * in local saveable state and pass it to the view model's actions. They then render whatever
 * error, info, busy and suggestion values the view model exposes. Navigation is left to the caller
 * through the onSwitch, onClose and onOpen callbacks, and onClose is also handed to the view model
 * as the completion callback for sign-in, sign-up and Google sign-in.
 */
package iq.nator.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import iq.nator.app.account.AccountState
import iq.nator.app.account.AuthError
import iq.nator.app.account.AuthMessages
import iq.nator.app.account.AuthRoute
import iq.nator.app.account.AuthViewModel
import iq.nator.app.ui.IconAction
import iq.nator.app.ui.LabeledField
import iq.nator.app.ui.NatorTopBar
import iq.nator.app.ui.PrimaryButton
import iq.nator.app.ui.SecondaryButton
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorShapes
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing

/** مزايا الحساب المعروضة بجدار الشات الذكي. */
val ACCOUNT_BENEFITS = listOf(
    "اسأل الشات الذكي عن القوانين والرواتب بأي وقت.",
    "تذكيراتك تتزامن بين كل أجهزتك.",
    "الحاسبة والقوانين والأسعار تبقى مجانية بدون حساب.",
)

/** شاشة دخول/إنشاء حساب. */
@Composable
fun AuthScreen(
    route: AuthRoute,
    vm: AuthViewModel,
    onSwitch: (AuthRoute) -> Unit,
    onClose: () -> Unit,
) {
    val colors = Nator.colors
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Only SIGNUP selects the sign-up layout; any other route, ACCOUNT included, renders the login
    // form.
    val isSignUp = route == AuthRoute.SIGNUP

    // rememberSaveable keeps the typed values across configuration changes and process recreation;
    // confirm is still held in login mode but is never sent there.
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var confirm by rememberSaveable { mutableStateOf("") }

    // System back does the same as the top bar arrow, so both exits go through the caller's
    // onClose.
    BackHandler { onClose() }
    Column(Modifier.fillMaxSize().background(colors.canvas)) {
        NatorTopBar(
            title = if (isSignUp) "إنشاء حساب" else "تسجيل الدخول",
            navigation = { IconAction(Icons.AutoMirrored.Rounded.ArrowBack, "رجوع", onClose) },
        )
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.lg),
        ) {
            Text(
                if (isSignUp) "سوّي حسابك وتفتح لك الشات الذكي والمزامنة."
                else "سجّل دخول حتى تستعمل الشات الذكي وتتزامن تذكيراتك.",
                style = NatorType.body,
                color = colors.onCanvas,
            )
            // Field errors come from the view model, so they only change after a signIn or signUp
            // call updates them, not while typing.
            LabeledField(
                value = email,
                onValueChange = { email = it },
                label = "البريد الإلكتروني",
                placeholder = "name@example.com",
                errorText = vm.emailError,
                imeNext = true,
            )
            LabeledField(
                value = password,
                onValueChange = { password = it },
                label = "كلمة السر",
                errorText = vm.passwordError,
                secret = true,
            )
            // The confirmation field exists only for sign-up, matching the extra confirm argument
            // that only signUp receives.
            if (isSignUp) {
                LabeledField(
                    value = confirm,
                    onValueChange = { confirm = it },
                    label = "أعد كلمة السر",
                    errorText = vm.confirmError,
                    secret = true,
                )
            }

            // The general error sits above the suggestion buttons, which offer the other route
            // when the view model flags it.
            vm.error?.let { Text(it, style = NatorType.label, color = colors.danger) }
            // clearMessages runs before switching so the error that prompted the suggestion does
            // not carry over to the other form.
            if (vm.suggestSignUp) {
                SecondaryButton(
                    "أنشئ حساباً جديداً",
                    { vm.clearMessages(); onSwitch(AuthRoute.SIGNUP) },
                )
            }
            if (vm.suggestSignIn) {
                SecondaryButton(
                    "سجّل دخولك",
                    { vm.clearMessages(); onSwitch(AuthRoute.LOGIN) },
                )
            }

            // onClose is not called here; it is handed to the view model, so closing the screen
            // happens only if the view model invokes it.
            PrimaryButton(
                text = if (isSignUp) "أنشئ الحساب" else "ادخل",
                onClick = {
                    if (isSignUp) vm.signUp(email, password, confirm, onClose)
                    else vm.signIn(email, password, onClose)
                },
                busy = vm.busy,
            )
            // The token lookup is wrapped in a lambda that captures the current context, so
            // googleIdToken runs only when the view model calls it, not during composition.
            SecondaryButton(
                "المتابعة بحساب Google",
                { vm.signInWithGoogle({ googleIdToken(context) }, onClose) },
            )
            // The link always targets the opposite route, for example SIGNUP leads to LOGIN, and
            // it clears messages first just like the suggestion buttons.
            Text(
                if (isSignUp) "عندك حساب؟ سجّل دخول" else "ماعندك حساب؟ أنشئ حساب",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { vm.clearMessages(); onSwitch(if (isSignUp) AuthRoute.LOGIN else AuthRoute.SIGNUP) }
                    .padding(vertical = Spacing.md),
                style = NatorType.label,
                color = colors.brandText,
            )
        }
    }
}

/** شاشة الحساب — بريد + حالة التوثيق + خروج + حذف حساب (مع تأكيد وإعادة تحقق). */
@Composable
fun AccountScreen(vm: AuthViewModel, onClose: () -> Unit) {
    val colors = Nator.colors
    val context = LocalContext.current
    // The state flow is collected only while the lifecycle is at least STARTED, so updates made in
    // the background appear on return.
    val state by vm.state.collectAsStateWithLifecycle()
    var confirmDelete by rememberSaveable { mutableStateOf(false) }
    var reauthPw by rememberSaveable { mutableStateOf("") }

    BackHandler { onClose() }

    // Any state other than SignedIn calls onClose during composition and stops drawing. This is
    // how the screen leaves after sign-out or deletion changes the state, since neither button
    // closes it directly.
    val signedIn = state as? AccountState.SignedIn ?: run {
        onClose()
        return
    }

    Column(Modifier.fillMaxSize().background(colors.canvas)) {
        NatorTopBar(
            title = "حسابي",
            navigation = { IconAction(Icons.AutoMirrored.Rounded.ArrowBack, "رجوع", onClose) },
        )
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.lg),
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(colors.surface, NatorShapes.medium)
                    .border(1.dp, colors.outline, NatorShapes.medium)
                    .padding(Spacing.lg),
                verticalArrangement = Arrangement.spacedBy(Spacing.sm),
            ) {
                Text("البريد", style = NatorType.caption, color = colors.onCanvasMuted)
                // A missing email is shown as a dash instead of an empty line.
                Text(signedIn.email ?: "—", style = NatorType.bodyStrong, color = colors.onCanvas)
                Text(
                    "حالة التوثيق", style = NatorType.caption, color = colors.onCanvasMuted,
                    modifier = Modifier.padding(top = Spacing.sm),
                )
                // The verified flag picks both the text and the colour, brand for verified and
                // danger for not verified.
                Text(
                    if (signedIn.verified) "موثّق ✓"
                    else "غير موثّق — الشات الذكي مقفول لحد ما توثّق",
                    style = NatorType.label,
                    color = if (signedIn.verified) colors.brandText else colors.danger,
                )
            }

            // Info and error can both show at once, each in its own colour.
            vm.info?.let { Text(it, style = NatorType.label, color = colors.brandText) }
            vm.error?.let { Text(it, style = NatorType.label, color = colors.danger) }

            // The verification actions appear only while the account is unverified and vanish once
            // the state reports it verified.
            if (!signedIn.verified) {
                PrimaryButton("تحققت من بريدي", { vm.checkVerified() }, busy = vm.busy)
                SecondaryButton("أعد إرسال رابط التوثيق", { vm.resendVerification() })
            }

            SecondaryButton("تسجيل الخروج", { vm.signOut() })
            // Tapping only opens the confirmation dialog; nothing is deleted until the dialog's
            // confirm button is pressed.
            Text(
                "حذف الحساب",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { confirmDelete = true }
                    .padding(vertical = Spacing.md),
                style = NatorType.label,
                color = colors.danger,
            )
        }
    }

    // تأكيد الحذف.
    if (confirmDelete) {
        // The flag is reset before deleteAccount, so the dialog closes whatever the outcome. If
        // the view model then asks for re-authentication, the second dialog below takes over.
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("حذف الحساب؟") },
            text = {
                Text(
                    "بيُحذف حسابك وكل بياناتك من أجهزتك وسحابتك. ما في تراجع.",
                    style = NatorType.body,
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    vm.deleteAccount()
                }) {
                    Text("احذف", color = colors.danger, style = NatorType.bodyStrong)
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete = false }) {
                    Text("لا، الغاء", color = Nator.colors.onCanvas, style = NatorType.body)
                }
            },
        )
    }

    // إعادة تحقق (بريد: كلمة السر / Google: حساب الجوجل).
    if (vm.needsReauth) {
        // This dialog is shown for as long as the view model's needsReauth is true. Both dismiss
        // paths only call clearMessages, so closing it depends on that call resetting the flag.
        AlertDialog(
            onDismissRequest = { vm.clearMessages() },
            title = { Text("أكّد هويتك") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
                    Text(AuthMessages.of(AuthError.NEEDS_REAUTH), style = NatorType.body)
                    // Google accounts get no password field, because their confirm button fetches
                    // a fresh Google token instead. reauthPw is kept in saveable state and is
                    // never cleared here.
                    if (!signedIn.isGoogle) {
                        LabeledField(
                            value = reauthPw,
                            onValueChange = { reauthPw = it },
                            label = "كلمة السر",
                            secret = true,
                        )
                    }
                    // Errors from a failed re-authentication show inside the dialog, in the
                    // smaller caption style.
                    vm.error?.let { Text(it, style = NatorType.caption, color = colors.danger) }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    if (signedIn.isGoogle) vm.reauthGoogleThenDelete { googleIdToken(context) }
                    else vm.reauthPasswordThenDelete(reauthPw)
                }) {
                    // The confirm label follows the same isGoogle check that picks which
                    // re-authentication call the button makes.
                    Text(if (signedIn.isGoogle) "تابع بحساب Google" else "تأكيد", color = colors.brandText, style = NatorType.bodyStrong)
                }
            },
            dismissButton = { TextButton(onClick = { vm.clearMessages() }) { Text("الغاء", style = NatorType.body) } },
        )
    }
}

/**
 * جدار الشات الذكي — للي ينقصه حساب أو توثيق. يشرح ليش الشات الذكي
 * مقفول ويوفّر الإجراء.
 */
@Composable
fun AskWall(
    state: AccountState,
    vm: AuthViewModel,
    onOpen: (AuthRoute) -> Unit,
) {
    val colors = Nator.colors
    // Only Guest counts as a guest; any other state gets the verify-your-email layout.
    val isGuest = state == AccountState.Guest
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.lg),
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(colors.surface, NatorShapes.large)
                .border(1.dp, colors.outline, NatorShapes.large)
                .padding(Spacing.xl),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
        ) {
            Text(
                if (isGuest) "الشات الذكي يحتاج حساب" else "وثّق بريدك حتى يفتح الشات الذكي",
                style = NatorType.title,
                color = colors.brandText,
            )
            // Guests see the static benefit list; the verification branch shows instructions and
            // the view model's messages instead.
            if (isGuest) {
                ACCOUNT_BENEFITS.forEach { benefit ->
                    Text("• $benefit", style = NatorType.body, color = colors.onCanvas)
                }
            } else {
                Text(
                    "أرسلنا لك رابط توثيق. افتحه من بريدك وبعدها اضغط «تحققت».",
                    style = NatorType.body,
                    color = colors.onCanvas,
                )
                // Info and error appear only in the verification branch, so results of resend or
                // check calls show up here.
                vm.info?.let { Text(it, style = NatorType.label, color = colors.brandText) }
                vm.error?.let { Text(it, style = NatorType.label, color = colors.danger) }
            }
        }
        if (isGuest) {
            PrimaryButton("أنشئ حساب", { onOpen(AuthRoute.SIGNUP) })
            SecondaryButton("عندي حساب — سجّل دخول", { onOpen(AuthRoute.LOGIN) })
        } else {
            // Both actions stay on this wall; it gives way only when the caller sees a verified
            // state.
            PrimaryButton("تحققت من بريدي", { vm.checkVerified() }, busy = vm.busy)
            SecondaryButton("أعد إرسال رابط التوثيق", { vm.resendVerification() })
            // The account link lets an unverified user reach sign-out or deletion without
            // verifying first.
            SecondaryButton("حسابي", { onOpen(AuthRoute.ACCOUNT) })
        }
    }
}
