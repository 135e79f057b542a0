package iq.nator.app.ui.theme

import androidx.compose.ui.unit.dp

/** Spacing scale (4dp base). */
object Spacing {
    /**
     * The scale runs 4, 8, 12, 16, 24 and 32dp; touch stays separate at 52dp.
     */
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
    val xxl = 32.dp

    /** Minimum interactive target size. */
    val touch = 52.dp
}
