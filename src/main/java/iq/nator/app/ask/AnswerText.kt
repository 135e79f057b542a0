package iq.nator.app.ask

// Flattens lightweight markdown (**bold**, "* item", "### heading") into plain
// text: strips bold/underline markers, turns headings into plain lines and list
// items into dot bullets, and tidies whitespace — keeping the real content intact.
object AnswerText {

    fun clean(raw: String): String {
        // Inline markers are stripped before the line pass, even unpaired ones, so a bold-wrapped
        // line is judged by its real first character.
        val withoutInline = raw
            .replace("**", "")
            .replace("__", "")

        // Checks run on the left-trimmed line, but ordinary lines keep their original indentation.
        val lines = withoutInline.lines().map { original ->
            val line = original.trimStart()
            when {
                // "### Heading" -> "Heading"
                line.startsWith("#") -> line.trimStart('#').trim()
                // "* item" or "- item" -> "• item"
                line.startsWith("- ") || line.startsWith("* ") ->
                    "• " + line.drop(2)
                else -> original.trimEnd()
            }
        }

        // Runs of blank lines shrink to one, e.g. "a\n\n\n\nb" becomes "a\n\nb".
        return lines.joinToString("\n")
            .replace(Regex("\n{3,}"), "\n\n")
            .trim()
    }
}
