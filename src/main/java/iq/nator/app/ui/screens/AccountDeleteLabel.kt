package iq.nator.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import iq.nator.app.ui.theme.NatorColors

/**
 * The "delete" label of a text button on the account screen, in the danger colour.
 */
@Composable
internal fun RowScope.AccountDeleteLabel(c: NatorColors) {
    // RowScope receiver restricts this to row-scoped slots, such as a button's content.
    Text("احذف", color = c.danger)
}
