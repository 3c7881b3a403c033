/*
 * Keeps the send inputs in private fields and, after each change, rebuilds one SendBitcoinUiState
 * from them in state(), published through the Compose-observed uiState. Amount, address, fee-rate
 * and reset changes all end in refreshFee. It drops the last fee and any request in flight, and
 * asks the adapter again only when the inputs are complete and valid. The balance is fetched at
 * creation and again after a successful send. Adapter calls run on the io scheduler and deliver on
 * the main thread, where every field is written.
 */
package org.jaltato.wallet.jaltato.multisig.send

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.taldano.hodler.LockTimeInterval
import java.math.BigDecimal
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.ISendBitcoinMultiSigAdapter
import org.jaltato.wallet.entities.Wallet

/**
 * Sends from a multisig Bitcoin address: the service creates the transaction, this wallet signs
 * it (the adapter does both), and the other signers sign it from their own wallets. The fee is
 * the transaction's size, as the service weighs it, times the fee rate in satoshis per byte.
 */
class MultiSendBitcoinViewModel(
    val wallet: Wallet,
    private val adapter: ISendBitcoinMultiSigAdapter,
    private val recommendedFeeRate: Int,
) : ViewModel() {

    val coinMaxAllowedDecimals = wallet.token.decimals

    private val logger = AppLogger("multisig-send")
    private val disposables = CompositeDisposable()
    /**
     * Kept apart so a newer fee request can cancel the older one. Otherwise a slow reply for old
     * inputs could overwrite the fee of new ones. It is also added to disposables, so onCleared
     * cancels it.
     */
    private var feeDisposable: Disposable? = null

    private var balance: BigDecimal? = null
    private var amount: BigDecimal? = null
    private var address: String? = null
    private var addressError: String? = null
    private var fee: BigDecimal? = null
    /**
     * A recommended rate of 0 starts at 1.
     */
    private var feeRate: Int = recommendedFeeRate.coerceAtLeast(MIN_FEE_RATE)
    private var lockTimeInterval: LockTimeInterval? = null
    private var sendResult: SendBitcoinUiState.SendResult? = null

    /**
     * Must stay below the fields. Initialisers run top to bottom, and above them state() would
     * read feeRate as 0.
     */
    var uiState by mutableStateOf(state())
        private set

    init {
        refreshBalance()
    }

    fun onEnterAmount(amount: BigDecimal?) {
        this.amount = amount
        refreshFee()
    }

    fun onEnterAddress(address: String?) {
        // Blank input becomes null: "  " gives no address, no validation error and no fee request.
        this.address = address?.trim()?.takeIf { it.isNotEmpty() }
        // Any throw from validate counts as invalid. The message is shown, or the exception's
        // simple class name when there is none.
        addressError = this.address?.let {
            try {
                adapter.validate(it)
                null
            } catch (e: Throwable) {
                e.message ?: e.javaClass.simpleName
            }
        }
        refreshFee()
    }

    fun incrementFeeRate() {
        updateFeeRate(feeRate + 1)
    }

    fun decrementFeeRate() {
        updateFeeRate(feeRate - 1)
    }

    fun updateFeeRate(value: Int) {
        // Decrementing at 1 stays at 1.
        feeRate = value.coerceAtLeast(MIN_FEE_RATE)
        refreshFee()
    }

    fun onEnterLockTimeInterval(lockTimeInterval: LockTimeInterval?) {
        // No fee refresh here; only emitState runs, and neither the fee request nor send reads
        // this value.
        this.lockTimeInterval = lockTimeInterval
        emitState()
    }

    /** Back to the recommended fee rate and no lock time. */
    fun reset() {
        feeRate = recommendedFeeRate.coerceAtLeast(MIN_FEE_RATE)
        lockTimeInterval = null
        refreshFee()
    }

    fun onClickSend() {
        // Each guard returns silently. The canBeSend check also rejects a second tap while
        // Sending.
        val amount = amount ?: return
        val address = address ?: return
        val fee = fee ?: return
        if (!uiState.canBeSend) return

        // Published before the call, so canBeSend turns false and the button disables at once.
        sendResult = SendBitcoinUiState.SendResult.Sending
        emitState()
        adapter.send(amount, address, fee, logger)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                logger.info("success")
                sendResult = SendBitcoinUiState.SendResult.Sent
                // No emitState here. Sent becomes visible with the emitState of the balance reply.
                refreshBalance()
            }, { error ->
                logger.warning("failed", error)
                // Failed leaves canBeSend true again, so the user can retry from the confirmation.
                sendResult = SendBitcoinUiState.SendResult.Failed(error.message)
                emitState()
            })
            .let { disposables.add(it) }
    }

    private fun refreshBalance() {
        // A failed balance read is only logged, and the earlier balance stays.
        adapter.availableBalance(BigDecimal.ZERO)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                balance = it
                emitState()
            }, { error ->
                logger.warning("balance", error)
            })
            .let { disposables.add(it) }
    }

    private fun refreshFee() {
        // The old fee is cleared before any new request, so a send can never use a fee computed
        // for other inputs.
        feeDisposable?.dispose()
        fee = null
        val amount = amount
        val address = address
        // For example, an amount of 0 or an invalid address ends here with fee null, which keeps
        // canBeSend false.
        if (amount == null || amount <= BigDecimal.ZERO || address == null || addressError != null) {
            emitState()
            return
        }
        // Emitting before the request hides the old fee and disables sending while the new one
        // loads.
        emitState()
        feeDisposable = adapter.fee(amount, address, feeRate.toLong())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                fee = it
                emitState()
            }, { error ->
                logger.warning("fee", error)
                // On failure fee stays null, so sending stays blocked until another input change
                // refreshes it.
                emitState()
            })
            .also { disposables.add(it) }
    }

    private fun emitState() {
        uiState = state()
    }

    private fun state(): SendBitcoinUiState {
        val fee = fee
        val amount = amount
        // For example, balance 0.01 less fee 0.0002 gives 0.0098. With no fee yet, the whole
        // balance is used; with no balance, the result is null.
        val available = balance?.let { balance -> fee?.let { balance - it } ?: balance }
        val amountError = when {
            amount == null || available == null -> null
            // For example, an amount of 0.0099 against 0.0098 available fails here. Nothing is
            // checked until both the amount and the available balance are known.
            amount > available -> "Insufficient balance: $available ${wallet.coin.code} available"
            amount < adapter.minimumSendAmount -> "The amount is below ${adapter.minimumSendAmount}"
            else -> null
        }
        // Every input must be set and valid, the fee known, and no send running.
        val canBeSend = amount != null && amount > BigDecimal.ZERO
                && address != null && addressError == null
                && fee != null && available != null && amountError == null
                && sendResult !is SendBitcoinUiState.SendResult.Sending
        return SendBitcoinUiState(
            availableBalance = available,
            amount = amount,
            address = address,
            addressError = addressError,
            amountError = amountError,
            fee = fee,
            feeRate = feeRate,
            lockTimeInterval = lockTimeInterval,
            canBeSend = canBeSend,
            sendResult = sendResult,
        )
    }

    override fun onCleared() {
        // Cancels the balance, fee and send subscriptions, so no callback writes state after the
        // view model is gone.
        disposables.clear()
    }

    companion object {
        /** Satoshis per byte. */
        const val MIN_FEE_RATE = 1
    }
}
