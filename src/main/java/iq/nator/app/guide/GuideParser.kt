package iq.nator.app.guide

/**
 * Minimal markdown parser for the guide: skips lines until the first `## `
 * and parses ## / ### / - / numbered blocks plus **bold** inline spans.
 */
object GuideParser {
    fun parse(md: String): List<GuideBlock> {
        val out = mutableListOf<GuideBlock>()
        var started = false
        // "12. Step" yields Numbered(12, "Step"); a digit run with no dot and space after it stays
        // a paragraph.
        val numbered = Regex("""^(\d+)\.\s+(.*)""")
        for (rawLine in md.lines()) {
            // Trimming drops indentation, so nested bullets come out flat.
            val line = rawLine.trim()
            if (line.isEmpty()) continue
            if (!started) {
                // Everything before the first "## " line is dropped, including "### " lines;
                // without one the result is empty.
                if (line.startsWith("## ")) started = true else continue
            }
            out += when {
                line.startsWith("### ") -> GuideBlock.H3(line.removePrefix("### "))
                line.startsWith("## ") -> GuideBlock.H2(line.removePrefix("## "))
                line.startsWith("- ") -> GuideBlock.Bullet(line.removePrefix("- "))
                // A paragraph is the fallback, so "-item" with no space is kept as plain text.
                numbered.matches(line) -> {
                    val m = numbered.matchEntire(line)!!
                    GuideBlock.Numbered(m.groupValues[1].toInt(), m.groupValues[2])
                }
                else -> GuideBlock.Para(line)
            }
        }
        return out
    }

    /** Split `**bold**` runs into (text, isBold) spans. */
    fun spans(text: String): List<Pair<String, Boolean>> =
        text.split("**").mapIndexedNotNull { i, s -> if (s.isEmpty()) null else s to (i % 2 == 1) }
}
