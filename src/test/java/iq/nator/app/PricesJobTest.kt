package iq.nator.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Gold and dollar prices. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class PricesJobTest {
    @get:Rule val ui = createEmptyComposeRule()

    private val notice = "تعذّر التحديث — المعروض آخر نسخة محفوظة على جهازك."

    /** Each launch is a new activity, so a new view model reads nator.pricesUrl. */
    private fun open(url: String) = run {
        System.setProperty("nator.pricesUrl", url)
        ui.launchApp().also { ui.tab("الذهب والدولار") }
    }

    @Test fun prices() {
        val served = System.getProperty("nator.pricesUrl")
        val doc = File("stubs/server/prices.json").readText()

        // No cache and no feed: the empty error; its retry fetches once the feed is up.
        val port = ServerSocket(0).use { it.localPort }
        var body = doc.replace("\"stale\": false", "\"stale\": true")
        lateinit var feed: HttpServer
        open("http://127.0.0.1:$port/prices").use {
            ui.waitFor("لا اتصال")
            feed = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            feed.createContext("/prices") { ex ->
                val bytes = body.toByteArray()
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            feed.start()
            ui.click("إعادة المحاولة")
            ui.waitFor("147,250")
            // A stale document tags both cards; a refresh brings the new figures untagged.
            ui.onAllNodesWithText("بيانات قديمة").assertCountEquals(2)
            body = doc.replace("147250", "150000")
            ui.onNodeWithContentDescription("تحديث").performClick()
            ui.waitFor("150,000")
            ui.onAllNodesWithText("بيانات قديمة").assertCountEquals(0)
        }
        feed.stop(0)

        // The local server's figures (stubs/server/prices.json).
        open(served).use {
            ui.waitFor("147,250")
            ui.shown("131,000", "\u200E+16,250", "535,000", "522,500", "107,000", "104,500", "2,650.4 دولار")
            ui.shown("المصدر: بورصة الدولار في بغداد", "تحديث المصدر: اليوم 12:30 ظهراً", "المصدر: سوق الذهب في بغداد")
            ui.onNodeWithText(notice).assertDoesNotExist()
        }

        // Feed unreachable: the saved copy with the offline notice and tags.
        open("http://127.0.0.1:1/prices").use {
            ui.waitFor(notice)
            ui.shown("147,250", "535,000")
            ui.onAllNodesWithText("قديمة").assertCountEquals(2)
            ui.onAllNodesWithText("حُفظت: ", substring = true).assertCountEquals(2)
        }
    }
}
