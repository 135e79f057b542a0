/*
 * Shows a screen where the user picks a pay track (officers, enlisted with an interior or army
 * sub-choice, or civil grades), taps a rank or grade chip, and sees the monthly difference a
 * promotion adds along with the track's full table of differences. AllowancesScreen holds three
 * saveable ints and passes them to the LazyListScope extensions ranks or civil, which emit the
 * list items. Each section shows PromotionCard when a next step exists and InfoCard otherwise,
 * then hands its Promotion rows to Table, which turns them into label and amount pairs for Rows.
 * The selected index goes back to 0 whenever the mode or enlisted kind changes, and each section
 * clamps it again before indexing.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastForEach

import iq.nator.app.allowances.Allowances
import iq.nator.app.allowances.Promotion
import iq.nator.app.allowances.RankTrack
import iq.nator.app.chat.Fmt
import iq.nator.app.engine.data.CivilScale
import iq.nator.app.ui.AnswerChip
import iq.nator.app.ui.ModeSwitch
import iq.nator.app.ui.NatorTopBar
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorShapes
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing

/** Allowances screen: officer / enlisted rank tables and the civil grade
 *  scale, with the +العلاوة per step. */
@Composable
fun AllowancesScreen() {
    val c = Nator.colors
    var mode by rememberSaveable { mutableIntStateOf(0) }   // 0 ضباط · 1 منتسبون · 2 مدنيون
    var enlistedKind by rememberSaveable { mutableIntStateOf(0) } // 0 داخلية · 1 جيش
    // One index serves both sections: in ranks it points into track.ranks, and in civil it is the
    // grade index, where 0 means grade 1. rememberSaveable keeps it, like mode and enlistedKind,
    // across activity recreation.
    var selected by rememberSaveable { mutableIntStateOf(0) }

    Column(Modifier.fillMaxSize().background(c.canvas)) {
        NatorTopBar("العلاوات")
        Column(
            Modifier.padding(horizontal = Spacing.lg, vertical = Spacing.md),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            // Resetting selected when the mode changes keeps an index chosen in one table from
            // landing on an unrelated row of a table with a different length.
            ModeSwitch(
                options = listOf("ضباط", "منتسبون", "مدنيون"),
                selected = mode,
                onSelect = { mode = it; selected = 0 },
            )
            // The interior/army switch only shows for the enlisted mode. enlistedKind keeps its
            // value while hidden, so returning to enlisted restores the last sub-choice.
            if (mode == 1) {
                ModeSwitch(
                    options = listOf("داخلية", "جيش"),
                    selected = enlistedKind,
                    onSelect = { enlistedKind = it; selected = 0 },
                )
            }
        }
        // weight(1f) lets the list take the height left under the top bar and switches, so only
        // the list scrolls.
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = Spacing.lg, vertical = Spacing.sm),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
        ) {
            // Any mode other than 0 or 1 falls to the civil branch.
            when (mode) {
                // Military tracks: rank picker → detail + the whole ladder.
                0, 1 -> ranks(
                    track = when {
                        // Checking mode first means officers win regardless of enlistedKind.
                        // enlistedKind only chooses between the two enlisted tracks.
                        mode == 0 -> Allowances.officers
                        enlistedKind == 0 -> Allowances.interiorEnlisted
                        else -> Allowances.armyEnlisted
                    },
                    pick = selected,
                    onPick = { selected = it },
                )
                // Civil service: the grade ladder is the answer — every grade's
                // general range + the annual allowance; picking one shows its
                // next-grade progression.
                else -> civil(selected) { selected = it }
            }
        }
    }
}

/**
 * Emits the military items in order: the intro card, the rank chips, a detail card for the clamped
 * pick, then the heading, full promotion table and source line. It reads track.ranks and
 * track.promotions by the same index.
 */
private fun LazyListScope.ranks(track: RankTrack, pick: Int, onPick: (Int) -> Unit) {
    val n = track.ranks.size
    // With 5 ranks, a pick of 7 becomes 4. An empty ranks list would give the range 0..-1, which
    // coerceIn rejects, so a track needs at least one rank.
    val sel = pick.coerceIn(0, n - 1)
    item {
        // Intro card — explains what the +العلاوة answer covers.
        Column(
            Modifier.fillMaxWidth()
                .background(Nator.colors.surface, NatorShapes.medium)
                .border(1.dp, Nator.colors.outline, NatorShapes.medium)
                .padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            Text(
                "الإيضاح الإضافي عند الترقية",
                style = NatorType.bodyStrong,
                color = Nator.colors.brandText,
            )
            listOf(
                "الفرق الشهري المستحق عند الترقية (نقطة الترقية الجديدة ناقص الحالية).",
                "هذا الفرق يُضاف إلى الراتب الشهري بعد إجراء الترقية.",
                "العلاوة السنوية تُحتسب نسبة 3٪ من الراتب الاسمي الأساسي، " +
                    "وتُضاف كاملة عند كل زيادة بالراتب.",
            ).fastForEach { point ->
                Row(verticalAlignment = Alignment.Top) {
                    Text(
                        "●  ", style = NatorType.body, color = Nator.colors.onCanvasMuted,
                    )
                    Text(
                        point, style = NatorType.body, color = Nator.colors.onCanvas,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
    item {
        // Rank picker — all ranks, one tap for detail.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            // The second pair component (the basis amount) is not needed for the chip. The chosen
            // chip is marked by prefixing "● ".
            track.ranks.forEachIndexed { i, (rank, _) ->
                AnswerChip(
                    text = if (i == sel) "● $rank" else rank,
                    onClick = { onPick(i) },
                )
            }
        }
    }
    item {
        // Each rank entry destructures into its name and the amount shown through Fmt.money.
        val (rank, basis) = track.ranks[sel]
        // promotions is read at the same index as ranks. When it has no entry at sel, getOrNull
        // returns null and the card states there is no higher rank instead of throwing.
        val promo = track.promotions.getOrNull(sel)
        if (promo != null) {
            PromotionCard(
                headline = "رتبتك: $rank — ${Fmt.money(basis)}",
                label = "الرتبة التالية: ${promo.to}",
                p = promo,
            )
        } else {
            InfoCard(
                headline = "رتبتك: $rank — ${Fmt.money(basis)}",
                note = "هذي أعلى رتبة بالجدول؛ ما أكو رتبة بعدها.",
            )
        }
    }
    item { Text("${track.title} — كل الفروقات", style = NatorType.heading, color = Nator.colors.onCanvas) }
    // The table lists every promotion of the track, whatever rank is selected.
    item { Table(track.promotions) }
    item { Text(track.source, style = NatorType.caption, color = Nator.colors.onCanvasMuted) }
}

/** Civil service sections: every grade's range + allowance on one screen;
 *  the next-grade answer needs a pick. */
private fun LazyListScope.civil(pick: Int, onPick: (Int) -> Unit) {
    // Grade numbers run from 1, so sel 0 is grade 1. With GRADES = 10, a leftover pick of 12
    // becomes 9, which is grade 10.
    val sel = pick.coerceIn(0, CivilScale.GRADES - 1)
    val grade = sel + 1
    item {
        // Intro card — what the civil answer covers and how scheduled adjustments
        // raise a salary; shown as bordered points, not a plain sentence.
        Column(
            Modifier.fillMaxWidth()
                .background(Nator.colors.surface, NatorShapes.medium)
                .border(1.dp, Nator.colors.outline, NatorShapes.medium)
                .padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            Text(
                "سُلّم الدرجات",
                style = NatorType.bodyStrong,
                color = Nator.colors.brandText,
            )
            listOf(
                "الراتب الاسمي ونطاقه لكل درجة.",
                "العلاوة السنوية (3٪) تُضاف عند كل زيادة بالراتب.",
                "الزيادات المجدولة ترفع الراتب الاسمي بالنسب الرسمية.",
            ).fastForEach { point ->
                Row(verticalAlignment = Alignment.Top) {
                    Text("●  ", style = NatorType.body, color = Nator.colors.onCanvasMuted)
                    Text(
                        point, style = NatorType.body, color = Nator.colors.onCanvas,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
    item {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            // The chips come straight from gradeNames, so its order must match grade numbers:
            // index i is grade i + 1.
            CivilScale.gradeNames.forEachIndexed { i, g ->
                AnswerChip(
                    text = if (i == sel) "● $g" else g,
                    onClick = { onPick(i) },
                )
            }
        }
    }
    item {
        // One headline card: the grade's nominal band (stage 1 to stage 11) +
        // annual allowance, and (below the top grade) the next-grade promotion.
        val base = CivilScale.nominal(grade, 1)
        // The band runs from the nominal salary at stage 1 to the nominal salary at the last stage
        // of the same grade.
        val top = CivilScale.nominal(grade, CivilScale.STAGES)
        val head = "الدرجة ${CivilScale.gradeNames[sel]}: " +
            "من ${Fmt.money(base)} إلى ${Fmt.money(top)}"
        val tail = "العلاوة السنوية بين المراحل: ${Fmt.money(Allowances.civilAnnual(grade))}"
        // Grade 1 is treated as the top of the scale. Any other grade promotes toward the grade at
        // index sel - 1. For example, sel 2 (grade 3) looks up the promotion starting at
        // gradeNames[2] and labels the target with gradeNames[1].
        if (grade > 1) {
            // The lookup matches the from text exactly, using the prefix "الدرجة " plus the grade
            // name. first throws NoSuchElementException if no promotion carries that exact text,
            // so civilPromotions must build its from strings the same way.
            val p = Allowances.civilPromotions()
                .first { it.from == "الدرجة ${CivilScale.gradeNames[sel]}" }
            PromotionCard(
                headline = "$head\n$tail",
                label = "الترقية للدرجة ${CivilScale.gradeNames[sel - 1]} (من المرحلة 1)",
                p = p,
            )
        } else {
            InfoCard(
                headline = "$head\n$tail",
                note = "هذي أعلى درجة بالسلّم.",
            )
        }
    }
    item { Text("إكمال التَرقية (نقطة speed lane)", style = NatorType.heading, color = Nator.colors.onCanvas) }
    // Two civil tables follow: one for completions and one for the promotions the detail card
    // searched.
    item { Table(Allowances.civilCompletions()) }
    item { Text("عناوين الترقيات القطعية", style = NatorType.heading, color = Nator.colors.onCanvas) }
    item { Table(Allowances.civilPromotions()) }
    item { Text(Allowances.CIVIL_SOURCE, style = NatorType.caption, color = Nator.colors.onCanvasMuted) }
}

/**
 * Shows the caller's headline, then the label with the target nominal amount, then the promotion
 * difference highlighted in a tinted box. Only toNominal and diff are read from p; its from and to
 * reach the card only through the caller's label.
 */
@Composable
private fun PromotionCard(headline: String, label: String, p: Promotion) {
    val c = Nator.colors
    Column(
        Modifier
            .fillMaxWidth()
            .background(c.surface, NatorShapes.medium)
            .border(1.dp, c.outline, NatorShapes.medium)
            .padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Text(headline, style = NatorType.body, color = c.onCanvas)
        Text("$label — ${Fmt.money(p.toNominal)}", style = NatorType.bodyStrong, color = c.brandText)
        Text("علاوة الترقية", style = NatorType.caption, color = c.onCanvasMuted)
        Box(
            Modifier
                .background(c.accentTint, NatorShapes.small)
                .padding(horizontal = Spacing.md, vertical = Spacing.xs),
        ) { Text("+ ${Fmt.money(p.diff)}", style = NatorType.heading, color = c.onCanvas) }
    }
}

/**
 * The same bordered card as PromotionCard but without amounts. It is used when the selection has
 * no next step.
 */
@Composable
private fun InfoCard(headline: String, note: String) {
    val c = Nator.colors
    Column(
        Modifier
            .fillMaxWidth()
            .background(c.surface, NatorShapes.medium)
            .border(1.dp, c.outline, NatorShapes.medium)
            .padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Text(headline, style = NatorType.body, color = c.onCanvas)
        Text(note, style = NatorType.caption, color = c.onCanvasMuted)
    }
}

/**
 * Turns each Promotion into a "from ← to" label paired with its diff and reuses Rows for the
 * layout.
 */
@Composable
internal fun Table(rows: List<Promotion>) {
    Rows(rows.map { p -> "${p.from} ← ${p.to}" to p.diff })
}

@Composable
internal fun Rows(rows: List<Pair<String, Long>>) {
    val c = Nator.colors
    Column(
        Modifier
            .fillMaxWidth()
            .border(1.dp, c.outline, NatorShapes.medium),
    ) {
        // Rows alternate backgrounds by index: row 0 uses surface, row 1 uses canvas, and so on.
        // An empty list draws only the empty bordered column.
        rows.forEachIndexed { i, (label, diff) ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(if (i % 2 == 0) c.surface else c.canvas)
                    .padding(horizontal = Spacing.md, vertical = Spacing.sm),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(label, style = NatorType.label, color = c.onCanvas, modifier = Modifier.weight(1f))
                // Amounts here go through Fmt.number rather than Fmt.money, which the cards use.
                Text("+ ${Fmt.number(diff)}", style = NatorType.bodyStrong, color = c.brandText)
            }
        }
    }
}
