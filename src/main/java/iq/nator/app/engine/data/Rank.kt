package iq.nator.app.engine.data

/**
 * رتبة باسمها وراتبها الاسمي بالدينار، وهل هي رتبة ضابط.
 */
data class Rank(val name: String, val nominal: Long, val officer: Boolean)
