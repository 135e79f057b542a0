/*
 * Checks how AskApi turns an HTTP status and body into typed results. An HttpPoster lambda
 * replaces the network: it records the URL and returns a fixed status and body, or throws to
 * simulate a connection failure.
 */
package iq.nator.app.ask

import java.io.IOException
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

class AskApiTest {
    private val urls = mutableListOf<String>()

    /**
     * Builds a fresh AskApi on the base URL for each call. urls collects every posted URL in
     * order.
     */
    private fun api(status: Int, body: String) = AskApi(HttpPoster { url, _ -> urls += url; status to body }, "http://h")
    /**
     * Throws IOException on every post. The API is expected to turn this into Network or Failed.
     */
    private val down = AskApi(HttpPoster { _, _ -> throw IOException("down") }, "http://h")

    @Test fun askMapsStatusAndBody() = runTest {
        suspend fun ask(status: Int, body: String) = api(status, body).ask("d", "سؤال")
        // The answer is trimmed and remaining is optional. A blank answer, or a body that is not
        // JSON, counts as a server error.
        assertEquals(AskResult.Answer("جواب", 3), ask(200, """{"answer":"  جواب ","remaining":3}"""))
        assertEquals(AskResult.Answer("جواب", null), ask(200, """{"answer":"جواب"}"""))
        assertEquals(AskResult.Server, ask(200, """{"answer":"  ","remaining":3}"""))
        assertEquals(AskResult.Server, ask(200, "<html>"))
        // For 429, the error field chooses which limit applies. A 429 body that cannot be read
        // falls back to GlobalLimit.
        assertEquals(AskResult.DailyLimit, ask(429, """{"error":"daily_limit"}"""))
        assertEquals(AskResult.GlobalLimit, ask(429, """{"error":"global_limit"}"""))
        assertEquals(AskResult.GlobalLimit, ask(429, "Too Many Requests"))
        assertEquals(AskResult.BadInput, ask(400, """{"error":"short"}"""))
        assertEquals(AskResult.Server, ask(500, ""))
        assertEquals(AskResult.Network, down.ask("d", "سؤال"))
        // The first recorded URL shows that /chat is appended to the base URL.
        assertEquals("http://h/chat", urls.first())
    }

    @Test fun bonusMapsStatusAndBody() = runTest {
        suspend fun bonus(status: Int, body: String) = api(status, body).bonus("d")
        assertEquals(BonusResult.Granted(7), bonus(200, """{"credit":7}"""))
        // Only a 429 with bonus_limit reports its credit. Any other 429, a bad body, a 500 or an
        // I/O failure gives Failed.
        assertEquals(BonusResult.LimitReached(5), bonus(429, """{"error":"bonus_limit","credit":5}"""))
        assertEquals(BonusResult.Failed, bonus(429, """{"error":"daily_limit","credit":5}"""))
        assertEquals(BonusResult.Failed, bonus(200, "oops"))
        assertEquals(BonusResult.Failed, bonus(500, "{}"))
        assertEquals(BonusResult.Failed, down.bonus("d"))
        assertEquals("http://h/bonus", urls.first())
    }
}
