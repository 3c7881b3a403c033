package org.jaltato.wallet.modules.send

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.HSCaution
import org.jaltato.wallet.entities.Wallet

/**
 * A send form whose chain prices each valid amount and address ([estimateFee]) and sends it
 * ([send]); the form goes on once the fee is known and shows why it cannot be.
 */
abstract class ChainSendViewModel(wallet: Wallet) : BaseSendViewModel(wallet) {
    var fee by mutableStateOf<BigDecimal?>(null)
        private set
    private var feeError: Throwable? = null

    var sending by mutableStateOf(false)
        private set
    var sendError by mutableStateOf<String?>(null)
        private set

    /** The coin the fee is paid in. */
    open val feeCode: String
        get() = wallet.coin.code

    protected val logger = AppLogger("send-${wallet.token.blockchainType.uid}")

    protected abstract fun estimateFee(amount: BigDecimal, address: String): Single<BigDecimal>

    /** Sends and gives the transaction hash. */
    protected abstract fun send(amount: BigDecimal, address: String): Single<String>

    override fun extraReady(): Boolean = fee != null

    override fun extraCaution(): HSCaution? = feeError?.let { HSCaution(it.message ?: it.javaClass.simpleName) }

    override fun onInputChanged() {
        fee = null
        feeError = null
        val amount = validAmount() ?: return
        val address = validAddress()?.hex ?: return
        disposables.add(
            estimateFee(amount, address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (validAmount() == amount && validAddress()?.hex == address) {
                        fee = it
                        emitState()
                    }
                }, {
                    if (validAmount() == amount && validAddress()?.hex == address) {
                        feeError = it
                        emitState()
                    }
                })
        )
    }

    /** Sends the entered amount to the entered address; [onSent] runs once it has gone. */
    fun onSend(onSent: () -> Unit) {
        val amount = validAmount() ?: return
        val address = validAddress()?.hex ?: return
        sending = true
        sendError = null
        disposables.add(
            send(amount, address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    sending = false
                    App.adapterManager.getAdapterForWallet(wallet)?.refresh()
                    onSent()
                }, {
                    sending = false
                    sendError = it.message ?: it.javaClass.simpleName
                })
        )
    }
}
