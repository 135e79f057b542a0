package iq.nator.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import iq.nator.app.ui.theme.NatorColors
import iq.nator.app.ui.theme.NatorType

/**
 * Static list row; the class only holds the colours the delegated composable body reads.
 */
internal class HeadingItem(
    private val colors: NatorColors,
) : @Composable LazyItemScope.() -> Unit by {
    Text(
        text = "راتبك التقاعدي",
        color = colors.onCanvas,
        style = NatorType.heading,
    )
}
