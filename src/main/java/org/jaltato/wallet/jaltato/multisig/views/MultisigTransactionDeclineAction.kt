/*
 * Wraps declining one transaction as a callback that runs later.
 */
package org.jaltato.wallet.jaltato.multisig.views

import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionObj

/**
 * The view model is only read when the lambda runs, not here.
 */
fun MultisigTransactionFragment.setTransactionDeclineAction(transaction: TransactionObj): () -> Unit =
    { viewModel.transactionDecline(transaction) }
