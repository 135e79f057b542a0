/*
 * Loads IBM Plex Sans Arabic in four weights and builds every NatorType style from it through
 * style. NatorTypography places those styles into the Material slots that NatorTheme installs.
 * Material slots left unassigned keep their default styles.
 */
package iq.nator.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import iq.nator.app.R

/**
 * IBM Plex Sans Arabic in four weights.
 */
private val PlexArabic = FontFamily(
    Font(R.font.ibm_plex_sans_arabic_regular, FontWeight.Normal),
    Font(R.font.ibm_plex_sans_arabic_medium, FontWeight.Medium),
    Font(R.font.ibm_plex_sans_arabic_semibold, FontWeight.SemiBold),
    Font(R.font.ibm_plex_sans_arabic_bold, FontWeight.Bold),
)

/**
 * Material slots carrying the Arabic-first styles from [NatorType].
 */
val NatorTypography = Typography(
    displayLarge = NatorType.display,
    titleLarge = NatorType.title,
    titleMedium = NatorType.heading,
    bodyLarge = NatorType.body,
    bodyMedium = NatorType.body,
    bodySmall = NatorType.caption,
    labelLarge = NatorType.label,
    labelMedium = NatorType.label,
)

/** Primary family. */
val plexArabic: FontFamily get() = PlexArabic

/**
 * Takes size and line height as whole sp values. For example, style(17, 27, FontWeight.Medium,
 * tabular = true) yields 17sp text on 27sp lines with the OpenType "tnum" feature, which gives
 * digits equal widths. When tabular is false, no feature settings are applied.
 */
internal fun style(
    size: Int,
    line: Int,
    weight: FontWeight,
    tabular: Boolean = false,
): TextStyle = TextStyle(
    fontFamily = PlexArabic,
    fontWeight = weight,
    fontSize = size.sp,
    lineHeight = line.sp,
    fontFeatureSettings = if (tabular) "tnum" else null,
)
