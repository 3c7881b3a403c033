package org.jaltato.wallet.modules.transactions

/**
 * One entry of a filter list: the item shown and whether it is the one chosen.
 */
data class Filter<T>(val item: T, val selected: Boolean)
