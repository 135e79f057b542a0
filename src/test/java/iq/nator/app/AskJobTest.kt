/*
 * Drives the free-question panel of MainActivity against the server whose base URL comes from the
 * system property nator.askBase. A rule chain wraps the compose rule in a TestWatcher, so the
 * property is set before the activity launches and is restored after each test. The quota test
 * signs up a verified user, counts the daily quota down to zero and then unlocks more through the
 * ad button. The dead-server test expects the connection error and a handoff to the guided
 * calculator.
 */
package iq.nator.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Free question, against the local server (quota 5 a day, +5 a bonus). */
@RunWith(RobolectricTestRunner::class)
class AskJobTest {
    private val app = createAndroidComposeRule<MainActivity>()
    /**
     * Read once at construction, so finished can put the configured base back after a test has
     * changed it.
     */
    private val base = System.getProperty("nator.askBase")

    /** The dead-server test points the ask API at a closed port before the activity starts. */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : TestWatcher() {
        override fun starting(d: Description) {
            // Only this test is matched by name; every other test keeps the configured base.
            if (d.methodName == "deadServerOffersCalculator") System.setProperty("nator.askBase", "http://127.0.0.1:1")
        }
        override fun finished(d: Description) { System.setProperty("nator.askBase", base) }
    }).around(app)

    /**
     * onNode needs exactly one text field on screen; the question replaces any earlier text before
     * send is tapped.
     */
    private fun ask(question: String) {
        app.onNode(hasSetTextAction()).performTextReplacement(question)
        app.onNodeWithContentDescription("إرسال السؤال").performClick()
    }

    @Test
    fun verifiedUserAsksUpToTheQuotaThenEarnsABonus() {
        app.asGuest()
        app.tap("المحادثة")
        app.tap("سؤال حر")
        app.see("الشات الذكي يحتاج حساب")
        app.verifiedUser()
        ask("شنو شروط مكافأة نهاية الخدمة؟")
        // Five a day minus the first question leaves 4.
        app.see("المتبقي لك: 4 أسئلة")
        app.see("المصدر: قانون", sub = true)
        // Switching to the calculator and back must keep the history, so the first question is
        // still shown.
        app.tap("احسب راتبك")
        app.tap("سؤال حر")
        app.see("شنو شروط مكافأة نهاية الخدمة؟")
        // Two letters is under the 3-letter minimum; it is not charged, since the next valid
        // question shows 3 left.
        ask("اا")
        app.see("اكتب سؤالك بوضوح أكثر (3 أحرف على الأقل).")
        for (left in 3 downTo 0) {
            ask("احتساب مدة الخدمة $left")
            // The trailing space ends the number, so the count must match exactly rather than as
            // the start of a longer figure.
            app.see("المتبقي لك: $left ", sub = true)
        }
        // A sixth valid question in the day exceeds the quota.
        ask("الراتب الاسمي")
        app.see("خلصت أسئلتك المجانية لهذا اليوم.")
        app.tap("شاهد إعلاناً واحصل على +5 أسئلة")
        app.see("تمام، انضاف لك رصيد. عندك 5 أسئلة، تفضل اسأل.")
        app.see("المتبقي لك: 5 أسئلة")
    }

    @Test
    fun deadServerOffersCalculator() {
        app.asGuest()
        app.verifiedUser()
        ask("شنو شروط مكافأة نهاية الخدمة؟")
        app.see("ما كدرت أوصل للخادم", sub = true)
        app.tap("كمّل بالحاسبة الموجّهة")
        app.see("هلا بيك! أني ناطور. نبدأ باختيار صنفك:")
    }
}
