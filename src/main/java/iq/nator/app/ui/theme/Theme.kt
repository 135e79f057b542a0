/*
 * Three fixed NatorColors palettes are defined here, and NatorTheme picks one by mode, copies its
 * core roles into a Material 3 color scheme and provides both to its content. An explicit mode
 * wins; a null mode falls back to the system dark setting, so GOLD is reached only when a caller
 * passes it. The chosen palette is published through LocalNatorColors before MaterialTheme is
 * applied with NatorTypography. This keeps Nator.colors and MaterialTheme.colorScheme in step for
 * every child.
 */
package iq.nator.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Canonical palette: warm ivory + one ink green + dark panel modes.
 */

// ── LIGHT ────────────────────────────────────────────────────────────────────
private val Ivory50 = Color(0xFFFBF8F1)
/**
 * Light mode uses Ivory50 for surface, Ivory100 for canvas, Ivory200 for surfaceVariant and
 * Ivory300 for outline.
 */
private val Ivory100 = Color(0xFFF6F1E7)
private val Ivory200 = Color(0xFFECE4D3)
private val Ivory300 = Color(0xFFD9CFB8)

private val Ink900 = Color(0xFF1C1A14)
private val Ink600 = Color(0xFF5A5648)

/**
 * Emerald700 is the brand fill in both light and dark mode, while dark mode uses Emerald300 for
 * brandText so text stays legible on navy.
 */
private val Emerald700 = Color(0xFF14532D)
private val Emerald300 = Color(0xFF6FC38C)
private val Emerald200 = Color(0xFFBFDCC9) // brand tint

private val Gold500 = Color(0xFFD9A404)
private val Gold100 = Color(0xFFF6E7B0)
private val GoldInk = Color(0xFF1B1405) // text ON gold surfaces

private val Navy900 = Color(0xFF0E1726)
private val Navy800 = Color(0xFF16233A)
private val Navy700 = Color(0xFF1F3050)
private val Navy300 = Color(0xFF9FB0CC)

private val Danger = Color(0xFFB3261E)
private val DangerNight = Color(0xFFF2B8B5) // readable on dark

/**
 * This palette is also the default of LocalNatorColors, so a composable read outside any
 * NatorTheme gets light colors.
 */
private val LightColors = NatorColors(
    canvas = Ivory100,
    surface = Ivory50,
    surfaceVariant = Ivory200,
    outline = Ivory300,

    onCanvas = Ink900,
    onCanvasMuted = Ink600,

    brand = Emerald700,
    onBrand = Color.White,
    brandText = Emerald700,
    brandTint = Emerald200.copy(alpha = 0.55f),

    accent = Gold500,
    onAccent = GoldInk,          // for text on gold surfaces
    accentTint = Gold100,

    danger = Danger,
    isDark = false,
)

// ── DARK — navy canvas, emerald signal ───────────────────────────────────────
private val DarkColors = NatorColors(
    canvas = Navy900,
    surface = Navy800,
    surfaceVariant = Navy700,
    outline = Color(0xFF2C4066),

    onCanvas = Color(0xFFE9EEF7),
    onCanvasMuted = Navy300,

    brand = Emerald700,          // same brand as light mode
    onBrand = Color.White,
    brandText = Emerald300,
    brandTint = Emerald700.copy(alpha = 0.45f),

    accent = Gold500,
    onAccent = GoldInk,
    accentTint = Color(0xFF3A3012),

    danger = DangerNight,
    isDark = true,
)

// ── GOLD NIGHT ───────────────────────────────────────────────────────────────
private val GoldNightColors = NatorColors(
    canvas = Color(0xFF0B1B2A),
    surface = Color(0xFF12293D),
    surfaceVariant = Color(0xFF1A3650),
    outline = Color(0xFF2B4C69),

    onCanvas = Color(0xFFF3EAD6),
    onCanvasMuted = Color(0xFFB9B3A2),

    brand = Color(0xFF1A3650),
    onBrand = Color(0xFFF3EAD6),
    brandText = Color(0xFFD9B23A),
    brandTint = Color(0xFF1A3650).copy(alpha = 0.7f),

    accent = Gold500,
    onAccent = GoldInk,
    accentTint = Color(0xFF3A3012),

    danger = DangerNight,
    isDark = true,
)

/** Nator colors for raw composition. Prefer [Nator.colors] in UI. */
internal val LocalNatorColors = staticCompositionLocalOf { LightColors }

@Composable
fun NatorTheme(
    mode: ThemeMode? = null,
    content: @Composable () -> Unit,
) {
    // With a null mode on a device set to dark, this resolves to DARK and picks DarkColors.
    // Passing GOLD picks GoldNightColors whatever the system setting is.
    val resolvedMode = mode ?: if (isSystemInDarkTheme()) ThemeMode.DARK else ThemeMode.LIGHT
    val colors = when (resolvedMode) {
        ThemeMode.LIGHT -> LightColors
        ThemeMode.DARK -> DarkColors
        ThemeMode.GOLD -> GoldNightColors
    }

    // Both DARK and GOLD set isDark, so they start from darkColorScheme. Only the roles listed
    // below are mapped; secondary, tertiary and the other slots keep Material defaults, so accent
    // and tint colors are reachable only through Nator.colors.
    val scheme = if (colors.isDark) {
        darkColorScheme(
            primary = colors.brand,
            onPrimary = colors.onBrand,

            background = colors.canvas,
            onBackground = colors.onCanvas,
            surface = colors.surface,
            onSurface = colors.onCanvas,
            outline = colors.outline,
            error = colors.danger,
        )
    } else {
        lightColorScheme(
            primary = colors.brand,
            onPrimary = colors.onBrand,

            background = colors.canvas,
            onBackground = colors.onCanvas,
            surface = colors.surface,
            onSurface = colors.onCanvas,
            outline = colors.outline,
            error = colors.danger,
        )
    }

    // The provider wraps MaterialTheme so content sees both locals. Because LocalNatorColors is a
    // static composition local, switching palettes recomposes everything under this provider
    // rather than only the composables that read it.
    CompositionLocalProvider(LocalNatorColors provides colors) {
        MaterialTheme(
            colorScheme = scheme,
            typography = NatorTypography,
            content = content,
        )
    }
}
