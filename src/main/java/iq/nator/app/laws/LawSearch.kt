/*
 * Both the query and each article go through the same normalize step, so spelling variants compare
 * equal; search then scans every article of every law and ranks the matches.
 */
package iq.nator.app.laws

/**
 * Offline Arabic law search. Strips harakat and tatweel, normalizes
 * alef/yeh/teh-marbuta and Arabic-Indic digits, requires ALL terms to
 * appear (AND), ranks by how many terms match the ref+title.
 */
object LawSearch {
    /**
     * Digits map by offset from '٠', so '٣' becomes '3'; only the ends are trimmed.
     */
    fun normalize(s: String): String {
        val sb = StringBuilder(s.length)
        for (ch in s) {
            when (ch) {
                'ـ' -> Unit                                  // tatweel
                in '\u064B'..'\u065F' -> Unit                // harakat
                'إ', 'أ', 'آ', 'ٱ' -> sb.append('ا')
                'ى' -> sb.append('ي')
                'ة' -> sb.append('ه')
                in '٠'..'٩' -> sb.append(('0' + (ch - '٠')))
                else -> sb.append(ch.lowercaseChar())
            }
        }
        return sb.toString().trim()
    }

    fun search(laws: List<Law>, query: String, limit: Int = 60): List<LawHit> {
        // An empty or all-whitespace query gives no terms and returns an empty list.
        val terms = normalize(query).split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (terms.isEmpty()) return emptyList()
        val hits = mutableListOf<Pair<Int, LawHit>>()
        for (law in laws) {
            for (a in law.articles) {
                val refT = normalize("${a.ref} ${a.title}")
                val blob = normalize(
                    "${law.title} ${law.number} ${a.section} ${a.ref} ${a.title} ${a.text}"
                )
                // Terms match as substrings anywhere in the article, its section or the law's
                // title and number.
                if (!terms.all { it in blob }) continue
                val score = terms.count { it in refT }
                hits += score to LawHit(law, a)
            }
        }
        // The sort is stable, so equal scores keep law and article order.
        return hits.sortedByDescending { it.first }.take(limit).map { it.second }
    }
}
