/*
 * Builds the BEP2 send view model and gives the shared ChainSendViewModel the chain-specific
 * parts: spendable balance, fee currency, address check, fee estimate and the send call. Factory
 * takes whatever adapter is registered for the wallet and casts it to ISendBinanceAdapter. That
 * cast throws ClassCastException at creation if the wallet's adapter does not implement the
 * interface.
 */
package org.jaltato.wallet.modules.send.binance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Single
import java.math.BigDecimal
import org.bitcoinj.core.Bech32
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ISendBinanceAdapter
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.FeeWrapper
import org.jaltato.wallet.modules.send.ChainSendViewModel

object SendBinanceModule {
    class Factory(private val wallet: Wallet) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val adapter = App.adapterManager.getAdapterForWallet(wallet) as ISendBinanceAdapter
            return SendBinanceViewModel(wallet, adapter) as T
        }
    }
}

/** A BEP2 send; the chain's fixed transfer fee is paid in BNB. */
class SendBinanceViewModel(wallet: Wallet, private val adapter: ISendBinanceAdapter) : ChainSendViewModel(wallet) {
    override val availableBalance: BigDecimal
        get() = adapter.availableBinanceBalance

    override val feeCode: String = "BNB"

    /**
     * Kotlin runs property initializers and init blocks in textual order, so feeCode is already
     * assigned when start() runs; moving this block above it would leave the field null during
     * that call.
     */
    init {
        start()
    }

    /**
     * A valid address must decode as Bech32 with the human-readable part "bnb". A decode
     * exception, such as a bad checksum or a character outside the alphabet, is caught by
     * runCatching and counts as invalid, and so does any other prefix.
     */
    override fun addressError(address: Address): Throwable? =
        if (runCatching { Bech32.decode(address.hex).hrp == "bnb" }.getOrDefault(false)) null else invalidAddress()

    override fun estimateFee(amount: BigDecimal, address: String): Single<BigDecimal> =
        FeeWrapper.binanceChain(wallet, amount, address)

    /** The fee rate is not used by the chain: "0" as the app's other sends pass it. */
    override fun send(amount: BigDecimal, address: String): Single<String> =
        adapter.sendDex(amount, address, "0", logger)
}
