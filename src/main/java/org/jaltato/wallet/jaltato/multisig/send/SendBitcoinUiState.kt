package org.jaltato.wallet.jaltato.multisig.send

import io.taldano.hodler.LockTimeInterval
import java.math.BigDecimal

/**
 * What the multisig Bitcoin send screen shows. Amounts are in BTC; availableBalance is the
 * address's balance less the fee once the fee is known; feeRate is in satoshis per byte.
 * addressError and amountError say why the send can't go yet; sendResult is null until the
 * user sends.
 */
data class SendBitcoinUiState(
    val availableBalance: BigDecimal?,
    val amount: BigDecimal?,
    val address: String?,
    val addressError: String?,
    val amountError: String?,
    val fee: BigDecimal?,
    val feeRate: Int,
    val lockTimeInterval: LockTimeInterval?,
    val canBeSend: Boolean,
    val sendResult: SendResult?,
) {
    sealed class SendResult {
        object Sending : SendResult()
        object Sent : SendResult()
        class Failed(val message: String?) : SendResult()
    }
}
