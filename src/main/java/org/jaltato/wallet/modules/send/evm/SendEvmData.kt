package org.jaltato.wallet.modules.send.evm

import io.taldano.ethereumkit.models.TransactionData

/** A transaction ready for the EVM send screen. */
class SendEvmData(val transactionData: TransactionData)
