/*
 * Shows one full-width row with a fixed "order status" label and the order's current status. The
 * status text and its color both come from the same status string, through StatusName and
 * StatusColor.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
fun OrderStatusRow(
    item: ExchangeObj
) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = stringResource(R.string.order_status),
            modifier = Modifier.weight(1f),
            color = ComposeAppTheme.colors.oz,
            fontSize = 14.sp
        )
        Text(
            text = StatusName(item.status),
            color = StatusColor(item.status),
            fontSize = 14.sp
        )
    }

}
