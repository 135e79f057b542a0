package iq.nator.app.reminders

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Stable wire codec for reminders. Format per reminder, lines joined by `\n`, fields by `|`:
 * `id|KIND|enabled|day|amount|URLEncodedName|updatedAt`.
 * The name is encoded with [URLEncoder] and decoded with [URLDecoder]; lines that don't parse
 * are skipped.
 */
object ReminderCodec {
    /**
     * Only the name is URL-encoded. A null amount becomes an empty field, which toLongOrNull reads
     * back as null.
     */
    fun encode(list: List<Reminder>): String = list.joinToString("\n") { r ->
        listOf(
            r.id,
            r.kind.name,
            if (r.enabled) "1" else "0",
            r.day,
            r.amount ?: "",
            URLEncoder.encode(r.name, "UTF-8"),
            r.updatedAt,
        ).joinToString("|")
    }

    fun decode(raw: String?): List<Reminder> =
        if (raw.isNullOrBlank()) emptyList()
        else raw.lines().mapNotNull { line ->
            val p = line.split("|")
            // A 6-field line has no updatedAt. Any other count means a broken line, and it is
            // dropped.
            if (p.size != 6 && p.size != 7) return@mapNotNull null
            // An unknown KIND or a day outside 1..31 drops the whole line, not just that field.
            val kind = ReminderKind.entries.firstOrNull { it.name == p[1] } ?: return@mapNotNull null
            val day = p[3].toIntOrNull()?.takeIf { it in 1..31 } ?: return@mapNotNull null
            Reminder(
                id = p[0],
                kind = kind,
                name = URLDecoder.decode(p[5], "UTF-8"),
                day = day,
                amount = p[4].toLongOrNull(),
                enabled = p[2] == "1",
                updatedAt = p.getOrNull(6)?.toLongOrNull() ?: 0L, // absent in 6-field lines
            )
        }
}
