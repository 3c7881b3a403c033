package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.CoinDex
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * One "label: value" line of an order card's details. The value is [value], else the [address],
 * else the transaction [hash] (with its [explorer] link prefix when one is known). A tap copies
 * the plain figure ([valD]), the address or the hash. A [refundable] address is marked so.
 * [coin] is the coin the line is about; its ticker follows a bare figure.
 */
@Composable
fun AddressConstructionItem(
    copyText: (String) -> Unit,
    label: String,
    value: String? = null,
    valD: Double? = null,
    coin: CoinDex? = null,
    address: String? = null,
    hash: String? = null,
    explorer: String? = null,
    refundable: Boolean = false,
) {
    val shown = value
        ?: address
        ?: hash?.let { (explorer ?: "") + it }
        ?: valD?.let { "${it.toBigDecimal().stripTrailingZeros().toPlainString()} ${coin?.ticker ?: ""}".trim() }
        ?: return
    val copied = address ?: hash ?: valD?.toBigDecimal()?.stripTrailingZeros()?.toPlainString() ?: shown
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { copyText(copied) }
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, color = ComposeAppTheme.colors.oz, fontSize = 14.sp, modifier = Modifier.padding(end = 8.dp))
        Text(
            text = if (refundable) "$shown (${stringResource(R.string.refund)})" else shown,
            color = ComposeAppTheme.colors.leah,
            fontSize = 14.sp,
            textAlign = TextAlign.End,
            maxLines = 1,
            overflow = TextOverflow.MiddleEllipsis,
        )
    }
}
