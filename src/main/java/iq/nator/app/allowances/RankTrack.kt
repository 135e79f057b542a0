package iq.nator.app.allowances

/** مقارنة مفرداتية داخل شريحة واحدة. الزيادات اسمية. */
data class RankTrack(
    val title: String,
    val source: String,
    val promotions: List<Promotion>,
    val ranks: List<Pair<String, Long>>
)
