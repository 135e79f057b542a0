/*
 * Exercises the guided salary chat in MainActivity: walking the wizard to a result and restarting,
 * civil-employee input checks, sharing the result, and how often the interstitial appears. Every
 * test passes onboarding first, and most reach a result through toResult, which answers the
 * federal-police officer path with a typed hazard pay of 500000. The share test compares the sent
 * text with ResultText.share applied to the Result message held by the activity's ChatViewModel.
 * The ad test reads the InterstitialAd.shownCount counter.
 */
package iq.nator.app

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.interstitial.InterstitialAd
import iq.nator.app.chat.ChatMessage
import iq.nator.app.chat.ChatViewModel
import iq.nator.app.chat.ResultText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

/** Guided calculator, share, interstitial. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    /**
     * The greeting that opens the guided chat, so seeing it marks a fresh or restarted
     * conversation.
     */
    private val firstQuestion = "هلا بيك! أني ناطور. نبدأ باختيار صنفك:"

    @Test
    fun militaryWizardToResultThenRestart() {
        app.passOnboarding()
        app.see(firstQuestion)
        app.toResult()
        app.see("الراتب التقاعدي")
        app.tap("سؤال حر")
        // The context line sums up the answers toResult gave: the typed 500000 as hazard pay and 0
        // transport from the "not received" chip.
        app.see("سياقك: شرطة اتحادية • نقيب • المضاعفة: لا • خطورة 500,000 ونقل 0")
        app.tap("احسب راتبك")
        app.onNodeWithContentDescription("ابدأ من جديد").performClick()
        app.see(firstQuestion)
        // A restart clears both the result card and the earlier answers.
        assertFalse(app.has("مشاركة النتيجة") || app.has("نقيب"))
    }

    @Test
    fun civilGradeStageAndVoluntaryBlock() {
        app.passOnboarding()
        listOf("موظف مدني", "الدرجة السابعة", "5").forEach { app.tap(it) }
        app.see("المرحلة 5 — راتبي الاسمي", sub = true)
        app.type("10")
        listOf("ما أكو", "نفس الجدول", "ما عندي", "بكالوريوس", "ما أعيل أحد", "بطلبي").forEach { app.tap(it) }
        // 15 is rejected as an age outside 18 to 90, and the field stays open for another value.
        app.type("15")
        app.see("اكتب عمرك بالأرقام من 18 إلى 90", sub = true)
        app.type("40")
        // 40 is a valid age, but voluntary retirement needs 50, so the flow stops with this block
        // and no result card.
        app.see("تقاعد الموظف المدني بطلبه (الاختياري) يشترط عمر 50 سنة", sub = true)
        assertFalse(app.has("مشاركة النتيجة"))
    }

    @Test
    fun shareSendsTheResultText() {
        app.passOnboarding()
        app.toResult()
        app.tap("مشاركة النتيجة")
        // Robolectric records the started intent: the share is an ACTION_SEND wrapped in a
        // chooser.
        val chooser = Shadows.shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Reads the ViewModel from the activity's own store, so the expected text is built from
        // the input and result actually shown.
        val shown = ViewModelProvider(app.activity)[ChatViewModel::class.java].messages
            .filterIsInstance<ChatMessage.Result>().single()
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals(ResultText.share(shown.input, shown.result), text)
        assertTrue(text.contains("حاسبة ناطور — الراتب التقاعدي"))
    }

    @Test
    fun interstitialOnceAfterResult() {
        app.passOnboarding()
        app.toResult()
        // Advances the compose clock past the delay before the ad; waitUntil then also gives the
        // ad real time to load.
        app.mainClock.advanceTimeBy(2_000)
        app.waitUntil(10_000) { InterstitialAd.shownCount == 1 }
        app.tap("احسب مرة ثانية")
        app.toResult()
        app.mainClock.advanceTimeBy(2_000)
        app.waitForIdle()
        // A second result in the same activity must not show another interstitial, so the count
        // stays at 1.
        assertEquals(1, InterstitialAd.shownCount)
    }
}
