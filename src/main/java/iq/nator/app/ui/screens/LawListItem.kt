/*
 * Renders one law as a tappable card row in a lazy list: a rounded, bordered surface shows the
 * law's title, number and article count, with a trailing chevron. A tap anywhere on the row passes
 * the law back through onOpen, so the caller decides what opening it means. Colors come from the
 * passed NatorColors, while shape, type and spacing come from the theme objects.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import iq.nator.app.laws.Law
import iq.nator.app.ui.theme.NatorColors
import iq.nator.app.ui.theme.NatorShapes
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing

@Composable
private fun LazyItemScope.LawListItem(
    law: Law,
    c: NatorColors,
    onOpen: (Law) -> Unit,
) {
    // Modifier order matters here: clipping before background and clickable keeps the fill and the
    // ripple inside the rounded shape, and padding comes last so the padded area is also part of
    // the tap target.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(NatorShapes.medium)
            .background(c.surface)
            .border(1.dp, c.outline, NatorShapes.medium)
            .clickable(role = Role.Button) { onOpen(law) }
            .padding(Spacing.lg),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        // The weight(1f) gives the text column all leftover width, which keeps the chevron pinned
        // at the row's end.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = law.title,
                color = c.brandText,
                style = NatorType.heading,
            )
            Text(
                text = law.number,
                color = c.onCanvasMuted,
                style = NatorType.caption,
            )
            // The count is articles.size followed by a fixed Arabic suffix, so a law with 12
            // articles shows "12 مادة وحكم".
            Text(
                text = "${law.articles.size} مادة وحكم",
                color = c.onCanvasMuted,
                style = NatorType.caption,
            )
        }
        // The contentDescription is null because the icon is decorative and the whole row already
        // carries the button role.
        Icon(
            imageVector = Icons.Rounded.ChevronLeft,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = c.onCanvasMuted,
        )
    }
}
