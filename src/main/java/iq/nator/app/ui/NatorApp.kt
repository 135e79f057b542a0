package iq.nator.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import iq.nator.app.account.AuthRoute
import iq.nator.app.account.AuthViewModel
import iq.nator.app.laws.LawsParser
import iq.nator.app.prefs.AppPrefs
import iq.nator.app.reminders.RemindersViewModel
import iq.nator.app.ui.screens.AboutScreen
import iq.nator.app.ui.screens.AllowancesScreen
import iq.nator.app.ui.screens.AuthScreen
import iq.nator.app.ui.screens.AccountScreen
import iq.nator.app.ui.screens.ChatScreen
import iq.nator.app.ui.screens.GuideScreen
import iq.nator.app.ui.screens.LawsScreen
import iq.nator.app.ui.screens.OnboardingScreen
import iq.nator.app.ui.screens.PricesScreen
import iq.nator.app.ui.screens.RemindersScreen
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorTheme
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.ThemeMode
import kotlinx.coroutines.launch

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun NatorApp() {
    // Collect the stored theme at the root; `null` until the first read completes.
    val context = LocalContext.current
    // Hoisted above the gates below so the About tab's theme picker can persist the choice.
    val themePrefs = remember { AppPrefs(context) }
    val themeScope = rememberCoroutineScope()
    // Stays null until the first theme value is read from prefs; the About tab falls back on the
    // current colours while it is null.
    val stored by produceState<ThemeMode?>(null) {
        themePrefs.themeMode.collect { value = it }
    }
    NatorTheme(mode = stored) {
    // The whole UI is Arabic, so force right-to-left once, at the root.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Selected bottom tab; survives configuration changes.
        var tabIndex by rememberSaveable { mutableIntStateOf(0) }

        // Whether the guide is shown in place of the tabs.
        var showGuide by rememberSaveable { mutableStateOf(false) }

        // Current auth page as an AuthRoute name; `null` shows the tabs.
        var authRoute by rememberSaveable { mutableStateOf<String?>(null) }

        // Shared auth state for the auth screens, Chat and About; the reminders model is
        // created here at the root.
        val authModel: AuthViewModel = viewModel()
        val remindersModel: RemindersViewModel = viewModel()
        // Refresh the signed-in user whenever the app starts or resumes.
        androidx.lifecycle.compose.LifecycleEventEffect(androidx.lifecycle.Lifecycle.Event.ON_START) {
            // Runs on every ON_START, so the first launch and each return to the foreground both
            // refresh the signed-in user.
            authModel.refresh()
        }
        val colors = Nator.colors

        val prefs = remember { AppPrefs(context) }
        val scope = rememberCoroutineScope()

        // Law list shown by the Laws tab, loaded once.
        val laws = remember { LawsParser.load(context) }

        // First screen for a brand-new user; shown until they tap through
        // (`null` until the stored flag loads).
        val onboarded by produceState<Boolean?>(initialValue = null) {
            prefs.onboarded.collect { value = it }
        }
        // A blank canvas while the flag loads keeps onboarding from showing even briefly to a user
        // who has already finished it.
        if (onboarded == null) {
            Box(Modifier.fillMaxSize().background(Nator.colors.canvas))
            // Leaves only the provider lambda, so the theme still wraps the placeholder, but
            // nothing below is composed.
            return@CompositionLocalProvider
        }
        if (onboarded == false) {
            OnboardingScreen(onDone = { scope.launch { prefs.setOnboarded() } })
            return@CompositionLocalProvider
        }

        if (showGuide) {
            // Guide replaces the whole shell — no bottom bar.
            Box(Modifier.fillMaxSize().background(Nator.colors.canvas)
                .statusBarsPadding().navigationBarsPadding()) {
                GuideScreen(
                    onBack = { showGuide = false },
                )
            }
        } else {
            // Copied into a local because a delegated var can't be smart-cast, so the null check
            // wouldn't carry over to it.
            val currentRoute = authRoute
            if (currentRoute == null) {
                // Read here so the banner below can be dropped while the keyboard is open, leaving
                // room for the input.
                val imeVisible = WindowInsets.isImeVisible
                Column(
                    Modifier.fillMaxSize().background(colors.canvas)
                        .statusBarsPadding().imePadding(),
                ) {
                    Box(Modifier.weight(1f)) {
                        // tabIndex is a saved ordinal, so it must stay within Tab.entries; the nav
                        // bar only passes indices taken from that same list.
                        when (Tab.entries[tabIndex]) {
                            Tab.CHAT -> ChatScreen(
                                onOpenGuide = { showGuide = true },
                                auth = authModel,
                                onOpenAuth = { authModel.clearMessages(); authRoute = it.name },
                            )
                            Tab.LAWS -> LawsScreen(laws)
                            Tab.ALLOWANCES -> AllowancesScreen()
                            Tab.PRICES -> PricesScreen()
                            Tab.REMINDERS -> RemindersScreen()
                            Tab.ABOUT -> AboutScreen(
                                auth = authModel,
                                themeMode = stored ?: if (colors.isDark) ThemeMode.DARK else ThemeMode.LIGHT,
                                onTheme = { mode -> themeScope.launch { themePrefs.setThemeMode(mode) } },
                                onOpenGuide = { showGuide = true },
                                onOpenAuth = { authModel.clearMessages(); authRoute = it.name },
                            )
                        }
                    }
                    // Banner only on the Chat and Laws tabs, and hidden while the keyboard is up.
                    if ((tabIndex == Tab.CHAT.ordinal || tabIndex == Tab.LAWS.ordinal) && !imeVisible) {
                        BannerAd()
                    }
                    NatorNavBar(selected = tabIndex, onSelect = { tabIndex = it })
                }
            } else {
                // valueOf throws on an unknown name; authRoute is only ever set from an
                // AuthRoute's name, so it always matches.
                val route = AuthRoute.valueOf(currentRoute)
                // Each auth page is a full-screen step without the bottom bar.
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(Nator.colors.canvas)
                        .statusBarsPadding()
                        .imePadding()
                        .navigationBarsPadding(),
                ) {
                    // The account page has its own screen; the other routes share AuthScreen.
                    if (route == AuthRoute.ACCOUNT) {
                        AccountScreen(
                            vm = authModel,
                            onClose = { authRoute = null },
                        )
                    } else {
                        AuthScreen(
                            route = route,
                            vm = authModel,
                            onSwitch = { authRoute = it.name },
                            onClose = { authRoute = null },
                        )
                    }
                }
            }
        }
    }
    }
}

@Composable
private fun NatorNavBar(selected: Int, onSelect: (Int) -> Unit) {
    val colors = Nator.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.brand)
            // Keep the labels above the system navigation bar.
            .navigationBarsPadding(),
    ) {
        // The loop index equals each tab's ordinal, which is what tabIndex and the ordinal checks
        // for the banner compare against.
        Tab.entries.forEachIndexed { index, tab ->
            val active = index == selected
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(68.dp)
                    .clickable(role = Role.Tab) { onSelect(index) },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Active indicator — a short accent bar above the selected tab.
                Box(
                    Modifier
                        .padding(bottom = 8.dp)
                        .width(56.dp)
                        .height(4.dp)
                        .background(
                            if (active) colors.accent else Color.Transparent,
                            RoundedCornerShape(bottomStart = 4.dp, bottomEnd = 4.dp),
                        ),
                )
                Icon(
                    imageVector = tab.icon,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = colors.onBrand.copy(alpha = if (active) 1f else 0.70f),
                )
                Text(
                    text = tab.label,
                    modifier = Modifier.padding(top = 2.dp),
                    style = NatorType.caption,
                    maxLines = 1,
                    color = colors.onBrand.copy(alpha = if (active) 1f else 0.70f),
                )
            }
        }
    }
}
