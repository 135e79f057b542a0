/*
 * Shows the main conversation screen, which has a top bar, a two-way mode switch and then either
 * the guided salary flow or the free-asking area. A saveable integer mode chooses the branch. The
 * switch changes it, and so do the callbacks passed down: the guided pane's ask button sets it to
 * 1 and the ask panel's callback sets it to 0. In guided mode, ChatViewModel's messages, current
 * question and error drive the rendering, and answers go back through submit or restart. In ask
 * mode, the auth view-model's account state decides through AuthGate whether the AskViewModel
 * panel or a sign-in wall appears, and an account change resets the ask session.
 */
package iq.nator.app.ui.screens

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.HelpOutline
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import iq.nator.app.account.AccountState
import iq.nator.app.account.Accounts
import iq.nator.app.account.AuthGate
import iq.nator.app.account.AuthRoute
import iq.nator.app.account.AuthViewModel
import iq.nator.app.account.Gate
import iq.nator.app.ads.Ads
import iq.nator.app.ask.AskViewModel
import iq.nator.app.chat.ChatMessage
import iq.nator.app.chat.ChatViewModel
import iq.nator.app.chat.ResultText
import iq.nator.app.prefs.AppPrefs
import iq.nator.app.ui.IconAction
import iq.nator.app.ui.ModeSwitch
import iq.nator.app.ui.NatorTopBar
import iq.nator.app.ui.PrimaryButton
import iq.nator.app.ui.SecondaryButton
import iq.nator.app.ui.BotBubble
import iq.nator.app.ui.UserBubble
import iq.nator.app.ui.ResultCard
import iq.nator.app.ui.AnswerChip
import iq.nator.app.ui.NumberField
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorShapes
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing
import kotlinx.coroutines.delay

/**
 * The conversation screen: the guided flow and free asking share one canvas,
 * with a switch between them.
 */
@Composable
fun ChatScreen(
    onOpenGuide: () -> Unit,
    auth: AuthViewModel,
    onOpenAuth: (AuthRoute) -> Unit,
    vm: ChatViewModel = viewModel(),
    ask: AskViewModel = rememberAskViewModel()
) {
    val colors = Nator.colors
    // rememberSaveable keeps the chosen mode across configuration changes, so rotating the screen
    // does not drop the user back into the guided flow.
    var mode by rememberSaveable { mutableIntStateOf(0) } // 0 = guided, 1 = chat

    Column(
        Modifier
            .fillMaxSize()
            .background(colors.canvas)
    ) {
        NatorTopBar(
            title = "ناطور",
            actions = {
                Row {
                    IconAction(
                        Icons.AutoMirrored.Rounded.HelpOutline,
                        "شلون تستعمله؟", onOpenGuide
                    )
                    // The restart action appears only in guided mode because vm::restart affects
                    // only the guided conversation, not the ask session.
                    if (mode == 0) {
                        IconAction(Icons.Rounded.Refresh, "ابدأ من جديد", vm::restart)
                    }
                }
            }
        )

        Box(Modifier.padding(horizontal = Spacing.lg, vertical = Spacing.md)) {
            // The switch index and mode share one meaning, so label 0 is the guided calculator and
            // label 1 is free asking; reordering the list would swap which pane each label opens.
            ModeSwitch(
                listOf("احسب راتبك", "سؤال حر"),
                mode,
                { mode = it }
            )
        }

        if (mode == 0) {
            GuidedPane(vm, onAsk = { mode = 1 })
        } else {
            // The guided summary is shown only when the guided view-model has produced one, and it
            // sits above both the ask panel and the wall.
            vm.summary?.let { ContextSummary(it) }
            // The ask session is reset whenever the signed-in account changes
            // (null when the ask gate is closed).
            val accountState by auth.state.collectAsStateWithLifecycle()
            val open = AuthGate.forAsk(accountState) == Gate.OPEN
            // The cast relies on AuthGate.forAsk returning OPEN only for AccountState.SignedIn;
            // when the gate is closed, uid stays null and the effect below resets the session for
            // a null account.
            val uid = if (open) (accountState as AccountState.SignedIn).uid else null
            // The effect also runs each time the chat branch or tab re-enters composition, so the
            // session is reset only when uid differs from the account it belongs to.
            LaunchedEffect(uid) { if (uid != ask.sessionUid) { ask.sessionUid = uid; ask.resetSession() } }
            // An open gate shows the ask panel, whose callback returns to guided mode; otherwise
            // the wall receives the raw account state plus auth and onOpenAuth so it can offer a
            // sign-in route.
            if (open) {
                AskPanel(
                    ask,
                    { mode = 0 }
                )
            } else {
                AskWall(
                    accountState,
                    auth,
                    onOpenAuth
                )
            }
        }
    }
}

/**
 * Lays out the guided conversation as a scrolling list of messages followed by one tail item
 * holding the current answers, with a numeric input pinned beneath the list when the question
 * needs one.
 */
@Composable
private fun GuidedPane(model: ChatViewModel, onAsk: () -> Unit) {
    val colors = Nator.colors
    val context = LocalContext.current
    val listState = rememberLazyListState()
    val question = model.question

    // Follow the conversation: whenever a message lands, bring it into view.
    LaunchedEffect(model.messages.size) {
        // Index messages.size is the tail item after the last message; with 3 messages, index 3
        // scrolls to the answer chips or final buttons.
        listState.animateScrollToItem(model.messages.size)
    }

    // Once a result has been on screen for a moment, offer the interstitial ad.
    val hasResult = model.messages.any { it is ChatMessage.Result }
    // Keyed on hasResult, the effect fires when a result first appears; if the result disappears
    // during the 1800 ms delay, the key change cancels the coroutine and no ad is requested.
    LaunchedEffect(hasResult) {
        if (hasResult) {
            delay(1800)
            // If the context does not resolve to an activity, no interstitial is attempted.
            context.findActivity()?.let { Ads.showInterstitialAfterResult(it) }
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(colors.canvas)
    ) {
        // weight(1f) gives the list all the height left over, so the numeric field below stays
        // visible instead of being pushed off screen.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(horizontal = Spacing.lg, vertical = Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.md)
        ) {
            // The messages have no keys, so they are identified by position, and every item
            // reports the same null content type.
            itemsIndexed(model.messages, contentType = { _, _ -> null }) { _, message ->
                when (message) {
                    is ChatMessage.Bot ->
                        BotBubble(message.text, message.example)
                    is ChatMessage.User ->
                        UserBubble(message.text)
                    is ChatMessage.Result -> ResultCard(
                        input = message.input,
                        result = message.result,
                        onShare = {
                            context.startActivity(
                                Intent.createChooser(
                                    Intent(Intent.ACTION_SEND).apply {
                                        // The result is shared as plain text through a system
                                        // chooser, with the body built by ResultText.share from
                                        // the same input and result the card shows.
                                        type = "text/plain"
                                        putExtra(
                                            Intent.EXTRA_TEXT,
                                            ResultText.share(
                                                message.input, message.result
                                            )
                                        )
                                    },
                                    "مشاركة النتيجة"
                                )
                            )
                        }
                    )
                }
            }

            // The current question's answers, rendered as part of the
            // conversation so they scroll away after tapping.
            item(key = "tail") {
                // A null question means the flow is finished, so the tail offers free asking or a
                // fresh calculation; a question with chips shows one chip per option, and tapping
                // a chip submits its value.
                when {
                    question == null -> {
                        Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                            PrimaryButton(
                                text = "اسأل سؤالاً حراً",
                                onClick = onAsk
                            )
                            SecondaryButton(
                                text = "احسب مرة ثانية",
                                onClick = model::restart
                            )
                        }
                    }
                    // question is a local val, so after the null branch it is smart-cast to
                    // non-null here.
                    question.chips.isNotEmpty() -> {
                        FlowRow(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                            verticalArrangement = Arrangement.spacedBy(Spacing.sm)
                        ) {
                            for (chip in question.chips) {
                                AnswerChip(
                                    text = chip.label,
                                    onClick = { model.submit(chip.value) }
                                )
                            }
                        }
                    }
                    else -> Unit // numeric: input stays pinned below the list
                }
            }
        }

        // A numeric question swaps the chips for a pinned NumberField that shows the current error
        // and submits through the same model::submit used by the chips.
        val numeric = question?.numeric
        if (numeric != null) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(colors.canvas)
                    .padding(horizontal = Spacing.lg, vertical = Spacing.md)
            ) {
                NumberField(
                    numeric.hint,
                    numeric.unit,
                    model.error,
                    model::submit
                )
            }
        } else if (model.error != null) {
            Text(
                model.error!!,
                style = NatorType.caption,
                color = colors.danger,
                modifier = Modifier.padding(horizontal = Spacing.lg, vertical = Spacing.sm)
            )
        }
    }
}

/**
 * One line showing the guided session's summary as context while asking.
 */
@Composable
private fun ContextSummary(summary: String) {
    val colors = Nator.colors
    // The padding order matters: the outer padding insets the tinted rounded background, and the
    // final padding keeps the text off its edges.
    Text(
        "سياقك: $summary",
        style = NatorType.caption,
        color = colors.brandText,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.lg)
            .padding(bottom = Spacing.sm)
            .background(colors.brandTint, NatorShapes.small)
            .padding(Spacing.sm)
    )
}

/** Ask's view-model, built with a provider of the proxy id derived from the
 *  current account state and the device id. */
@Composable
private fun rememberAskViewModel(): AskViewModel {
    // The application context is captured so that AppPrefs, built inside the factory lambda, is
    // not tied to the current activity.
    val app = LocalContext.current.applicationContext
    // The factory runs only when no AskViewModel is stored for this owner yet; later calls return
    // the existing instance.
    return viewModel<AskViewModel>(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AskViewModel(
                    {
                        // The lambda is evaluated on each call, so the proxy id always reflects
                        // the repository's current account state and the device id at that moment,
                        // not the state at creation.
                        AuthGate.proxyId(
                            Accounts.repo.state.value,
                            AppPrefs(app).deviceId()
                        )
                    }
                ) as T
        }
    )
}
