/*
 * Builds a lazy-list row body that shows one fixed line of text in the canvas colour and the
 * heading text style.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import iq.nator.app.ui.theme.NatorColors
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing

/**
 * Only the colours are captured, and the returned lambda reads them each time it composes.
 */
internal fun PaymentsTitleItem(
    colors: NatorColors,
): @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "دفعاتي",
        modifier = Modifier.padding(top = Spacing.lg),
        color = colors.onCanvas,
        style = NatorType.heading,
    )
}
