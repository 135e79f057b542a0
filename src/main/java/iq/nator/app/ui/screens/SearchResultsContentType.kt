/*
 * Turns a per-hit content type function into an index-based one that reads from the given list.
 */
package iq.nator.app.ui.screens

import iq.nator.app.laws.LawHit

private fun SearchResultsContentType(contentType: (LawHit) -> Any?, items: List<LawHit>): (Int) ->
    Any? {
  return { index -> contentType(items[index]) }
}
