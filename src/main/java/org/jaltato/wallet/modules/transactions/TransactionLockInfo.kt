package org.jaltato.wallet.modules.transactions

import java.util.Date

/**
 * Time lock of a transaction's output: it can't be spent before lockedUntil.
 */
data class TransactionLockInfo(val lockedUntil: Date)
