package iq.nator.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import iq.nator.app.ui.theme.NatorColors
import iq.nator.app.ui.theme.NatorType

/**
 * Placeholder row in the muted canvas colour and body style, not the heading style.
 */
internal class PaymentsEmptyItem(
    private val colors: NatorColors,
) : @Composable LazyItemScope.() -> Unit by {
    Text(
        text = "ما عندك دفعات بعد. أضف قسط أو إيجار أو أي موعد شهري.",
        color = colors.onCanvasMuted,
        style = NatorType.body,
    )
}
