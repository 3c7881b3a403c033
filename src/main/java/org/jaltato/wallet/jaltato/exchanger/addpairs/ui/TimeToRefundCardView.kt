/*
 * Shows a refund-timeout card with two tappable rows, giving the timeout as client blocks and as
 * exchanger blocks, both derived from settings.timeToRefund. Tapping a row opens a number picker.
 * Confirming it rewrites both counts and stores the new timeout, in seconds, back into settings.
 * The picker's multiplier comes from the view model's refundTime for the pair's from and to
 * tickers.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchanger.addpairs.PairViewModel
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.body_grey

/**
 * The confirm handlers write timeToRefund straight into the passed settings object, so the caller
 * sees the chosen timeout there rather than through a callback.
 */
@Composable
fun TimeToRefundCardView(
    settings: ExchangerSettingObj,
    viewModel: PairViewModel,
) {
    Text(
        text = stringResource(R.string.timeout_to_refund),
        modifier = Modifier.padding(8.dp),
        color = ComposeAppTheme.colors.grey,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
    )

    // Each flag is raised by its row's click and lowered again on dismiss or confirm.
    var showClientBlockchainDialog by remember { mutableStateOf(false) }
    var showExchangeBlockchainDialog by remember { mutableStateOf(false) }

    // Exchanger blocks are counted in 60-second units, client blocks in 30-second units
    var exchangeBlockChainValue = remember {
        // remember has no key, so both counts are read from settings only on first composition. A
        // null timeout falls back to 120 seconds, giving 2 exchanger and 4 client blocks. Integer
        // division drops remainders, so 150 seconds gives 2 exchanger and 5 client blocks.
        mutableLongStateOf((settings.timeToRefund ?: 120) / 60)
    }

    var clientBlockChainValue = remember {
        mutableLongStateOf((settings.timeToRefund ?: 120) / 30)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .clickable {
                showClientBlockchainDialog = true
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "${clientBlockChainValue.longValue}",
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
            color = ComposeAppTheme.colors.jacob,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )

        body_grey(
            text = stringResource(R.string.client_blockchain),
            modifier = Modifier.padding(horizontal = 12.dp)
        )
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .clickable {
                showExchangeBlockchainDialog = true
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "${exchangeBlockChainValue.longValue}",
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
            color = ComposeAppTheme.colors.jacob,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )

        body_grey(
            text = stringResource(R.string.exchanger_blockchain),
            modifier = Modifier.padding(horizontal = 12.dp)
        )
    }

    // Also unkeyed, so the view model is asked once, with tickers that may be null, and later pair
    // changes do not refresh it.
    val refundTime = remember {
        mutableIntStateOf(
            viewModel.refundTime(
                settings.from?.ticker,
                settings.to?.ticker
            )
        )
    }

    // Confirming n client blocks sets exchanger blocks to n/2 by integer division and the timeout
    // to n*30 seconds. Picking 5 gives 2 exchanger blocks and 150 seconds, so an odd pick leaves
    // the counts off an exact 2:1 ratio. The multiplier is doubled, the same ratio as client to
    // exchanger blocks.
    if (showClientBlockchainDialog) {
        RefundDialogNumberPicker(
            currentTime = clientBlockChainValue.longValue.toInt(),
            onDismiss = { showClientBlockchainDialog = false },
            onPositiveClick = {
                exchangeBlockChainValue.longValue = (it / 2).toLong()
                clientBlockChainValue.longValue = it.toLong()
                settings.timeToRefund = it * 30L
                showClientBlockchainDialog = false
            },
            multiplier = 2 * refundTime.intValue
        )
    }

    // Confirming n exchanger blocks sets client blocks to 2n and the timeout to n*60 seconds.
    // Picking 3 gives 6 client blocks and 180 seconds, so this path always keeps the 2:1 ratio.
    if (showExchangeBlockchainDialog) {
        RefundDialogNumberPicker(
            currentTime = exchangeBlockChainValue.longValue.toInt(),
            onDismiss = { showExchangeBlockchainDialog = false },
            onPositiveClick = {
                exchangeBlockChainValue.longValue = it.toLong()
                clientBlockChainValue.longValue = (it * 2).toLong()
                settings.timeToRefund = it * 60L
                showExchangeBlockchainDialog = false
            },
            multiplier = refundTime.intValue
        )

    }
}
