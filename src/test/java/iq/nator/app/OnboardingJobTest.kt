package iq.nator.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Onboarding in a fresh process: four pages by Next, Start, and a relaunch goes straight to the tabs. */
@RunWith(RobolectricTestRunner::class)
class OnboardingJobTest {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun fourPagesThenStartIsStored() {
        app.see("هلا بيك بناطور")
        for (title in listOf("احسب بالمحادثة", "النتيجة تقديرية", "شنو بالتبويبات؟")) {
            app.tap("التالي")
            app.see(title)
        }
        assertFalse(app.has("تخطي"))
        app.tap("ابدأ")
        app.see("المحادثة")
        app.activityRule.scenario.recreate()
        app.see("المحادثة")
        assertFalse(app.has("هلا بيك بناطور") || app.has("تخطي"))
    }
}
