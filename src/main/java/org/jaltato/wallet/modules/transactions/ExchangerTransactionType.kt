package org.jaltato.wallet.modules.transactions

/**
 * The kinds of exchange the exchanger's history can be shown as; the filter list follows this
 * declaration order.
 */
enum class ExchangerTransactionType {
    All, Incoming, Outgoing, Swap
}
