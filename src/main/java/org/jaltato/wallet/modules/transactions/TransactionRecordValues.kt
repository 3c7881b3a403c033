package org.jaltato.wallet.modules.transactions

import io.taldano.marketkit.models.Token
import org.jaltato.wallet.entities.TransactionValue
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.entities.transactionrecords.TransferTransactionRecord
import org.jaltato.wallet.entities.transactionrecords.elrond.ElrondIncomingTransactionRecord
import org.jaltato.wallet.entities.transactionrecords.elrond.ElrondOutgoingTransactionRecord
import org.jaltato.wallet.entities.transactionrecords.elrond.ElrondSentToSelfTransactionRecord
import org.jaltato.wallet.entities.transactionrecords.elrond.ElrondTransactionRecord
import org.jaltato.wallet.entities.transactionrecords.evm.EvmTransactionRecord
import org.jaltato.wallet.jaltato.exchanger.history.P2pTransactionRecord

/** Which way a record moves value, as far as the list shows it. */
enum class TransactionDirection { Incoming, Outgoing, SentToSelf, Exchange, Other }

val TransactionRecord.direction: TransactionDirection
    get() = when (this) {
        is ElrondIncomingTransactionRecord -> TransactionDirection.Incoming
        is ElrondOutgoingTransactionRecord -> TransactionDirection.Outgoing
        is ElrondSentToSelfTransactionRecord -> TransactionDirection.SentToSelf
        is P2pTransactionRecord -> TransactionDirection.Exchange
        is TransferTransactionRecord -> when (address) {
            from -> if (to == address) TransactionDirection.SentToSelf else TransactionDirection.Outgoing
            else -> TransactionDirection.Incoming
        }
        else -> TransactionDirection.Other
    }

/**
 * The value the list shows for a record: the moved amount, what a P2P exchange sends out, the fee
 * of an EVM call; null when the record carries no value.
 */
val TransactionRecord.mainValue: TransactionValue?
    get() = when (this) {
        is ElrondTransactionRecord -> TransactionValue.CoinValue(token, amount)
        is P2pTransactionRecord -> valueOut
        is TransferTransactionRecord -> TransactionValue.CoinValue(token, amount)
        is EvmTransactionRecord -> fee
        else -> null
    }

/** The token of the record's main value, if it has one. */
val TransactionRecord.mainToken: Token?
    get() = (mainValue as? TransactionValue.CoinValue)?.token
