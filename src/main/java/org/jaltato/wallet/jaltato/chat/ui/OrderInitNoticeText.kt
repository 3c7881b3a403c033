/*
 * Composable for one exchange order that shows a fixed, localized notice as 14sp text.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

/**
 * Notice that the order was started on another device, tinted by the order status.
 */
internal class `OrderInitNoticeText`(
    private val item: ExchangeObj,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
    ) {
        // The colour comes from StatusColor given the raw, possibly null, status, so the tint
        // follows the order's state while the wording stays the same.
        Text(
            stringResource(R.string.order_init_on_another_device),
            color = StatusColor(item.status),
            fontSize = 14.sp,
        )
    }
}
