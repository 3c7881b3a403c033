/*
 * Builds the Tron send view model for TRX and TRC20 tokens and gives ChainSendViewModel the
 * chain-specific parts. Factory casts the wallet's adapter to ISendTronAdapter. Addresses are
 * checked by Tron kit's Base58 parser. The fee estimate is rejected with an insufficient-balance
 * error whenever the TRX balance cannot cover what the transfer draws from it.
 */
package org.jaltato.wallet.modules.send.tron

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Single
import java.math.BigDecimal
import kotlinx.coroutines.rx2.rxSingle
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ISendTronAdapter
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.FeeWrapper
import org.jaltato.wallet.modules.send.ChainSendViewModel

object SendTronModule {
    class Factory(private val wallet: Wallet) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val adapter = App.adapterManager.getAdapterForWallet(wallet) as ISendTronAdapter
            return SendTronViewModel(wallet, adapter) as T
        }
    }
}

/** A send of TRX or a TRC20 token; the fee is paid in TRX, which must cover it. */
class SendTronViewModel(wallet: Wallet, private val adapter: ISendTronAdapter) : ChainSendViewModel(wallet) {
    override val availableBalance: BigDecimal
        get() = adapter.balanceData.available

    override val feeCode: String = "TRX"

    init {
        start()
    }

    override fun addressError(address: Address): Throwable? =
        if (runCatching { io.taldano.tronkit.models.Address.fromBase58(address.hex) }.isSuccess) null else invalidAddress()

    override fun estimateFee(amount: BigDecimal, address: String): Single<BigDecimal> =
        FeeWrapper.tron(wallet, amount, address, null).flatMap { (fee, trxBalance) ->
            val needed = if (adapter.contractAddress == null) fee + amount else fee
            if (needed > trxBalance) {
                Single.error(Throwable(Translator.getString(R.string.EthereumTransaction_Error_InsufficientBalanceForFee, feeCode)))
            } else {
                Single.just(fee)
            }
        }

    override fun send(amount: BigDecimal, address: String): Single<String> =
        rxSingle { adapter.sendDex(address, amount) }
}
