/*
 * Draws a full-screen placeholder: a top bar carrying the title sits above a centred block with a
 * circled icon, a headline, the body text and an outlined status tag. Colours come from
 * Nator.colors and text styles from NatorType, so the screen follows the active theme. Callers
 * supply only the title, icon and body, and every other label is fixed.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import iq.nator.app.ui.NatorTopBar
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorShapes
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing

@Composable
internal fun ComingSoonScreen(title: String, icon: ImageVector, body: String) {
    val c = Nator.colors
    Column(
        Modifier
            .fillMaxSize()
            .background(c.canvas),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NatorTopBar(title = title)
        // weight(1f) gives this column all the height left below the top bar, so
        // Arrangement.Center centres the content in that remainder and not on the whole screen.
        Column(
            Modifier
                .weight(1f)
                .fillMaxSize()
                .padding(horizontal = Spacing.xxl),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A 112dp circle around a 56dp icon leaves a 28dp band of brandTint on each side.
            Box(
                Modifier
                    .size(112.dp)
                    .background(c.brandTint, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // With a null content description, accessibility services skip the icon, and the
                // headline carries the meaning.
                Icon(icon, null, Modifier.size(56.dp), tint = c.brandText)
            }
            Column(
                Modifier.padding(top = Spacing.xl),
                verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The title is repeated with a fixed Arabic suffix after an em dash, so a title
                // "X" renders as "X — قريباً".
                Text(
                    "$title — قريباً",
                    color = c.onCanvas,
                    textAlign = TextAlign.Center,
                    style = NatorType.title,
                )
                Text(
                    body,
                    color = c.onCanvasMuted,
                    textAlign = TextAlign.Center,
                    style = NatorType.body,
                )
            }
            // The order of the modifiers matters here. The first padding falls outside the border
            // as a top gap, and the second falls inside it to inset the text. c.onCanvasMuted is
            // passed positionally as the colour.
            Text(
                "قيد التجهيز",
                Modifier
                    .padding(top = Spacing.xl)
                    .border(1.dp, c.outline, NatorShapes.small)
                    .padding(horizontal = Spacing.lg, vertical = Spacing.sm),
                c.onCanvasMuted,
                style = NatorType.label,
            )
        }
    }
}
