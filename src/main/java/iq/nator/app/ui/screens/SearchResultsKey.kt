/*
 * Returns null when no key function is given, and otherwise wraps it so keys are looked up by
 * index.
 */
package iq.nator.app.ui.screens

import iq.nator.app.laws.LawHit

private fun SearchResultsKey(key: ((LawHit) -> Any)?, items: List<LawHit>): ((Int) -> Any)? {
  return key?.let { keyValue ->
    { index -> keyValue(items[index]) }
  }
}
