/*
 * Renders a scrollable about page with an account block, a radio-style list of every theme mode, a
 * guide button and several fixed text sections. Data flows one way. Account state is collected
 * from the auth view model, and the current theme arrives as a parameter. Every user action goes
 * back out through onTheme, onOpenGuide or onOpenAuth, so nothing is changed here directly. The
 * private Section helper gives each titled text block the same heading and body styling.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import iq.nator.app.account.AccountState
import iq.nator.app.account.AuthRoute
import iq.nator.app.account.AuthViewModel
import iq.nator.app.chat.DISCLAIMER
import iq.nator.app.ui.NatorTopBar
import iq.nator.app.ui.PrimaryButton
import iq.nator.app.ui.SecondaryButton
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorShapes
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing
import iq.nator.app.ui.theme.ThemeMode

/** About page: account, theme choice, app info and the legal sources Nator applies. */
@Composable
fun AboutScreen(auth: AuthViewModel, themeMode: ThemeMode, onTheme: (ThemeMode) -> Unit, onOpenGuide: () -> Unit, onOpenAuth: (AuthRoute) -> Unit) {
    val colors = Nator.colors
    // Recomposes on each new account state and pauses collection while the lifecycle is below
    // STARTED.
    val state by auth.state.collectAsStateWithLifecycle()
    // The top bar sits outside the inner column, which takes the remaining height through
    // weight(1f), so only the content below the bar scrolls.
    Column(Modifier.fillMaxSize().background(colors.canvas)) {
        NatorTopBar("حول")
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.xl),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                Text("الحساب", color = colors.brandText, style = NatorType.heading)
                // Only Guest and SignedIn are matched, so any other state shows the heading alone.
                when (state) {
                    AccountState.Guest -> {
                        Text("أنت ضيف. الحاسبة والقوانين مجانية بدون حساب؛ الحساب للشات الذكي ومزامنة التذكيرات.", color = colors.onCanvas, style = NatorType.body)
                        PrimaryButton("سجّل دخول أو أنشئ حساب", { onOpenAuth(AuthRoute.LOGIN) })
                    }
                    is AccountState.SignedIn -> {
                        // The explicit cast is needed because a delegated property like state
                        // cannot be smart-cast inside the is branch.
                        val name = (state as AccountState.SignedIn).email
                        // A null email falls back to a generic account label.
                        Text(name ?: "حساب Google", color = colors.onCanvas, style = NatorType.bodyStrong)
                        SecondaryButton("حسابي", { onOpenAuth(AuthRoute.ACCOUNT) })
                    }
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                Text("المظهر", color = colors.brandText, style = NatorType.heading)
                // Builds one row per enum entry in declaration order, and only the entry equal to
                // themeMode is marked.
                ThemeMode.entries.forEach { m ->
                    val sel = m == themeMode
                    // Clip comes before background and border so both follow the rounded shape,
                    // and padding comes last so the whole row stays clickable. Role.RadioButton
                    // makes accessibility services announce the rows as radio options. Tapping the
                    // already selected row still calls onTheme, and the highlight moves only when
                    // the caller passes a new themeMode.
                    Row(
                        Modifier.fillMaxWidth().heightIn(min = Spacing.touch).clip(NatorShapes.medium)
                            .background(if (sel) colors.accentTint else colors.surface)
                            .border(if (sel) 2.dp else 1.dp, if (sel) colors.accent else colors.outline, NatorShapes.medium)
                            .selectable(sel, role = Role.RadioButton) { onTheme(m) }
                            .padding(Spacing.lg),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
                    ) {
                        // The weighted text column takes the free width and pushes the check mark
                        // to the row's end edge.
                        Column(Modifier.weight(1f)) {
                            Text(m.label, color = colors.onCanvas, style = NatorType.bodyStrong)
                            Text(m.hint, color = colors.onCanvasMuted, style = NatorType.body)
                        }
                        if (sel) Text("✓", color = colors.brandText, style = NatorType.bodyStrong)
                    }
                }
            }
            SecondaryButton("شلون تستعمله؟ (الدليل)", onOpenGuide)
            Section(
                "ناطور",
                "ناطور يحرس راتبك وتقاعدك. يحسب راتبك التقاعدي بمحرك ثابت، والأرقام كلها من جداول قانونية موثقة، مو من تخمين.",
            )
            // trimIndent removes the shared indentation and the blank first and last lines, so
            // each law shows on its own line.
            Section(
                "مصادر القانون",
                """
                قانون التقاعد الموحد 9 لسنة 2014 المعدل بالقانون 26 لسنة 2019.
                قانون الخدمة والتقاعد العسكري 3 لسنة 2010 المعدل.
                قانون الخدمة والتقاعد لقوى الأمن الداخلي 18 لسنة 2011.
                قانون رواتب موظفي الدولة 22 لسنة 2008 المعدل.
                """.trimIndent(),
            )
            // DISCLAIMER is the shared constant from the chat package, so this text matches the
            // chat's wording.
            Section(
                "تنبيه",
                DISCLAIMER,
            )
            // The version text is a literal, so it changes only when this string is edited.
            Section(
                "الإصدار",
                "0.5.0 — ثلاثة ثيمات وأيقونة ناطور الرسمية، حاسبة التقاعد بالمحادثة، مكتبة القوانين، الأسئلة الحرة، الحسابات ومزامنة التذكيرات.",
            )
        }
    }
}

/**
 * Puts a brand-coloured heading above the body text with small spacing, matching the account and
 * theme headings above.
 */
@Composable
private fun Section(title: String, body: String) {
    val colors = Nator.colors
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        Text(title, color = colors.brandText, style = NatorType.heading)
        Text(body, color = colors.onCanvas, style = NatorType.body)
    }
}
