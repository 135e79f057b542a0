package iq.nator.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.test.core.app.ActivityScenario
import com.google.android.gms.ads.AdView
import iq.nator.app.account.Accounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** About, the banner ad. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AboutJobsTest {
    @get:Rule val ui = createEmptyComposeRule()

    /** The colour the app paints its canvas with (top-left pixel of the window). */
    private fun ActivityScenario<MainActivity>.canvas(): Int {
        var pixel = 0
        onActivity {
            val v = it.window.decorView
            val shot = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            v.draw(Canvas(shot))
            pixel = shot.getPixel(2, 2)
        }
        return pixel
    }

    /** The theme row of [label] holds the one check mark. */
    private fun marked(label: String) {
        ui.onNode(hasText(label) and hasText("✓")).assertIsSelected()
        ui.onAllNodesWithText("✓").assertCountEquals(1)
    }

    /** Account status and buttons, theme stored and applied, the guide button. */
    @Test fun about() {
        var app = ui.launchApp()
        ui.tab("حول")
        ui.shown("أنت ضيف. الحاسبة والقوانين مجانية بدون حساب؛ الحساب للشات الذكي ومزامنة التذكيرات.")
        ui.click("سجّل دخول أو أنشئ حساب")
        ui.waitFor("تسجيل الدخول")
        ui.onNodeWithContentDescription("رجوع").performClick()
        runBlocking { Accounts.repo.signUp("about@example.com", "secret123") }
        ui.waitFor("about@example.com")
        ui.click("حسابي")
        ui.waitFor("البريد")
        ui.onNodeWithContentDescription("رجوع").performClick()
        ui.waitFor("about@example.com")

        marked("نهاري")
        assertEquals(0xFFF6F1E7.toInt(), app.canvas())
        ui.click("الناطور الذهبي")
        ui.waitUntil(5_000) { app.canvas() == 0xFF0B1B2A.toInt() }
        marked("الناطور الذهبي")
        app.close()

        app = ui.launchApp()
        assertEquals(0xFF0B1B2A.toInt(), app.canvas())
        ui.tab("حول")
        marked("الناطور الذهبي")
        ui.click("ليلي")
        ui.waitUntil(5_000) { app.canvas() == 0xFF0E1726.toInt() }
        marked("ليلي")

        ui.click("شلون تستعمله؟ (الدليل)")
        ui.waitFor("شلون تستعمله؟")
        app.close()
    }

    /** The banner («إعلان») under the Chat and Laws tabs only, and not while the keyboard is up. */
    @Test fun banner() {
        ui.launchApp().use { app ->
            fun banners(): List<String> {
                val found = mutableListOf<String>()
                fun walk(v: View) {
                    if (v is AdView && v.isShown && v.height > 0) found += v.text.toString()
                    if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
                }
                app.onActivity { walk(it.window.decorView) }
                return found
            }
            val tabs = listOf("المحادثة", "القوانين", "العلاوات", "الذهب والدولار", "تذكيراتي", "حول")
            for (t in tabs) {
                ui.tab(t)
                val expected = if (t == "المحادثة" || t == "القوانين") listOf("إعلان") else emptyList()
                assertEquals(t, expected, banners())
            }

            // The keyboard up hides it; down brings it back.
            ui.tab("القوانين")
            fun keyboard(up: Boolean) = app.onActivity {
                val ime = WindowInsetsCompat.Type.ime()
                val insets = WindowInsetsCompat.Builder()
                    .setInsets(ime, Insets.of(0, 0, 0, if (up) 800 else 0)).setVisible(ime, up).build()
                ViewCompat.dispatchApplyWindowInsets((it.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0), insets)
            }
            keyboard(true)
            ui.waitForIdle()
            assertEquals(emptyList<String>(), banners())
            keyboard(false)
            ui.waitForIdle()
            assertEquals(listOf("إعلان"), banners())
        }
    }
}
