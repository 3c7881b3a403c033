/*
 * Builds the Elrond send form, where the fee depends on a gas limit that the node estimates for
 * each amount and address. Each input change clears the pending SendData and starts a new gas
 * estimate. Only a reply that still matches the current input is stored, as both gasLimit and
 * sendData. sendData gates readiness through extraReady and becomes the payload of the
 * confirmation screen.
 */
package org.jaltato.wallet.modules.send.elrond

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ISendElrondAdapter
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.send.BaseSendViewModel

object SendElrondModule {
    class Factory(private val wallet: Wallet) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val adapter = App.adapterManager.getAdapterForWallet(wallet) as ISendElrondAdapter
            return SendElrondViewModel(wallet, adapter, SendElrondAddressService()) as T
        }
    }

    /** An EGLD transfer ready to confirm: its gas and the fee they cost. */
    @Parcelize
    data class SendData(
        val amount: BigDecimal,
        val address: String,
        val gasPrice: Long,
        val gasLimit: Long,
        val fee: BigDecimal,
    ) : Parcelable

    /**
     * One fixed gas price is used for the balance, the gas estimate, the fee and SendData, so
     * these four values always agree.
     */
    const val GAS_PRICE = 1_000_000_000L
}

/**
 * The Elrond send form: the address is read by [addressService], the gas limit of each valid
 * amount and address is asked of the node, and the spendable balance leaves that gas aside.
 */
class SendElrondViewModel(
    wallet: Wallet,
    private val adapter: ISendElrondAdapter,
    private val addressService: SendElrondAddressService,
) : BaseSendViewModel(wallet) {
    /**
     * Stays null until the first estimate arrives, so availableBalance passes 0 until then. After
     * that, it holds the last accepted limit.
     */
    private var gasLimit: Long? = null

    /**
     * Non-null only while it describes the current valid input. onInputChanged clears it, and only
     * a matching estimate reply sets it.
     */
    var sendData: SendElrondModule.SendData? = null
        private set

    override val availableBalance: BigDecimal
        get() = adapter.availableBalance(SendElrondModule.GAS_PRICE, gasLimit ?: 0)

    override val minimumSendAmount: BigDecimal
        get() = adapter.getMinimumSendAmount()

    init {
        start()
    }

    /**
     * Hands the address to the service and returns the error from the service's state right after
     * setAddress, so the service's rules decide validity.
     */
    override fun addressError(address: Address): Throwable? {
        addressService.setAddress(address)
        return addressService.stateFlow.value.addressError
    }

    override fun extraReady(): Boolean = sendData != null

    override fun onInputChanged() {
        // Cleared before any check, so a quote for earlier input can never be confirmed while a
        // new estimate is pending or when the input has become invalid.
        sendData = null
        val amount = validAmount() ?: return
        val address = addressService.stateFlow.value.elrondAddress?.takeIf { validAddress() != null } ?: return
        disposables.add(
            adapter.estimateGasLimit(address.bech32, amount, SendElrondModule.GAS_PRICE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ limit ->
                    if (validAmount() == amount && this.address?.hex == address.bech32) {
                        // Storing the limit also changes availableBalance, which reserves the gas
                        // from now on.
                        gasLimit = limit
                        sendData = SendElrondModule.SendData(
                            amount, address.bech32, SendElrondModule.GAS_PRICE, limit,
                            adapter.fee(SendElrondModule.GAS_PRICE, limit)
                        )
                        // The reply arrives outside any input event, so the state is pushed again
                        // to show the new fee, balance and ready flag.
                        emitState()
                    }
                }, {})
        )
    }
}
