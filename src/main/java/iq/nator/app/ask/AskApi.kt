/*
 * Posts a device's question or bonus request as JSON through an HttpPoster and turns the status
 * and body into a sealed result. The base URL is the nator.askBase system property if set, else
 * ASK_BASE. An IOException becomes Network or Failed instead of propagating.
 */
package iq.nator.app.ask

import java.io.IOException
import org.json.JSONObject

// Client for the chat backend: pure transport + JSON parsing, with no storage or
// presentation logic, so it can be tested with a fake HttpPoster.
class AskApi(
    private val http: HttpPoster = UrlPoster,
    private val base: String = System.getProperty("nator.askBase") ?: ASK_BASE,
) {
    suspend fun ask(deviceId: String, question: String): AskResult {
        val body = JSONObject().put("deviceId", deviceId).put("question", question).toString()
        val (status, json) = try {
            http.post("$base/chat", body)
        } catch (e: IOException) {
            return AskResult.Network
        }
        // A body that is not JSON gives null rather than throwing, so the status alone still picks
        // the result.
        val obj = runCatching { JSONObject(json) }.getOrNull()
        return when {
            status == 200 -> {
                // A 200 with a missing or blank answer counts as Server, and remaining is null
                // when its key is absent.
                val answer = obj?.optString("answer")?.trim().orEmpty()
                if (answer.isEmpty()) AskResult.Server
                else AskResult.Answer(answer, if (obj?.has("remaining") == true) obj.optInt("remaining") else null)
            }
            // A 429 splits on the error field: daily_limit is this device's cap, and anything else
            // counts as GlobalLimit.
            status == 429 && obj?.optString("error") == "daily_limit" -> AskResult.DailyLimit
            status == 429 -> AskResult.GlobalLimit
            status == 400 -> AskResult.BadInput
            else -> AskResult.Server
        }
    }

    suspend fun bonus(deviceId: String): BonusResult {
        val body = JSONObject().put("deviceId", deviceId).toString()
        val (status, json) = try {
            http.post("$base/bonus", body)
        } catch (e: IOException) {
            return BonusResult.Failed
        }
        // Unlike ask, an unparsable body fails even on 200, and optInt gives 0 when credit is
        // missing.
        val obj = runCatching { JSONObject(json) }.getOrNull() ?: return BonusResult.Failed
        return when {
            status == 200 -> BonusResult.Granted(obj.optInt("credit"))
            status == 429 && obj.optString("error") == "bonus_limit" ->
                BonusResult.LimitReached(obj.optInt("credit"))
            else -> BonusResult.Failed
        }
    }
}
