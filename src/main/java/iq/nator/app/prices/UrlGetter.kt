package iq.nator.app.prices

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The real [HttpGetter]: a plain `HttpURLConnection` GET, returning the body even on
 *  non-2xx responses (read from the error stream). */
object UrlGetter : HttpGetter {
    /**
     * Runs on Dispatchers.IO because the connection and the read both block. Timeouts, bad URLs
     * and IO failures are thrown to the caller rather than returned as a code.
     */
    override suspend fun get(url: String): Pair<Int, String> = withContext(Dispatchers.IO) {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 10_000
            conn.readTimeout = 20_000
            val code = conn.responseCode
            // errorStream can be null, for example when the response has no body. That null gives
            // an empty body.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val body = stream?.let { BufferedReader(InputStreamReader(it, Charsets.UTF_8)) }?.use { it.readText() }.orEmpty()
            code to body
        } finally {
            // Runs in finally, so a timeout or read failure still releases the connection.
            conn.disconnect()
        }
    }
}
