package org.jaltato.wallet.entities.transactionrecords.bitcoin

import java.util.Date

/**
 * locked tells whether the funds are still time-locked; date is when the lock ends.
 */
data class TransactionLockState(val locked: Boolean, val date: Date)
