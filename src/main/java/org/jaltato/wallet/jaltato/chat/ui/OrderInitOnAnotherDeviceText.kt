/*
 * Composable content that shows a fixed message saying the order was started on another device.
 * The text is 14 sp and colored by StatusColor from the item's status.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

class OrderInitOnAnotherDeviceText(
    private val item: ExchangeObj
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Text(
            text = stringResource(id = R.string.order_init_on_another_device),
            color = StatusColor(item.status),
            fontSize = 14.sp
        )
    }

}
