/*
 * Shared rounded-corner shapes with 10, 16 and 24 dp radii, from small to large.
 */
package iq.nator.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object NatorShapes {
    val small = RoundedCornerShape(10.dp)
    val medium = RoundedCornerShape(16.dp)
    val large = RoundedCornerShape(24.dp)
}
