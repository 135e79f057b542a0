package iq.nator.app.chat

import java.util.Locale

/** IQD formatting with Latin thousands separators, plus loose numeric parsing
 *  (tolerates commas, spaces, and Arabic digits). All display is en-US only. */
object Fmt {

    /** 1234567 -> "1,234,567" (en-US grouping, no currency symbol). */
    fun number(n: Long): String = String.format(Locale.US, "%,d", n)

    /** 1234567 -> "1,234,567 دينار" */
    fun money(n: Long): String = "${number(n)} دينار"

    /** Parse a money-ish string into a Long, or null. Accepts commas/spaces and
     *  Arabic-Indic digits (٠١٢٣٤٥٦٧٨٩); any other character yields null. */
    fun parseLong(s: String): Long? {
        // The `return null` exits parseLong itself because mapNotNull is inline, so any stray
        // character, including a minus sign, rejects the whole string.
        val cleaned = s.mapNotNull { ch ->
            when (ch) {
                in '٠'..'٩' -> '0' + (ch - '٠')            // Arabic digits -> Latin
                in '۰'..'۹' -> '0' + (ch - '۰')            // Extended Arabic digits
                ',', '\u066C', ' ' -> null                 // separators ignored
                else -> if (Character.isDigit(ch)) ch else return null
            }
        }.joinToString("")
        // Empty or separator-only input, and values beyond Long range, give null.
        return cleaned.toLongOrNull()
    }
}
