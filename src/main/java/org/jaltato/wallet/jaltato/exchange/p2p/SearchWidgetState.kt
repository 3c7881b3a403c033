package org.jaltato.wallet.jaltato.exchange.p2p

/**
 * Values which tracks search widget state.
 */
enum class SearchWidgetState {
    OPENED,
    /**
     * CLOSED is the initial value in SelectCoinsViewModel.
     */
    CLOSED
}
