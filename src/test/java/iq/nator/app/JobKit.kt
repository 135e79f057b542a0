package iq.nator.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario

/** Helpers the job tests share: start the app as a user does and read what the screen shows. */

/** Starts MainActivity and, on a fresh install, passes onboarding. */
fun ComposeTestRule.launchApp(): ActivityScenario<MainActivity> =
    ActivityScenario.launch(MainActivity::class.java).also { passOnboarding() }

/** Passes onboarding with "تخطي" when it is shown and waits for the tabs. */
fun ComposeTestRule.passOnboarding() {
    waitUntil(10_000) { has("تخطي") || has("المحادثة") }
    if (has("تخطي")) onNodeWithText("تخطي").performClick()
    waitFor("المحادثة")
}

fun ComposeTestRule.has(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

fun ComposeTestRule.waitFor(text: String, substring: Boolean = false) =
    waitUntil(10_000) { has(text, substring) }

/** Waits for a condition outside the UI, letting the app's main thread run meanwhile. */
fun ComposeTestRule.until(condition: () -> Boolean) = waitUntil(10_000) { waitForIdle(); condition() }

fun ComposeTestRule.waitGone(text: String) = waitUntil(10_000) { !has(text) }

/** Taps a bottom-bar tab by its label. */
fun ComposeTestRule.tab(label: String) {
    onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    waitForIdle()
}

fun ComposeTestRule.click(text: String) {
    onNodeWithText(text).performClick()
    waitForIdle()
}

/** Each text is on screen (exactly one node). */
fun ComposeTestRule.shown(vararg texts: String) = texts.forEach { onNodeWithText(it).assertExists() }

/** Scrolls the screen's list to the text, which fails when the list has no such node. */
fun ComposeTestRule.see(text: String, substring: Boolean = false) {
    onNode(hasScrollAction()).performScrollToNode(hasText(text, substring))
}

/** Types into the text fields on screen, in their order. */
fun ComposeTestRule.fill(vararg values: String) = values.forEachIndexed { i, v ->
    onAllNodes(hasSetTextAction())[i].performTextReplacement(v)
}
