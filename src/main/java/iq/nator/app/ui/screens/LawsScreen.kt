/*
 * Renders the law library screen: a top bar, a search field, and one of three bodies chosen from
 * two pieces of saved state, the selected law id and the query text. LawsScreen owns both values
 * and shows SearchResults when the query is non-blank, LawList when no law resolves, and LawDetail
 * otherwise, so a non-blank query always takes priority. Tapping a law card sets the id. Tapping a
 * search hit sets the id and clears the query, which swaps the results for that law's detail.
 * ArticleCard draws every article in both the detail and result lists.
 */
package iq.nator.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import iq.nator.app.laws.Article
import iq.nator.app.laws.Law
import iq.nator.app.laws.LawSearch
import iq.nator.app.ui.IconAction
import iq.nator.app.ui.NatorTopBar
import iq.nator.app.ui.SearchField
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorShapes
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing

@Composable
fun LawsScreen(laws: List<Law>) {
    val cs = Nator.colors
    // Only the id string is saved, not the Law, so the selection survives recreation as a plain
    // value and is resolved against laws again on every recomposition.
    var selectedId by rememberSaveable { mutableStateOf<String?>(null) }

    // In-screen search: filters the selected law, or library-wide when none is selected.
    var query by rememberSaveable { mutableStateOf("") }
    // This is null when nothing is selected. It is also null when the saved id matches no law in
    // the list; the screen then shows the library view while the stale id stays stored.
    val selected = laws.firstOrNull { it.id == selectedId }

    // Back from a law detail returns to the library and clears the search query.
    BackHandler(enabled = selected != null) {
        selectedId = null
        query = ""
    }

    Column(Modifier.fillMaxSize().background(cs.canvas)) {
        if (selected == null) {
            NatorTopBar(title = "القوانين")
        } else {
            // In detail view the bar shows the law's own title. The back arrow performs the same
            // two assignments as the BackHandler, so both routes leave identical state.
            NatorTopBar(
                title = selected.title,
                navigation = {
                    IconAction(
                        onClick = {
                            selectedId = null
                            query = ""
                        },
                        icon = Icons.AutoMirrored.Rounded.ArrowBack,
                        contentDescription = "رجوع لقائمة القوانين",
                    )
                },
            )
        }

        // Search bar sits above the list, detail and result views.
        Box(Modifier.padding(horizontal = Spacing.lg, vertical = Spacing.md)) {
            // The hint changes with the mode to tell the user whether typing searches one law or
            // the whole library. Each edit writes query, which drives the when below.
            SearchField(
                value = query,
                onChange = { query = it },
                hint =
                    if (selected == null) "ابحث برقم المادة أو كلمة (غياب، مكافأة...)"
                    else "ابحث داخل هذا القانون",
            )
        }

        when {
            // This branch is checked first, so results replace the detail view even while a law is
            // selected. Whitespace-only input counts as blank and keeps the list or detail view.
            // Clearing the query on a hit tap is what hands the screen over to LawDetail for that
            // law.
            query.isNotBlank() -> SearchResults(laws, selected, query) { law ->
                selectedId = law.id
                query = ""
            }
            selected == null -> LawList(laws) { selectedId = it.id }
            else -> LawDetail(selected)
        }
    }
}

@Composable
private fun LawList(laws: List<Law>, onLawClick: (Law) -> Unit) {
    val cs = Nator.colors
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = Spacing.lg, vertical = Spacing.sm),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        // Cards are keyed by law id, so ids must be unique across laws; LazyColumn rejects
        // duplicate keys.
        items(laws, key = { it.id }) { law ->
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(NatorShapes.medium)
                    .background(cs.surface)
                    .border(1.dp, cs.outline, NatorShapes.medium)
                    .clickable { onLawClick(law) }
                    .padding(Spacing.lg),
                verticalArrangement = Arrangement.spacedBy(Spacing.sm),
            ) {
                Text(law.title, style = NatorType.bodyStrong, color = cs.onCanvas)
                // The count sums the sizes of each section's article list, the second element of
                // each pair. For example, sections holding 3 and 5 articles show 8.
                Text(
                    "${law.sections.sumOf { it.second.size }} مادة",
                    style = NatorType.caption,
                    color = cs.onCanvasMuted,
                )
            }
        }
        // This trailing spacer adds room after the last card beyond the content padding. The
        // detail and result lists end the same way.
        item {
            Spacer(Modifier.height(Spacing.lg))
        }
    }
}

@Composable
private fun LawDetail(law: Law) {
    val cs = Nator.colors
    // Articles are keyed by law id, section, title and ref.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = Spacing.lg, vertical = Spacing.sm),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        // This header uses the same summed count as the library card, so both views agree on the
        // number.
        item {
            Text(
                "${law.sections.sumOf { it.second.size }} مادة",
                style = NatorType.caption,
                color = cs.onCanvasMuted,
            )
        }
        law.sections.forEach { (section, articles) ->
            item(key = "h-$section") {
                if (section.isNotEmpty()) {
                    Text(
                        section,
                        modifier = Modifier.fillMaxWidth().padding(vertical = Spacing.sm),
                        style = NatorType.bodyStrong,
                        color = cs.onCanvas,
                    )
                }
            }
            // The key is built from the article's own section field, not the pair's section name.
            // Two articles in one law with equal section, title and ref would collide.
            items(
                articles,
                key = { "${law.id}-${it.section}-${it.title}-${it.ref}" },
            ) { article ->
                ArticleCard(article)
            }
        }
        item {
            Spacer(Modifier.height(Spacing.lg))
        }
    }
}

/**
 * One article: optional caption, a ref badge + title, then the body (all lines by default).
 * Shared by the law-detail list and the search results so both match exactly.
 */
@Composable
internal fun ArticleCard(
    article: Article,
    modifier: Modifier = Modifier,
    caption: String? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    val cs = Nator.colors
    Column(
        modifier
            .fillMaxWidth()
            .clip(NatorShapes.medium)
            .background(cs.surface)
            .border(1.dp, cs.outline, NatorShapes.medium)
            .padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // Only SearchResults passes a caption, the law title, so hits from different laws can be
        // told apart. LawDetail passes none.
        if (caption != null) {
            Text(caption, style = NatorType.caption, color = cs.onCanvasMuted)
        }
        // The ref badge is shown only when the article has a ref.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            if (article.ref.isNotEmpty()) {
                Text(
                    text = article.ref,
                    modifier =
                        Modifier
                            .clip(NatorShapes.small)
                            .background(cs.brandTint)
                            .padding(horizontal = Spacing.sm, vertical = 2.dp),
                    style = NatorType.caption.copy(fontWeight = FontWeight.Medium),
                    color = cs.brandText,
                )
            }
            // weight(1f) gives the title the row width left after the badge, so a long title wraps
            // instead of squeezing the badge.
            Text(
                article.title,
                modifier = Modifier.weight(1f),
                style = NatorType.bodyStrong,
                color = cs.onCanvas,
            )
        }
        // With the default maxLines of Int.MAX_VALUE the ellipsis never triggers. It trims only
        // when a caller passes a smaller limit, and both callers here keep the default.
        Text(
            article.text,
            style = NatorType.body,
            color = cs.onCanvas,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
        )
    }
}

/**
 * Results for [query]. With a [selected] law only its articles are searched; otherwise the whole
 * library. Keyed by law id, section, title and ref.
 */
@Composable
private fun SearchResults(
    laws: List<Law>,
    selected: Law?,
    query: String,
    onLawClick: (Law) -> Unit,
) {
    val cs = Nator.colors
    // The result is cached on the query and the selected law's id, so the search reruns only when
    // one of them changes, not on every recomposition.
    val hits =
        remember(query, selected?.id) {
            // Wrapping the selected law in a one-element list lets in-law search use the same
            // LawSearch call as library-wide search.
            LawSearch.search(if (selected != null) listOf(selected) else laws, query)
        }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = Spacing.lg, vertical = Spacing.sm),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        // A single header item shows either an empty-state card or the hit count, so the list is
        // never blank while searching.
        item {
            if (hits.isEmpty()) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clip(NatorShapes.medium)
                        .background(cs.surface)
                        .border(1.dp, cs.outline, NatorShapes.medium)
                        .padding(Spacing.lg),
                    verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                ) {
                    Text("لا توجد نتائج", style = NatorType.bodyStrong, color = cs.onCanvas)
                    Text(
                        "جرّب كلمة أو رقمًا آخر.",
                        style = NatorType.caption,
                        color = cs.onCanvasMuted,
                    )
                }
            } else {
                Text(
                    "${hits.size} نتيجة",
                    modifier = Modifier.fillMaxWidth().padding(vertical = Spacing.sm),
                    style = NatorType.caption,
                    color = cs.onCanvasMuted,
                )
            }
        }
        // The law id in the key keeps hits from different laws distinct even when their section,
        // title and ref match.
        items(hits, key = { "${it.law.id}-${it.article.section}-${it.article.title}-${it.article.ref}" }) { hit ->
            ArticleCard(
                hit.article,
                modifier =
                    Modifier.clickable(interactionSource = null, indication = null) {
                        onLawClick(hit.law)
                    },
                caption = hit.law.title,
            )
        }
        // This trailing spacer keeps the last result clear of the screen edge.
        item {
            Spacer(Modifier.height(Spacing.lg))
        }
    }
}
