/*
 * Sends a JSON body by HTTP POST on the IO dispatcher and returns the status code paired with the
 * response text, which comes from the error stream for non-2xx replies.
 */
package iq.nator.app.ask

import java.net.HttpURLConnection
import java.net.URL
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [HttpPoster] backed by [java.net.HttpURLConnection]. A non-2xx status still
 * returns its body; only a thrown connect/IO failure propagates.
 */
object UrlPoster : HttpPoster {
    override suspend fun post(url: String, body: String): Pair<Int, String> =
        withContext(Dispatchers.IO) {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.connectTimeout = 10_000
                connection.readTimeout = 60_000
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                val status = connection.responseCode
                // Non-2xx replies put their body on errorStream, which may be null; the safe calls
                // turn that case into an empty string.
                val stream = if (status in 200..299) connection.inputStream else connection.errorStream
                val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
                status to text
            } finally {
                // Runs in finally, so the connection is released even when writing or reading
                // throws.
                connection.disconnect()
            }
        }
}
