package iq.nator.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import iq.nator.app.prefs.OnboardingPage as PageContent
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing

/** One onboarding page: the icon in a tinted circle, title, body, then any points as bullets. */
@Composable
internal fun OnboardingPage(page: PageContent, icon: ImageVector) {
    val c = Nator.colors
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Spacing.xl, vertical = Spacing.xl),
        verticalArrangement = Arrangement.spacedBy(Spacing.lg),
    ) {
        Box(
            Modifier.size(96.dp).background(c.brandTint, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, contentDescription = null, tint = c.brandText, modifier = Modifier.size(48.dp))
        }
        Text(page.title, color = c.onCanvas, style = NatorType.title)
        Text(page.body, color = c.onCanvas, style = NatorType.body)
        // Most pages have no points; the empty list draws nothing.
        page.points.forEach { point ->
            Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.Top) {
                Text("•", color = c.brandText, style = NatorType.body)
                Text(point, color = c.onCanvas, style = NatorType.body, modifier = Modifier.weight(1f))
            }
        }
    }
}
