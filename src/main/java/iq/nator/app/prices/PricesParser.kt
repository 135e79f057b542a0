/*
 * Turns a raw JSON prices payload into a Prices value. It returns null when the text is not a JSON
 * object, lacks a true "ok" flag, or has neither a "usd" nor a "gold" section. Fields are read
 * through two helpers that turn JSON null, missing or non-numeric values into null.
 */
package iq.nator.app.prices

import org.json.JSONObject

object PricesParser {

    fun parse(raw: String): Prices? {
        // Any construction failure, including array text or malformed JSON, ends parsing with
        // null.
        val json = try {
            JSONObject(raw)
        } catch (e: Exception) {
            return null
        }
        // A missing "ok" counts as false, so the payload is rejected.
        if (!json.optBoolean("ok", false)) return null

        val usdJson = json.optJSONObject("usd")
        val usd = usdJson?.let {
            UsdPrices(
                per100 = it.optRoundedLong("per100"),
                officialPer100 = it.optRoundedLong("officialPer100"),
                source = it.optNonBlankString("source"),
                sourceUrl = it.optNonBlankString("sourceUrl"),
                updatedText = it.optNonBlankString("updatedText"),
            )
        }
        val goldJson = json.optJSONObject("gold")
        val gold = goldJson?.let {
            GoldPrices(
                gram21Sell = it.optRoundedLong("gram21Sell"),
                gram21Buy = it.optRoundedLong("gram21Buy"),
                mithqal21Sell = it.optRoundedLong("mithqal21Sell"),
                mithqal21Buy = it.optRoundedLong("mithqal21Buy"),
                ounceUsd = if (it.isNull("ounceUsd")) null
                else it.optDouble("ounceUsd").takeUnless(Double::isNaN),
                source = it.optNonBlankString("source"),
                sourceUrl = it.optNonBlankString("sourceUrl"),
                updatedText = it.optNonBlankString("updatedText"),
            )
        }

        // A payload with "ok" true but no usable section is treated like a bad payload.
        if (usd == null && gold == null) return null
        return Prices(
            fetchedAt = json.optNonBlankString("fetchedAt"),
            usd = usd,
            gold = gold,
            stale = json.optBoolean("stale", false),
        )
    }

    /**
     * Whitespace-only text also becomes null, so callers never see blank strings.
     */
    private fun JSONObject.optNonBlankString(name: String): String? {
        if (isNull(name)) return null
        return optString(name).takeIf(String::isNotBlank)
    }

    /**
     * The value is rounded to the nearest whole number, so 1475.5 becomes 1476 and 1475.4 becomes
     * 1475.
     */
    private fun JSONObject.optRoundedLong(name: String): Long? {
        if (isNull(name)) return null
        val value = optDouble(name)
        return if (value.isNaN()) null else Math.round(value)
    }
}
