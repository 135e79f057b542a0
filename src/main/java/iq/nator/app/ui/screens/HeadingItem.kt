package iq.nator.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import iq.nator.app.ui.theme.NatorColors
import iq.nator.app.ui.theme.NatorType

/**
 * Static list row; the function only captures the colours the returned composable body reads.
 */
internal fun HeadingItem(
    colors: NatorColors,
): @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "راتبك التقاعدي",
        color = colors.onCanvas,
        style = NatorType.heading,
    )
}
