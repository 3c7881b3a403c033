package org.jaltato.wallet.modules.transactionInfo

import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.modules.transactions.ColoredValue

/** One row of the transaction info screen. */
sealed class TransactionInfoViewItem {
    /** The transaction's kind and its amount. */
    data class Transaction(val title: String, val value: ColoredValue?, val secondaryValue: String?) : TransactionInfoViewItem()

    /** A plain label and value. */
    data class Value(val title: String, val value: String) : TransactionInfoViewItem()

    /** A value the user may copy (address, hash). */
    data class Copyable(val title: String, val value: String) : TransactionInfoViewItem()

    /** A link to the transaction's page on the block explorer. */
    data class Explorer(val title: String, val url: String) : TransactionInfoViewItem()

    /** Looks up the exchanger of a P2P order to open a new order with it. */
    data class ExchangeAgain(val exchange: ExchangeObj) : TransactionInfoViewItem()
}
