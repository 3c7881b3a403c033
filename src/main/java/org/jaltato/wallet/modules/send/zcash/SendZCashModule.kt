/*
 * Builds the view model for sending from a transparent-address wallet and checks destinations
 * before a send. The factory finds the wallet's adapter in the app's adapter manager and passes it
 * to the view model. The view model reads the balance from the adapter, takes fees from FeeWrapper
 * and sends through the adapter, while destinations are checked by isValidAddress.
 */
package org.jaltato.wallet.modules.send.zcash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Single
import java.math.BigDecimal
import kotlinx.coroutines.rx2.rxSingle
import org.bitcoinj.core.Base58
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ISendZcashAdapter
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.FeeWrapper
import org.jaltato.wallet.modules.send.ChainSendViewModel

object SendZCashModule {
    class Factory(private val wallet: Wallet) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast throws ClassCastException when the adapter registered for this wallet does
            // not implement ISendZcashAdapter, so this factory only suits wallets whose adapter
            // does.
            val adapter = App.adapterManager.getAdapterForWallet(wallet) as ISendZcashAdapter
            return SendZCashViewModel(wallet, adapter) as T
        }
    }

    /** A transparent address: Base58Check of 0x1C 0xB8 (P2PKH) or 0x1C 0xBD (P2SH) and 20 bytes. */
    fun isValidAddress(address: String): Boolean {
        // decodeChecked throws on a bad character or a wrong checksum, and runCatching turns any
        // such failure into a false result instead of an exception.
        val payload = runCatching { Base58.decodeChecked(address) }.getOrNull() ?: return false
        return payload.size == 22 && payload[0] == 0x1C.toByte() &&
            (payload[1] == 0xB8.toByte() || payload[1] == 0xBD.toByte())
    }
}

/** A send of ZEC from the transparent address at the default fee. */
class SendZCashViewModel(wallet: Wallet, private val adapter: ISendZcashAdapter) : ChainSendViewModel(wallet) {
    override val availableBalance: BigDecimal
        get() = adapter.availableBalance

    init {
        // Runs after the adapter property is assigned, because constructor properties are set
        // before this block.
        start()
    }

    override fun addressError(address: Address): Throwable? =
        if (SendZCashModule.isValidAddress(address.hex)) null else invalidAddress()

    override fun estimateFee(amount: BigDecimal, address: String): Single<BigDecimal> =
        FeeWrapper.zcash(wallet, amount, address)

    /**
     * rxSingle wraps the suspending sendDex call, so the Single emits its result string or fails
     * with its exception.
     */
    override fun send(amount: BigDecimal, address: String): Single<String> =
        rxSingle { adapter.sendDex(amount, address, logger) }
}
