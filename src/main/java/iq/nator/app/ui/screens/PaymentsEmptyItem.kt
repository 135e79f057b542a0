/*
 * Builds a lazy-list row body that shows one fixed line of text, drawn in the muted canvas colour
 * and the body text style.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import iq.nator.app.ui.theme.NatorColors
import iq.nator.app.ui.theme.NatorType

internal fun PaymentsEmptyItem(
    colors: NatorColors,
): @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "ما عندك دفعات بعد. أضف قسط أو إيجار أو أي موعد شهري.",
        color = colors.onCanvasMuted,
        style = NatorType.body,
    )
}
