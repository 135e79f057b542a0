/*
 * Shows a muted one-line summary above the search results: a fixed Arabic hint when nothing
 * matched, and otherwise the hit count.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import iq.nator.app.laws.LawHit
import iq.nator.app.ui.theme.NatorColors
import iq.nator.app.ui.theme.NatorType

@Composable
private fun LazyItemScope.SearchResultsSummary(hits: List<LawHit>, c: NatorColors) {
    // For example, 3 hits give "3 نتيجة", while an empty list shows the hint instead of "0".
    val summary = if (hits.isEmpty()) {
        "ما لقيت نتيجة. جرّب كلمة ثانية أو رقم مادة."
    } else {
        "${hits.size} نتيجة"
    }
    Text(
        text = summary,
        color = c.onCanvasMuted,
        style = NatorType.label,
    )
}
