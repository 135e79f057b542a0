package iq.nator.app

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.rules.ActivityScenarioRule

/** Shared user steps for the job tests: MainActivity driven through what the screen shows. */
typealias App = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

const val PASSWORD = "secret1"
const val ASK_OPEN = "الأرقام النهائية من الحاسبة المدمجة فقط، مو من الشات."

fun uniqueEmail(domain: String = "mail.com") = "u${System.nanoTime()}@$domain"

/** Waits (real time too, for the server and Dispatchers.IO) until [text] is on screen. */
fun App.see(text: String, sub: Boolean = false) = waitUntil(20_000) { has(text, sub) }

/** Taps the last node showing [text] (chips follow the echoed answers), scrolled into view. */
fun App.tap(text: String) {
    see(text)
    val node = onAllNodesWithText(text).onLast()
    runCatching { node.performScrollTo() }
    node.performClick()
}

/** Types a number into the guided chat's field and sends it. */
fun App.type(value: String) {
    fill(value)
    onNodeWithContentDescription("إرسال").performClick()
}

/** Starts on the tabs as a guest, signing out whoever an earlier test of the class left in. */
fun App.asGuest() {
    passOnboarding()
    tap("حول")
    if (has("حسابي")) {
        tap("حسابي")
        tap("تسجيل الخروج")
    }
    see("سجّل دخول أو أنشئ حساب")
}

/** As a guest: signs up [email] from the About tab, which then shows it. */
fun App.signUp(email: String) {
    tap("حول")
    tap("سجّل دخول أو أنشئ حساب")
    tap("ماعندك حساب؟ أنشئ حساب")
    fill(email, PASSWORD, PASSWORD)
    tap("أنشئ الحساب")
    see(email)
}

/** Signs up a new account, verifies it from the ask wall and leaves the ask panel open. */
fun App.verifiedUser() {
    signUp(uniqueEmail())
    tap("المحادثة")
    tap("سؤال حر")
    tap("تحققت من بريدي")
    see(ASK_OPEN)
}

/** The guided military path (federal police officer, typed hazard, no transport) to a result card. */
fun App.toResult() {
    listOf("شرطة اتحادية", "ضابط", "نقيب", "لا", "لا", "نعم").forEach { tap(it) }
    type("500000")
    tap("ما أستلم")
    type("20")
    listOf("ما أكو", "نفس الجدول", "ما عندي", "بكالوريوس", "ما أعيل أحد", "بالسن القانونية",
        "ما أريد أحدد", "أعزب", "تخطي").forEach { tap(it) }
    see("مشاركة النتيجة")
}
