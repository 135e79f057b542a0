package iq.nator.app.ask

/**
 * Abstraction over a POST so [AskApi] can be tested with a fake.
 * [post] returns (httpStatus, responseBody).
 */
fun interface HttpPoster {
    /**
     * A fake can return any status and body without network access.
     */
    suspend fun post(url: String, body: String): Pair<Int, String>
}
