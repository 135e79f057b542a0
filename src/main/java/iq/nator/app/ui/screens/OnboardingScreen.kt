/*
 * Shows a swipeable sequence of onboarding pages from Onboarding.pages, each drawn with the icon
 * at the same position in the list below. One pager state holds the current page. The top label,
 * the indicator row and the bottom button all read its currentPage, so they recompose together
 * whether the user swipes or taps. The caller's onDone runs from the top label on any page but the
 * last, or from the bottom button on the last page.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Forum
import androidx.compose.material.icons.rounded.Gavel
import androidx.compose.material.icons.rounded.Security
import androidx.compose.material.icons.rounded.VerifiedUser
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import iq.nator.app.prefs.Onboarding
import iq.nator.app.ui.PrimaryButton
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing

import kotlinx.coroutines.launch

/**
 * The pager looks up entries by page index, so entry i is drawn with page i.
 */
private val icons = listOf(
    Icons.Rounded.Security,
    Icons.Rounded.Forum,
    Icons.Rounded.VerifiedUser,
    Icons.Rounded.Gavel,
)

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OnboardingScreen(onDone: () -> Unit) {
    val c = Nator.colors
    val pages = Onboarding.pages
    val page = rememberPagerState { pages.size }
    val scope = rememberCoroutineScope()
    // This is true only when the pager sits on the final index; with three pages, that happens
    // only when currentPage is 2.
    val isLast = page.currentPage == pages.lastIndex

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(c.canvas)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(60.dp)
                .padding(horizontal = Spacing.lg),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The weighted empty box takes all spare width, which pushes the label to the row's
            // trailing end.
            Box(Modifier.weight(1f))
            // The label is hidden on the last page, where the bottom button finishes instead. On
            // earlier pages it calls onDone directly without scrolling through the remaining
            // pages.
            if (!isLast) {
                Text(
                    "تخطي",
                    modifier = Modifier
                        .clickable(role = Role.Button, onClick = onDone)
                        .padding(horizontal = Spacing.md, vertical = Spacing.md),
                    color = c.brandText,
                    style = NatorType.label,
                )
            }
        }

        // The weight lets the pager fill the height left between the top row and the indicators
        // below it.
        HorizontalPager(
            state = page,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
        ) { index ->
            OnboardingPage(
                page = pages[index],
                icon = icons[index],
            )
        }

        // Page indicators
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = Spacing.lg),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            repeat(pages.size) { i ->
                val active = i == page.currentPage
                // The active page's indicator stretches to 24dp wide, while the others stay 8dp by
                // 8dp, which the 4dp corners round into dots.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .height(8.dp)
                        .width(if (active) 24.dp else 8.dp)
                        .background(
                            if (active) c.brand else c.outline,
                            RoundedCornerShape(4.dp),
                        ),
                )
            }
        }

        PrimaryButton(
            text = if (isLast) "ابدأ" else "التالي",
            onClick = remember(page, isLast, onDone, scope) {
                {
                    // On the last page a tap finishes onboarding. Otherwise it launches a
                    // coroutine, because animateScrollToPage suspends. For example, a tap on page
                    // 0 of three animates to page 1.
                    if (isLast) onDone()
                    else scope.launch { page.animateScrollToPage(page.currentPage + 1) }
                }
            },
            modifier = Modifier
                .padding(horizontal = Spacing.lg)
                .padding(bottom = Spacing.lg),
        )
    }
}
