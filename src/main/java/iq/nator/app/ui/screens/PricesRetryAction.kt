/*
 * Supplies a retry callback, which simply reruns the prices view model's refresh.
 */
package iq.nator.app.ui.screens

import iq.nator.app.prices.PricesViewModel

private fun pricesRetryAction(viewModel: PricesViewModel): () -> Unit = viewModel::refresh
