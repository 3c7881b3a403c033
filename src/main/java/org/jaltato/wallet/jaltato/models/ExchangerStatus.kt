/*
 * Pairs an id with an active flag, timestamped at construction by default.
 */
package org.jaltato.wallet.jaltato.models

data class ExchangerStatus(val id: Int, val active: Boolean, val timestamp: Long = System.currentTimeMillis())
