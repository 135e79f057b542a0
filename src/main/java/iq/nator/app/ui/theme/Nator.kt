package iq.nator.app.ui.theme

import androidx.compose.runtime.Composable

/**
 * Access the Nator color semantics from any child composable:
 *   Nator.colors.brand   → brand green
 */
object Nator {
    /**
     * Outside any NatorTheme this yields the light palette, the default of LocalNatorColors.
     */
    val colors: NatorColors
        @Composable get() = LocalNatorColors.current
}
