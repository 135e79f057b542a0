/*
 * Checks three content screens, each launched through ActivityScenario with an empty compose rule:
 * the law library and its two searches, the allowance tables for officers, enlisted ranks and
 * civil grades, and the user guide rendered from markdown. The tall h1600dp window lets most of
 * each list fit on screen. civilTablesOnNarrowScreen overrides it with a 320dp width and native
 * graphics, so text layout reports real line counts. Every test closes its scenario through use.
 */
package iq.nator.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Laws, allowances, guide. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class ContentJobsTest {
    @get:Rule val ui = createEmptyComposeRule()

    /**
     * The four titles, expected on the library list both before opening a law and after coming
     * back.
     */
    private val laws = arrayOf(
        "قانون التقاعد الموحد", "قانون الخدمة والتقاعد العسكري",
        "قانون الخدمة والتقاعد لقوى الأمن الداخلي", "قانون رواتب موظفي الدولة",
    )

    /** The library from laws.json, a law by sections, both searches, no result, back. */
    @Test fun laws() {
        ui.launchApp().use {
            ui.tab("القوانين")
            ui.shown(*laws)
            // The article counts split two and two: two laws have 6 articles and two have 4.
            ui.onAllNodesWithText("6 مادة").assertCountEquals(2)
            ui.onAllNodesWithText("4 مادة").assertCountEquals(2)

            // The library-wide search matches across all laws; tapping a hit opens that law's
            // screen, marked by the in-law search hint.
            ui.fill("نهاية الخدمة")
            ui.waitFor("5 نتيجة")
            ui.click("مقدار مكافأة نهاية الخدمة")
            ui.waitFor("ابحث داخل هذا القانون")
            ui.shown("قانون الخدمة والتقاعد العسكري", "6 مادة", "الفصل الأول — الخدمة والراتب المعتمد")
            ui.see("الفصل الثالث — الراتب الكامل")
            ui.see("رواتب المراتب")

            // fill writes into the first text field, which on the law screen is the in-law search,
            // so only this law's matches are counted.
            ui.fill("الراتب الكامل")
            ui.waitFor("2 نتيجة") // the library holds 4
            // A term absent from this law gives the empty state rather than an empty list.
            ui.fill("غياب")
            ui.waitFor("لا توجد نتائج")

            // Back restores the library's search hint and all four titles.
            ui.onNodeWithContentDescription("رجوع لقائمة القوانين").performClick()
            ui.waitFor("ابحث برقم المادة أو كلمة (غياب، مكافأة...)")
            ui.shown(*laws)
        }
    }

    /** Officers, enlisted interior and army, civil grades; chips, cards, tables, sources. */
    @Test fun allowances() {
        ui.launchApp().use {
            ui.tab("العلاوات")
            // The first officer rank is selected by default; the difference shown is 362,000 −
            // 296,000 = 66,000.
            ui.shown("● ملازم", "رتبتك: ملازم — 296,000 دينار", "الرتبة التالية: ملازم أول — 362,000 دينار", "+ 66,000 دينار")
            ui.see("الضباط (داخلية وجيش) — كل الفروقات")
            ui.see("ملازم ← ملازم أول")
            ui.see("المصدر: جدول وزارة الداخلية المعتمد", substring = true)
            ui.see("لواء")
            // The top rank has no next rank, so the card shows the top-of-table message instead.
            ui.click("لواء")
            ui.see("هذي أعلى رتبة بالجدول؛ ما أكو رتبة بعدها.")
            ui.shown("● لواء", "رتبتك: لواء — 1,500,000 دينار")

            // Enlisted starts on the interior table; the army chip swaps both the table and its
            // source line.
            ui.click("منتسبون")
            ui.see("رتبتك: شرطي — 164,000 دينار")
            ui.shown("الرتبة التالية: شرطي أول — 180,000 دينار")
            ui.see("منتسبو الداخلية — كل الفروقات")
            ui.click("جيش")
            ui.see("الرتبة التالية: جندي أول — 180,000 دينار")
            ui.see("منتسبو الجيش — كل الفروقات")
            ui.see("المصدر: جدول مفردات الجيش", substring = true)

            // With the civil scale, the first grade is the top, so its card has no promotion.
            ui.click("مدنيون")
            ui.see("الدرجة الأولى: من 910,000 دينار إلى 1,110,000 دينار", substring = true)
            ui.shown("هذي أعلى درجة بالسلّم.")
            // Picking the tenth grade shows its promotion to stage 1 of the ninth grade and a
            // 40,000 difference.
            ui.click("العاشرة")
            ui.see("الترقية للدرجة التاسعة (من المرحلة 1) — 210,000 دينار")
            ui.shown("+ 40,000 دينار")
            ui.see("الدرجة العاشرة م11 ← الدرجة التاسعة م1")
            ui.see("الدرجة العاشرة ← الدرجة التاسعة")
            ui.see("المصدر: سلّم الرواتب المعدّل", substring = true)
        }
    }

    /** Allowances on a 320dp phone: the civil tables' long labels wrap and every figure keeps one line. */
    @Test @Config(qualifiers = "w320dp-h2400dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun civilTablesOnNarrowScreen() {
        ui.launchApp().use {
            ui.tab("العلاوات")
            ui.click("مدنيون")
            // Scrolling to the last row of each civil table brings its rows on screen before they
            // are measured.
            listOf("الدرجة الثانية م11 ← الدرجة الأولى م1", "الدرجة الثانية ← الدرجة الأولى").forEach { last ->
                ui.see(last)
                // Every node containing "+ " is a figure cell; at least nine must be found, so the
                // check cannot pass on an empty set.
                val figures = ui.onAllNodesWithText("+ ", substring = true).fetchSemanticsNodes()
                assertTrue(figures.size >= 9)
                figures.forEach { node ->
                    val layout = mutableListOf<TextLayoutResult>()
                    // GetTextLayoutResult fills the list with the node's current layout; one line
                    // means the figure did not wrap, and the node's text names the failing figure.
                    node.config[SemanticsActions.GetTextLayoutResult].action!!(layout)
                    assertEquals(node.config[SemanticsProperties.Text].toString(), 1, layout[0].lineCount)
                }
            }
        }
    }

    /** The guide from user-guide.md (from the Chat tab's icon), then back. */
    @Test fun guide() {
        ui.launchApp().use {
            // The guide icon's description equals the guide's title, so waiting for that text
            // finds the opened screen.
            ui.onNodeWithContentDescription("شلون تستعمله؟").performClick()
            ui.waitFor("شلون تستعمله؟")
            // ## and ### headings, a paragraph with its ** marks gone, numbered and bulleted lines.
            ui.shown("المحادثة", "احسب راتبك", "القوانين", "العلاوات", "تذكيراتي", "حول", "1.", "5.")
            ui.shown("أعلى الشاشة زرّان: احسب راتبك للحاسبة الموجّهة، وسؤال حر للأسئلة عن القوانين.")
            ui.shown("اختر صنفك: شرطة اتحادية، حرس الحدود، الرد السريع، شرطة محلية، الجيش، أو موظف مدني.")
            ui.shown("الشات الذكي يحتاج حساباً ببريد موثّق.")
            ui.onNodeWithText("دليل ناطور", substring = true).assertDoesNotExist()

            ui.onNodeWithContentDescription("رجوع").performClick()
            // The title disappearing marks the guide closed, and the chat tab's header and buttons
            // are back.
            ui.waitGone("شلون تستعمله؟")
            ui.shown("ناطور", "احسب راتبك", "سؤال حر")
        }
    }
}
