/*
 * Checks three text helpers against fixed Arabic inputs: LawSearch's normalizer and filtered,
 * ranked search, GuideParser's line-to-block and bold-span splitting, and AnswerText's markdown
 * flattening. The search cases share the fixture articles through find, which keeps only the
 * matched articles in result order.
 */
package iq.nator.app.laws

import iq.nator.app.ask.AnswerText
import iq.nator.app.guide.GuideBlock.*
import iq.nator.app.guide.GuideParser
import org.junit.Assert.assertEquals
import org.junit.Test

/** LawSearch, GuideParser and AnswerText: the text rules. */
class TextRulesTest {
    /**
     * a1's text has a kasra, a2's title has a tatweel and b1's reference uses Arabic-Indic digits,
     * so all three matches depend on normalize.
     */
    private val a1 = Article("الباب الأول", "المادة 1", "التعريفات", "تُصرف مكافأة نهاية الخِدمة")
    private val a2 = Article("الباب الأول", "المادة 2", "مكافأة نهاية الخـدمة", "راتب كامل × 12")
    private val b1 = Article("الباب الثاني", "المادة ٣٥", "الحد الأدنى", "لا يقل الراتب عن الحد")
    private val laws = listOf(Law("a", "قانون التقاعد", "9", "", listOf(a1, a2)), Law("b", "قانون آخر", "26", "", listOf(b1)))
    private fun find(q: String, limit: Int = 60) = LawSearch.search(laws, q, limit).map { it.article }

    @Test fun normalizeFoldsArabicVariants() {
        // Outer spaces are trimmed, harakat and tatweel are dropped, and the alef with hamza below
        // folds to bare alef.
        assertEquals("الغاء", LawSearch.normalize(" إِلْغَـاء "))
        assertEquals("ااا ا", LawSearch.normalize("أآٱ إ"))
        // Alef maqsura becomes yeh, teh marbuta becomes heh, Arabic-Indic digits become ASCII and
        // Latin letters are lower-cased.
        assertEquals("مستشفي مكافاه 35 abc", LawSearch.normalize("مستشفى مكافأة ٣٥ ABC"))
    }

    @Test fun searchNeedsAllTermsAndRanksByRefAndTitle() {
        // Harakat/tatweel in the text, alef and teh marbuta in the query; a2 has both terms in its title.
        assertEquals(listOf(a2, a1), find("مكافاه الخدمة"))
        // Each term matches some article, but no single article has both, so the result is empty.
        assertEquals(emptyList<Article>(), find("مكافأة الأدنى"))
        // The ASCII 35 in the query matches b1's Arabic-Indic reference after normalization.
        assertEquals(listOf(b1), find("المادة 35"))
        // Law title/number count for the filter but not the rank; equal scores keep source order.
        assertEquals(listOf(a1, a2), find("التقاعد"))
        assertEquals(listOf(a1, a2, b1), find("المادة"))
        // The limit cuts the list after ranking.
        assertEquals(listOf(a1, a2), find("المادة", limit = 2))
        assertEquals(emptyList<Article>(), find("   "))
    }

    @Test fun guideParserBlocks() {
        // The H3 before the first H2 is skipped. A bullet needs a space after the dash, and a
        // numbered item needs a dot and then a space; any other line is a paragraph. Blank lines
        // vanish, and an indented bullet loses its indent.
        val md = "مقدمة\n### قبل\n## الأول\n### فرع\n- نقطة **مهم**\n-item\n12. خطوة\n12.x\n\n    - داخلي\nنص"
        assertEquals(listOf(H2("الأول"), H3("فرع"), Bullet("نقطة **مهم**"), Para("-item"), Numbered(12, "خطوة"),
            Para("12.x"), Bullet("داخلي"), Para("نص")), GuideParser.parse(md))
        // With no H2 at all, every line comes before the first section, so nothing is returned.
        assertEquals(emptyList<Any>(), GuideParser.parse("### فقط\n- نقطة"))
        // Text between ** pairs is flagged bold, and the spaces around it stay in the plain spans;
        // the next case shows that no empty spans are added at either end.
        assertEquals(listOf("أ " to false, "ب" to true, " ج" to false), GuideParser.spans("أ **ب** ج"))
        assertEquals(listOf("ب" to true), GuideParser.spans("**ب**"))
    }

    @Test fun answerTextFlattensMarkdown() {
        val raw = "### عنوان\n**مهم** و __خط__\n* أولاً\n   - ثانياً\n**- عريض**\n\n\n\n  نهاية  \n"
        // Heading hashes and bold and underline markers go. '*' or '-' bullets at any indent, even
        // inside bold, become '•'. Runs of blank lines shrink to one, and only the end is trimmed,
        // so the last line keeps its leading spaces.
        assertEquals("عنوان\nمهم و خط\n• أولاً\n• ثانياً\n• عريض\n\n  نهاية", AnswerText.clean(raw))
    }
}
