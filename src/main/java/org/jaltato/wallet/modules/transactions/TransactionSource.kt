package org.jaltato.wallet.modules.transactions

import io.taldano.marketkit.models.Blockchain
import org.jaltato.wallet.entities.Account

/**
 * Where a wallet's transactions come from: one account on one blockchain. meta tells apart
 * sources of the same account and chain (another derivation, another multisig address), null
 * when there is only one.
 */
data class TransactionSource(
    val blockchain: Blockchain,
    val account: Account,
    val meta: String?
)
