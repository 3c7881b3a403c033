/*
 * Builds the send view model for bitcoin-like coins and gives ChainSendViewModel the
 * chain-specific parts. Factory casts the wallet's adapter to ISendBitcoinAdapter. Addresses are
 * checked by the adapter itself, fees are estimated through FeeWrapper, and the send fetches the
 * recommended fee rate only when it is actually subscribed.
 */
package org.jaltato.wallet.modules.send.bitcoin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Single
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ISendBitcoinAdapter
import org.jaltato.wallet.core.adapters.BitcoinBaseAdapter
import org.jaltato.wallet.core.factories.FeeRateProviderFactory
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.FeeWrapper
import org.jaltato.wallet.modules.send.ChainSendViewModel

object SendBitcoinModule {
    class Factory(private val wallet: Wallet) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val adapter = App.adapterManager.getAdapterForWallet(wallet) as ISendBitcoinAdapter
            return SendBitcoinViewModel(wallet, adapter) as T
        }
    }
}

/** A send of a bitcoin-like coin at the chain's recommended fee rate. */
class SendBitcoinViewModel(wallet: Wallet, private val adapter: ISendBitcoinAdapter) : ChainSendViewModel(wallet) {
    override val availableBalance: BigDecimal
        get() = adapter.balanceData.available

    init {
        start()
    }

    /**
     * Only the throw decides: validate returning normally means valid. If the adapter is not a
     * BitcoinBaseAdapter, the ClassCastException is caught here too and the address is reported as
     * invalid.
     */
    override fun addressError(address: Address): Throwable? = try {
        (adapter as BitcoinBaseAdapter).validate(address.hex)
        null
    } catch (e: Exception) {
        invalidAddress()
    }

    /** FeeWrapper fails with a null fee when the balance cannot pay the amount and the fee. */
    override fun estimateFee(amount: BigDecimal, address: String): Single<BigDecimal> =
        FeeWrapper.bitcoin(wallet, amount, address).onErrorResumeNext { error: Throwable ->
            Single.error(
                if (error is NullPointerException) Throwable(Translator.getString(R.string.EthereumTransaction_Error_InsufficientBalanceForFee, wallet.coin.code))
                else error
            )
        }

    /**
     * Single.defer delays the fee-rate lookup until subscription, so each attempt uses the current
     * recommended rate. An exception inside the block, including the !! on a missing provider,
     * reaches the subscriber as an error instead of being thrown from send().
     */
    override fun send(amount: BigDecimal, address: String): Single<String> = Single.defer {
        val blockchainType = wallet.token.blockchainType
        // runBlocking blocks whichever thread subscribes until getFeeRates returns.
        val feeRate = runBlocking { FeeRateProviderFactory.provider(blockchainType)!!.getFeeRates().recommended }
        adapter.sendDex(amount, address, feeRate, null, App.btcBlockchainManager.transactionSortMode(blockchainType), logger)
    }
}
