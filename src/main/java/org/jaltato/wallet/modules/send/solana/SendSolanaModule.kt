/*
 * Builds the Solana send view model and gives ChainSendViewModel the chain-specific parts. Factory
 * casts the wallet's adapter to ISendSolanaAdapter. Fees come from FeeWrapper and are labelled in
 * SOL. The suspending adapter send is bridged into an Rx Single.
 */
package org.jaltato.wallet.modules.send.solana

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Single
import java.math.BigDecimal
import kotlinx.coroutines.rx2.rxSingle
import org.bitcoinj.core.Base58
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ISendSolanaAdapter
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.FeeWrapper
import org.jaltato.wallet.modules.send.ChainSendViewModel

object SendSolanaModule {
    class Factory(private val wallet: Wallet) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val adapter = App.adapterManager.getAdapterForWallet(wallet) as ISendSolanaAdapter
            return SendSolanaViewModel(wallet, adapter) as T
        }
    }
}

/** A send of SOL or an SPL token; the address is a Base58 ed25519 key of 32 bytes. */
class SendSolanaViewModel(wallet: Wallet, private val adapter: ISendSolanaAdapter) : ChainSendViewModel(wallet) {
    override val availableBalance: BigDecimal
        get() = adapter.availableBalance

    override val feeCode: String = "SOL"

    init {
        start()
    }

    /**
     * Invalid Base58 characters make decode throw, which runCatching turns into false. A string
     * that decodes to any length other than 32 bytes is also invalid.
     */
    override fun addressError(address: Address): Throwable? =
        if (runCatching { Base58.decode(address.hex).size == 32 }.getOrDefault(false)) null else invalidAddress()

    override fun estimateFee(amount: BigDecimal, address: String): Single<BigDecimal> =
        FeeWrapper.solana(wallet, amount, address)

    /**
     * rxSingle runs the suspending send when the Single is subscribed and emits its result or its
     * exception.
     */
    override fun send(amount: BigDecimal, address: String): Single<String> =
        rxSingle { adapter.sendDex(amount, address) }
}
