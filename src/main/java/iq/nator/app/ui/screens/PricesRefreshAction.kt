/*
 * Adapts the prices view model's refresh into a no-argument callback for UI handlers.
 */
package iq.nator.app.ui.screens

import iq.nator.app.prices.PricesViewModel

private fun pricesRefreshAction(viewModel: PricesViewModel): () -> Unit = viewModel::refresh
