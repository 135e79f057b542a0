package iq.nator.app.chat

/** Bounds and display hint for a free-typed numeric step. */
data class NumericSpec(val min: Long, val max: Long, val hint: String, val unit: String = "")
