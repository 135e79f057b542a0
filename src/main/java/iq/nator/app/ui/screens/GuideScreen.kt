/*
 * Shows the bundled user guide as one scrollable screen. loadGuide reads the asset text and hands
 * it to GuideParser.parse, which returns a list of blocks. GuideScreen loads that list once and
 * draws each block kind with its own style. Inline bold comes from rich, which turns the text
 * pairs from GuideParser.spans into styled text. Both the system back gesture and the top-bar
 * arrow call onBack.
 */
package iq.nator.app.ui.screens

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import iq.nator.app.guide.GUIDE_PENDING_NOTE
import iq.nator.app.guide.GuideBlock
import iq.nator.app.guide.GuideParser
import iq.nator.app.ui.IconAction
import iq.nator.app.ui.NatorTopBar
import iq.nator.app.ui.NoteChip
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing

/**
 * "شلون تستعمله؟" — the user guide, parsed from the bundled asset `user-guide.md`,
 * so it is available on the device without a connection.
 */
private fun loadGuide(ctx: Context): List<GuideBlock> = GuideParser.parse(
    ctx.assets.open("user-guide.md").bufferedReader().use { it.readText() },
)

/** **bold** inside a line. */
private fun rich(text: String): AnnotatedString = buildAnnotatedString {
    // Each (part, isBold) pair is appended in order, so the output text is the parts joined
    // together. For example, if spans gave ("Tap ", false) and ("Save", true), the result reads
    // "Tap Save" with only "Save" in bold.
    for ((part, isBold) in GuideParser.spans(text)) {
        if (isBold) {
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(part) }
        } else {
            append(part)
        }
    }
}

@Composable
fun GuideScreen(onBack: () -> Unit) {
    val colors = Nator.colors
    val ctx = LocalContext.current
    // remember has no keys, so the asset is read and parsed on the first composition only, not on
    // each recomposition. That read happens during composition, on the thread that composes.
    val blocks = remember { loadGuide(ctx) }

    // System back leaves the guide.
    BackHandler(onBack = onBack)

    // The outer column fills the screen, so the top bar stays fixed while the inner column takes
    // the rest of the height.
    Column(Modifier.fillMaxSize().background(colors.canvas)) {
        NatorTopBar(
            title = "شلون تستعمله؟",
            navigation = { IconAction(Icons.AutoMirrored.Rounded.ArrowBack, "رجوع", onBack) },
        )

        // weight comes before verticalScroll, so the scroll area gets a bounded height and only
        // the guide content scrolls. padding comes after the scroll, so the padding moves with the
        // content.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
        ) {
            // The note comes before the guide.
            NoteChip(GUIDE_PENDING_NOTE)

            // Only Para, Bullet and Numbered blocks pass through rich, so heading text is drawn as
            // it stands. The headings' extra top padding adds to the column's spacedBy gap to
            // separate sections.
            blocks.forEach { block ->
                when (block) {
                    is GuideBlock.H2 -> Text(
                        block.text,
                        style = NatorType.title,
                        color = colors.brandText,
                        modifier = Modifier.padding(top = Spacing.lg),
                    )
                    is GuideBlock.H3 -> Text(
                        block.text,
                        style = NatorType.heading,
                        color = colors.brandText,
                        modifier = Modifier.padding(top = Spacing.sm),
                    )
                    is GuideBlock.Para -> Text(
                        rich(block.text),
                        style = NatorType.body,
                        color = colors.onCanvas,
                    )
                    is GuideBlock.Bullet -> Row(
                        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text("•", style = NatorType.body, color = colors.brandText)
                        // weight(1f) gives the text the width left after the marker, so long lines
                        // wrap beside the bullet. Alignment.Top keeps the marker level with the
                        // first line.
                        Text(
                            rich(block.text),
                            style = NatorType.body,
                            color = colors.onCanvas,
                            modifier = Modifier.weight(1f),
                        )
                    }
                    is GuideBlock.Numbered -> Row(
                        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The marker comes from block.n, so n = 3 shows "3.". It uses bodyStrong
                        // while the item text uses body.
                        Text("${block.n}.", style = NatorType.bodyStrong, color = colors.brandText)
                        Text(
                            rich(block.text),
                            style = NatorType.body,
                            color = colors.onCanvas,
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
        }
    }
}
