package iq.nator.app.ui.theme

import androidx.compose.ui.graphics.Color

/** The semantic colors our components read on top of Material. */
class NatorColors(
    val canvas: Color,          // app background
    val surface: Color,
    val surfaceVariant: Color,
    val outline: Color,

    val onCanvas: Color,
    val onCanvasMuted: Color,

    val brand: Color,           // primary
    val onBrand: Color,
    val brandText: Color,       // brand tuned for use as text/icon on canvas
    val brandTint: Color,       // translucent brand backdrop

    val accent: Color,
    val onAccent: Color,
    val accentTint: Color,

    val danger: Color,

    val isDark: Boolean,
)
