/*
 * Tests PricesParser's acceptance and rounding rules, then drives PricesRepository through a real
 * preferences DataStore in a temporary folder, with a scripted HttpGetter and a settable clock. A
 * successful refresh returns Fresh with the new parse stamped with the clock's time and caches it.
 * Every failure returns Failed with the entry cached before and leaves the cache unchanged.
 */
package iq.nator.app.prices

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class PricesTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Builds the smallest payload the parser accepts: ok true plus a usd section.
     */
    private fun doc(per100: Int) = """{"ok":true,"usd":{"per100":$per100}}"""

    @Test fun parserNeedsOkAndASectionAndRoundsFigures() {
        val p = PricesParser.parse("""{"ok":true,"stale":true,"fetchedAt":"2025-01-01",
            "usd":{"per100":146250.5,"officialPer100":131000.4,"source":"  ","sourceUrl":null,"updatedText":"اليوم"},
            "gold":{"gram21Sell":"abc","ounceUsd":2300.5,"source":"سوق"}}""")!!
        // 146250.5 rounds up to 146251 and 131000.4 down to 131000; a blank source and a null
        // sourceUrl both end up null.
        assertEquals(UsdPrices(146_251, 131_000, null, null, "اليوم"), p.usd)
        // A non-numeric gram21Sell becomes null without failing the parse, and ounceUsd keeps its
        // fraction.
        assertEquals(GoldPrices(null, null, null, null, 2300.5, "سوق", null, null), p.gold)
        assertEquals(true, p.stale)
        assertEquals("2025-01-01", p.fetchedAt)
        val goldOnly = PricesParser.parse("""{"ok":true,"gold":{},"fetchedAt":""}""")!!
        // An empty gold section is enough. A missing usd stays null, a missing stale reads as
        // false and an empty fetchedAt becomes null.
        assertEquals(listOf(null, false, null), listOf(goldOnly.usd, goldOnly.stale, goldOnly.fetchedAt))
        // Each of these is rejected: no ok flag, ok false, ok with no section, and a non-JSON
        // body.
        for (bad in listOf("""{"usd":{"per100":1}}""", """{"ok":false,"usd":{"per100":1}}""", """{"ok":true}""", "<html>"))
            assertNull(bad, PricesParser.parse(bad))
    }

    @Test fun refreshKeepsTheLastGoodCache() = runBlocking {
        // The DataStore runs in its own scope, which is cancelled at the end of the test.
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val cache = PricesCache(PreferenceDataStoreFactory.create(scope = scope,
            produceFile = { File(tmp.root, "x.preferences_pb") }))
        // The getter and clock lambdas read these variables, so reassigning them changes what the
        // next refresh sees.
        var reply: () -> Pair<Int, String> = { throw IOException("offline") }
        var now = 1_000L
        val repo = PricesRepository(cache, object : HttpGetter {
            override suspend fun get(url: String) = reply()
        }, "http://h/prices") { now }

        // With nothing cached yet, a failure carries null.
        assertEquals(RefreshResult.Failed(null), repo.refresh())
        reply = { 200 to doc(150_000) }
        val fresh = repo.refresh() as RefreshResult.Fresh
        assertEquals(listOf<Any?>(150_000L, 1_000L), listOf(fresh.prices.usd?.per100, fresh.savedAt))
        val good = PricesCache.Entry(fresh.prices, 1_000L)
        assertEquals(good, repo.cached())

        now = 2_000L
        // A thrown IOException, a 500, a 304 with a valid body, a 200 with HTML and a 200 with ok
        // false must each return the entry from time 1000 and keep it cached, not restamp it at
        // 2000.
        for (r in listOf<() -> Pair<Int, String>>({ throw IOException() }, { 500 to doc(1) }, { 304 to doc(2) },
            { 200 to "<html>" }, { 200 to """{"ok":false,"usd":{"per100":3}}""" })) {
            reply = r
            assertEquals(RefreshResult.Failed(good), repo.refresh())
            assertEquals(good, repo.cached())
        }
        // A 204 with a parseable body succeeds, while the 304 above failed, and the new entry
        // takes the clock's 2000.
        reply = { 204 to doc(160_000) }
        val newer = PricesParser.parse(doc(160_000))!!
        assertEquals(RefreshResult.Fresh(newer, 2_000L), repo.refresh())
        assertEquals(PricesCache.Entry(newer, 2_000L), repo.cached())
        scope.cancel()
    }
}
