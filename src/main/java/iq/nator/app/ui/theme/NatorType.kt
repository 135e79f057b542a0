package iq.nator.app.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * Arabic-first type scale. The display and bodyStrong styles opt into
 * tabular digits.
 */
object NatorType {
    /**
     * Arguments are size and line height in sp: display is 40sp text on 48sp lines, with
     * equal-width digits.
     */
    val display = style(40, 48, FontWeight.Bold, tabular = true)
    val title = style(22, 30, FontWeight.SemiBold)
    val heading = style(18, 26, FontWeight.SemiBold)
    val body = style(17, 27, FontWeight.Normal)
    val bodyStrong = style(17, 27, FontWeight.Medium, tabular = true)
    val label = style(15, 20, FontWeight.Medium)
    val caption = style(13, 18, FontWeight.Normal)
}
