package org.jaltato.wallet.modules.transactions

import java.util.Date

/** A text of the list with the colour it is shown in. */
data class ColoredValue(val value: String, val color: ColorName)

enum class ColorName { Remus, Lucian, Jacob, Leah, Grey }

/**
 * What one row of the transactions list shows. formattedDate is the day the row is grouped
 * under; exchanger is the side of a P2P exchange (true: this user was the exchanger, false: the
 * client, null: not an exchange).
 */
data class TransactionViewItem(
    val uid: String,
    val progress: Float?,
    val title: String,
    val subtitle: String,
    val primaryValue: ColoredValue?,
    val secondaryValue: ColoredValue?,
    val date: Date,
    val formattedDate: String,
    val failed: Boolean,
    val exchanger: Boolean? = null
) {
    fun isExchanger(): Boolean = exchanger == true
}
