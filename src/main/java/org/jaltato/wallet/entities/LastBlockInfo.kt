package org.jaltato.wallet.entities

/**
 * The height of the newest block an adapter knows, and its time in seconds when known.
 */
data class LastBlockInfo(val height: Int, val timestamp: Long? = null)
