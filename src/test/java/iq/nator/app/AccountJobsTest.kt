package iq.nator.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign up, sign in, Google, verify, account screen. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    private fun openLogin() {
        app.tap("حول")
        app.tap("سجّل دخول أو أنشئ حساب")
    }

    /** As a guest: "المتابعة بحساب Google" with a new account from the picker; returns its e-mail. */
    private fun googleSignIn(): String {
        val google = uniqueEmail("gmail.com")
        System.setProperty("nator.googleAccount", google)
        app.asGuest()
        openLogin()
        app.tap("المتابعة بحساب Google")
        app.see(google)
        return google
    }

    @Test
    fun signUpChecksThenUnverifiedThenEmailInUse() {
        app.asGuest()
        openLogin()
        app.tap("ماعندك حساب؟ أنشئ حساب")
        app.fill("name@", "123", "456")
        app.tap("أنشئ الحساب")
        app.see("صيغة البريد مو صحيحة، تأكد منها.")
        app.see("كلمة السر ضعيفة، خليها 6 أحرف أو أرقام على الأقل.")
        app.see("كلمتا السر مو متطابقتين.")
        val email = uniqueEmail()
        app.fill(email, PASSWORD, PASSWORD)
        app.tap("أنشئ الحساب")
        app.see(email)
        app.tap("حسابي")
        app.see("غير موثّق — الشات الذكي مقفول لحد ما توثّق")
        app.tap("تسجيل الخروج")
        openLogin()
        app.tap("ماعندك حساب؟ أنشئ حساب")
        app.fill(email, PASSWORD, PASSWORD)
        app.tap("أنشئ الحساب")
        app.see("هذا الإيميل مسجّل مسبقاً — سجّل دخولك.")
        app.see("سجّل دخولك")
    }

    @Test
    fun signInChecksAndMessages() {
        val google = googleSignIn()
        app.asGuest()
        val email = uniqueEmail()
        app.signUp(email)
        app.asGuest()
        openLogin()
        app.tap("ادخل")
        app.see("اكتب البريد الإلكتروني.")
        app.see("اكتب كلمة السر.")
        app.fill(uniqueEmail(), PASSWORD)
        app.tap("ادخل")
        app.see("هذا الإيميل غير مسجّل — تأكد من الإيميل أو أنشئ حساباً جديداً.")
        app.see("أنشئ حساباً جديداً")
        app.fill(email, "wrong1")
        app.tap("ادخل")
        app.see("كلمة المرور غير صحيحة.")
        app.fill(google, PASSWORD)
        app.tap("ادخل")
        app.see("هذا الإيميل مسجّل بحساب Google — استعمل زر المتابعة بحساب Google.")
        app.fill(email, PASSWORD)
        app.tap("ادخل")
        app.see(email)
        System.clearProperty("nator.googleAccount")
    }

    @Test
    fun googleSignInOpensTheChat() {
        googleSignIn()
        app.tap("المحادثة")
        app.tap("سؤال حر")
        app.see(ASK_OPEN)
        System.clearProperty("nator.googleAccount")
    }

    @Test
    fun verifyResendThenCheck() {
        app.asGuest()
        app.signUp(uniqueEmail())
        app.tap("المحادثة")
        app.tap("سؤال حر")
        app.see("وثّق بريدك حتى يفتح الشات الذكي")
        app.tap("أعد إرسال رابط التوثيق")
        app.see("أرسلنا رابط التوثيق لبريدك. افتحه وبعدها اضغط «تحققت».")
        app.tap("تحققت من بريدي")
        app.see(ASK_OPEN)
    }

    @Test
    fun accountSignOutThenDeleteWithReauth() {
        val email = uniqueEmail()
        app.asGuest()
        app.signUp(email)
        app.tap("حسابي")
        app.see(email)
        app.tap("تسجيل الخروج")
        app.see("سجّل دخول أو أنشئ حساب")
        openLogin()
        app.fill(email, PASSWORD)
        app.tap("ادخل")
        app.see(email)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val reminders = FirebaseFirestore.getInstance().collection("users").document(uid).collection("reminders")
        reminders.document("rent").set(mapOf("kind" to "CUSTOM", "name" to "إيجار", "day" to 5L, "updatedAt" to 1L))
        System.setProperty("nator.auth.recentLoginSeconds", "0")
        app.tap("حسابي")
        app.tap("حذف الحساب")
        app.tap("احذف")
        app.see("أكّد هويتك")
        System.clearProperty("nator.auth.recentLoginSeconds")
        app.onNode(hasSetTextAction()).performTextReplacement(PASSWORD)
        app.tap("تأكيد")
        app.see("سجّل دخول أو أنشئ حساب")
        assertTrue(reminders.get().result.documents.isEmpty())
        openLogin()
        app.fill(email, PASSWORD)
        app.tap("ادخل")
        app.see("هذا الإيميل غير مسجّل — تأكد من الإيميل أو أنشئ حساباً جديداً.")
    }
}
