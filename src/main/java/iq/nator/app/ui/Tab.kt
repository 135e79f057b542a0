/*
 * Defines six app tabs, each pairing an Arabic label with a rounded Material icon.
 */
package iq.nator.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.material.icons.rounded.Forum
import androidx.compose.material.icons.rounded.Gavel
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.MonetizationOn
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Entry order sets each tab's ordinal and its place in entries, so moving an entry changes both.
 */
enum class Tab(val label: String, val icon: ImageVector) {
    CHAT("المحادثة", Icons.Rounded.Forum),
    LAWS("القوانين", Icons.Rounded.Gavel),
    ALLOWANCES("العلاوات", Icons.Rounded.BarChart),
    PRICES("الذهب والدولار", Icons.Rounded.MonetizationOn),
    REMINDERS("تذكيراتي", Icons.Rounded.NotificationsActive),
    ABOUT("حول", Icons.Rounded.Info),
}
