package iq.nator.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import iq.nator.app.chat.DISCLAIMER
import iq.nator.app.chat.Fmt
import iq.nator.app.chat.Line
import iq.nator.app.chat.ResultText
import iq.nator.app.engine.Gratuity
import iq.nator.app.engine.PensionInput
import iq.nator.app.engine.PensionResult
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorShapes
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing

/** The guided result, in the same order as ResultText.share, with a share button. */
@Composable
fun ResultCard(input: PensionInput, result: PensionResult, onShare: () -> Unit) {
    val t = Nator.colors
    Column(
        Modifier
            .fillMaxWidth()
            .background(t.surface, NatorShapes.medium)
            .border(1.dp, t.outline, NatorShapes.medium)
            .padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Text("الراتب التقاعدي", color = t.brandText, style = NatorType.heading)
        Text(
            "القطاع: ${input.sector.label} · الخدمة المحتسبة: ${result.countedYears} سنة",
            color = t.onCanvasMuted,
            style = NatorType.caption,
        )
        if (result.eligibleForPension) {
            ResultText.lines(input, result).forEach { LineRow(it) }
        } else {
            Text("لا راتب تقاعدي (خدمة أقل من 15 سنة)", color = t.onCanvas, style = NatorType.bodyStrong)
            result.retirementBonus?.let {
                Text(
                    "المكافأة التقاعدية: ${Fmt.money(it)} (آخر راتب × 2 × ${result.countedYears})",
                    color = t.onCanvas,
                    style = NatorType.body,
                )
            }
        }
        ResultText.gratuityLine(result.gratuity)?.let { Text(it, color = t.onCanvas, style = NatorType.body) }
        // As in share(): the full-salary breakdown only backs a gratuity with a known amount.
        input.fullSalaryBreakdown
            ?.takeIf { result.gratuity is Gratuity.Due }
            ?.let { b -> ResultText.fullSalaryLines(b).forEach { LineRow(it) } }
        result.notes.forEach { Text("• ${ResultText.note(it)}", color = t.onCanvas, style = NatorType.body) }
        Text(DISCLAIMER, color = t.onCanvasMuted, style = NatorType.caption)
        SecondaryButton("مشاركة النتيجة", onShare)
    }
}

/** One breakdown line: title and amount on a row, the explanation under them; strong lines tinted. */
@Composable
private fun LineRow(line: Line) {
    val t = Nator.colors
    Column(
        Modifier
            .fillMaxWidth()
            .background(if (line.strong) t.brandTint else t.surface, NatorShapes.small)
            .padding(horizontal = Spacing.sm, vertical = Spacing.xs),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            Text(
                line.title,
                color = t.onCanvas,
                style = if (line.strong) NatorType.bodyStrong else NatorType.body,
                modifier = Modifier.weight(1f),
            )
            Text(
                Fmt.number(line.amount),
                color = if (line.strong) t.brandText else t.onCanvas,
                style = NatorType.bodyStrong,
            )
        }
        line.explain?.let { Text(it, color = t.onCanvasMuted, style = NatorType.caption) }
    }
}
