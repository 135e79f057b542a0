package iq.nator.app.chat

/** A quick-reply button: [label] is shown, [value] is what the flow receives. */
data class Chip(val label: String, val value: String)
