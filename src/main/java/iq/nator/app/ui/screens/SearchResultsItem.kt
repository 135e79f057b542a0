/*
 * Renders the search hit at a given index as an article card labelled with its law's title, and a
 * tap opens the whole law rather than the single article.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import iq.nator.app.laws.Law
import iq.nator.app.laws.LawHit

@Composable
private fun LazyItemScope.SearchResultsItem(items: List<LawHit>, onOpenLaw: (Law) -> Unit,
    index: Int) {
  // The index must lie within items, because no bounds check is done here.
  val hit = items[index]
  ArticleCard(hit.article, Modifier.clickable(
    role =
    Role.Button
  ) {
    onOpenLaw(hit.law)
  }, hit.law.title, 4)
}
