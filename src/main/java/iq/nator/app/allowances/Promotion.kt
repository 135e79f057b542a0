package iq.nator.app.allowances

/** ترفيع واحد وزيادته من رتبة إلى التالية في الشريحة نفسها. */
data class Promotion(
    val from: String, val to: String,
    val fromNominal: Long, val toNominal: Long
) {
    /**
     * Signed difference, for example 500000 to 560000 gives 60000; a lower target gives a negative
     * value.
     */
    val diff get() = toNominal - fromNominal
}
