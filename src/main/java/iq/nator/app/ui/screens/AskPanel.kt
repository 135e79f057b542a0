/*
 * Renders the ask screen as a column with three parts: a notice and an optional remaining-question
 * counter on top, a scrolling chat list in the middle, and an input bar at the bottom. All state
 * is read from the AskViewModel. The messages, loading, limitHit, offerFallback, remaining and
 * bonusBusy values decide what is shown, and send, claimBonus and adUnavailable are the only calls
 * made back into it. The chat list ends in a tail item that holds the loading bubble, the
 * rewarded-ad button and the fallback button. An effect scrolls to that tail whenever one of them
 * appears.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import iq.nator.app.ads.Ads
import iq.nator.app.ask.AskMessages
import iq.nator.app.ask.AskViewModel
import iq.nator.app.ui.BotBubble
import iq.nator.app.ui.ChatInputBar
import iq.nator.app.ui.PrimaryButton
import iq.nator.app.ui.SecondaryButton
import iq.nator.app.ui.UserBubble
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorShapes
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing

private const val INTRO =
    "اسألني عن قوانين التقاعد والرواتب والخدمة، وأجاوبك من القوانين الموثقة. " +
    "للحساب الرقمي استعمل الحاسبة الموجّهة."
private const val INTRO_EXAMPLE = "مثال: شنو شروط مكافأة نهاية الخدمة للشرطة؟"

@Composable
fun AskPanel(vm: AskViewModel, onFallback: () -> Unit) {
    val c = Nator.colors
    val context = LocalContext.current
    val listState = rememberLazyListState()

    // Reruns whenever the message count or any of the three tail flags changes.
    LaunchedEffect(vm.messages.size, vm.loading, vm.limitHit, vm.offerFallback) {
        // Item 0 is the intro, messages fill 1..size and the tail is size+1. With 3 messages and
        // loading on, last is 4, which is the tail. With no flags set it is 3, the last message,
        // because the tail is empty then.
        val last = vm.messages.size + if (vm.limitHit || vm.offerFallback || vm.loading) 1 else 0
        listState.animateScrollToItem(last)
    }

    Column(Modifier.fillMaxSize()) {
        // Scope + honest notice + remaining meter.
        Column(
            Modifier.fillMaxWidth().padding(horizontal = Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
        ) {
            Text(
                AskMessages.NUMBERS_NOTE,
                color = c.onCanvasMuted, style = NatorType.caption,
            )
            // The counter only appears once remaining is non-null. A count of 1 takes the singular
            // noun and every other count takes the plural.
            vm.remaining?.let { r ->
                Text(
                    "المتبقي لك: $r " + if (r == 1) "سؤال" else "أسئلة",
                    modifier = Modifier
                        .border(1.dp, c.outline, NatorShapes.small)
                        .padding(horizontal = Spacing.md, vertical = Spacing.xs),
                    color = c.brandText, style = NatorType.label,
                )
            }
        }

        // weight(1f) gives the list all leftover height, so the input bar below stays pinned to
        // the bottom.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(
                horizontal = Spacing.lg, vertical = Spacing.lg,
            ),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
        ) {
            item(key = "intro") {
                BotBubble(text = INTRO, citation = INTRO_EXAMPLE)
            }
            items(vm.messages) { m ->
                if (m.fromUser) UserBubble(m.text)
                else BotBubble(m.text)
            }
            // The tail item is emitted even when all three flags are false, so the index the
            // scroll effect targets always exists.
            item(key = "tail") {
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
                    if (vm.loading) {
                        BotBubble("ثواني وأجاوبك...")
                    }
                    if (vm.limitHit) {
                        // Rewarded ads need an Activity. If the context doesn't resolve to one,
                        // the view model is told the ad is unavailable. Otherwise a granted reward
                        // calls claimBonus and an unavailable ad reports the same way. bonusBusy
                        // marks the button busy while a claim is in progress.
                        PrimaryButton(
                            "شاهد إعلاناً واحصل على +5 أسئلة",
                            onClick = {
                                val activity = context.findActivity()
                                if (activity == null) vm.adUnavailable()
                                else Ads.showRewarded(
                                    activity,
                                    onReward = { vm.claimBonus() },
                                    onUnavailable = { vm.adUnavailable() },
                                )
                            },
                            busy = vm.bonusBusy,
                        )
                    }
                    if (vm.offerFallback) {
                        SecondaryButton("كمّل بالحاسبة الموجّهة", onFallback)
                    }
                }
            }
        }

        Column(
            Modifier.fillMaxWidth().background(c.canvas)
                .padding(horizontal = Spacing.lg, vertical = Spacing.md),
        ) {
            // The second argument is !vm.loading, so it is false while an answer is pending. Sent
            // text goes straight to vm.send.
            ChatInputBar("اكتب سؤالك هنا", !vm.loading, onSend = vm::send)
        }
    }
}
