package iq.nator.app.prices

/** Gold prices per gram / mithqal of 21 carat. Nulls when unknown. */
data class GoldPrices(
    val gram21Sell: Long?,
    val gram21Buy: Long?,
    val mithqal21Sell: Long?,
    val mithqal21Buy: Long?,
    val ounceUsd: Double?,
    val source: String?,
    val sourceUrl: String?,
    val updatedText: String?,
)
