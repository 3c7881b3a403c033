/*
 * Draws the raw fee input for a send screen. It uses the coin code, the view model's decimal limit
 * and the fee from the send state, all captured when the object is built.
 */
package org.jaltato.wallet.jaltato.multisig.send.advanced

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.multisig.send.MultiSendBitcoinViewModel
import org.jaltato.wallet.jaltato.multisig.send.SendBitcoinUiState
import org.jaltato.wallet.entities.CurrencyValue
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.amount.AmountInputType
import org.jaltato.wallet.modules.fee.HSFeeInputRaw

class MultiSendBtcFeeInput(
    private val wallet: Wallet,
    private val sendBitcoinViewModel: MultiSendBitcoinViewModel,
    private val sendUiState: SendBitcoinUiState,
    private val amountInputType: AmountInputType,
    private val rate: CurrencyValue?,
    private val fragmentNavController: NavController
) {

    /**
     * The state and the rate are fixed constructor values, so the fee shown here changes only when
     * a new instance is built with a newer state. The rate may be null.
     */
    @Composable
    operator fun invoke() {
        // The first two parameters are left at their defaults
        HSFeeInputRaw(
            coinCode = wallet.coin.code,
            coinMaxAllowedDecimals = sendBitcoinViewModel.coinMaxAllowedDecimals,
            fee = sendUiState.fee,
            amountInputType = amountInputType,
            rate = rate,
            navController = fragmentNavController
        )
    }
}
