package org.jaltato.wallet.modules.transactions

import java.util.Date

/**
 * The time lock on a transaction's funds: they can't be spent before lockedUntil.
 */
data class TransactionLockInfo(val lockedUntil: Date)
