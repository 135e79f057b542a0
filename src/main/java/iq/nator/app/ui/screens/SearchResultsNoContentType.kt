package iq.nator.app.ui.screens

import iq.nator.app.laws.LawHit

// Default content type: every hit gets none.
private val SearchResultsNoContentType: (LawHit) -> Any? = { null }
