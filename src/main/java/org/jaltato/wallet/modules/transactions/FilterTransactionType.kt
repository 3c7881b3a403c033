package org.jaltato.wallet.modules.transactions

import androidx.annotation.StringRes
import org.jaltato.wallet.R

/**
 * The kinds of transaction the history can be filtered to; title is the filter chip's label.
 * P2P selects the exchange history instead of a wallet's own transactions.
 */
enum class FilterTransactionType(@StringRes val title: Int) {
    All(R.string.all),
    Incoming(R.string.incoming),
    Outgoing(R.string.outgoing),
    P2P(R.string.p2p)
}
