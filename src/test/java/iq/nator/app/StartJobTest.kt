package iq.nator.app

import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start in a fresh process: the onboarding gate, then the root's six tabs in a right-to-left bar. */
@RunWith(RobolectricTestRunner::class)
class StartJobTest {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsGateThenSixTabs() {
        app.see("هلا بيك بناطور")
        app.tap("تخطي")
        val tabs = listOf("المحادثة", "القوانين", "العلاوات", "الذهب والدولار", "تذكيراتي", "حول")
        tabs.forEach { app.see(it) }
        // Right to left: the first tab sits right of the last one, all on one bottom row.
        val first = app.onNodeWithText(tabs.first()).getBoundsInRoot()
        val last = app.onNodeWithText(tabs.last()).getBoundsInRoot()
        assertTrue(first.left > last.right)
        assertTrue(first.top == last.top && first.top > app.onNodeWithText("ناطور").getBoundsInRoot().bottom)
    }
}
