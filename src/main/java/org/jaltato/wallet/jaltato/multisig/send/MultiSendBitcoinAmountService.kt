/*
 * Holds the amount a user enters for a multisig bitcoin send, checks it against the spendable
 * balance and the minimum send amount, and publishes the result as a StateFlow. Each setter stores
 * its input, runs validateAmount through AmountValidator, then emits a fresh State. Setters for
 * address, fee, fee rate and plugin data also ask the adapter for the balance again; that reply
 * arrives later on the main thread and triggers another validation and emit.
 */
package org.jaltato.wallet.jaltato.multisig.send

import android.util.Log
import io.taldano.bitcoincore.core.IPluginData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.jaltato.wallet.core.HSCaution
import org.jaltato.wallet.core.ISendBitcoinMultiSigAdapter
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.modules.amount.AmountValidator
import java.math.BigDecimal

class MultiSendBitcoinAmountService(
    private val adapter: ISendBitcoinMultiSigAdapter,
    private val coinCode: String,
    private val amountValidator: AmountValidator
) {
    private var amount: BigDecimal? = null
    private var availableBalance: BigDecimal? = null
    private var validAddress: Address? = null
    private var pluginData: Map<Byte, IPluginData>? = null
    private var amountCaution: HSCaution? = null

    data class State(
        val amount: BigDecimal?,
        val amountCaution: HSCaution?,
        val availableBalance: BigDecimal?,
        val canBeSend: Boolean,
    )

    private val _stateFlow = MutableStateFlow(
        State(
            amount = amount,
            amountCaution = amountCaution,
            availableBalance = availableBalance,
            canBeSend = false
        )
    )

    val stateFlow = _stateFlow.asStateFlow()

    private fun emitState() {
        val amount = amount
        val amountCaution = amountCaution
        /**
         * Sending needs a positive amount and either no caution or one whose isWarning() is true,
         * so an amount of 0 gives false even with no caution.
         */
        val canBeSend = (amount != null && amount.compareTo(BigDecimal.ZERO) > 0)
                && (amountCaution == null || amountCaution.isWarning())

        /**
         * The previous state is ignored; each emit builds a new snapshot from the current fields.
         */
        _stateFlow.update {
            State(
                amount = this.amount,
                amountCaution = this.amountCaution,
                availableBalance = availableBalance,
                canBeSend = canBeSend
            )
        }
    }

    private var minimumSendAmount: BigDecimal? = null
    private var fee: BigDecimal? = null
    private var feeRate: Int? = null
    private var balanceDisposable: Disposable? = null
    private var maxAmountDisposable: Disposable? = null

    private fun refreshAvailableBalance() {
        // Disposing the earlier subscription stops an older balance reply from landing after this
        // newer request.
        balanceDisposable?.dispose()
        balanceDisposable = adapter.availableBalance(address = BigDecimal.ZERO)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ balance ->
                // Spendable balance is the adapter balance minus the current fee, if one is set
                availableBalance = if (fee != null) {
                    // For example, a balance of 0.5 with a fee of 0.0001 gives a spendable balance
                    // of 0.4999.
                    fee?.let { balance.minus(it) }

                } else {
                    balance
                }
                validateAmount()
                emitState()
                Log.e("availableBalance", "availableBalance: $availableBalance" )

            }, {
                Log.e("availableBalance", "Errror: ${it.localizedMessage}")
            })
    }

    private fun refreshMinimumSendAmount() {
        // The minimum depends on the address hex and is requested with null when no valid address
        // is set.
        minimumSendAmount = adapter.minimumSendAmount(address = validAddress?.hex)
    }

    private fun validateAmount() {
        val amount = amount
        // Until the first balance reply arrives, a missing balance counts as zero for validation.
        val availableBalance = availableBalance ?: BigDecimal.ZERO

        amountCaution = amountValidator.validate(
            amount = amount,
            coinCode = coinCode,
            availableBalance = availableBalance,
            minimumSendAmount = minimumSendAmount
        )
    }

    /**
     * Once the adapter replies, the amount becomes the whole spendable balance after the fee.
     * Until then the previous amount stays. A separate disposable keeps this request from
     * cancelling a pending refreshAvailableBalance.
     */
    fun setMaxAmount(amount: BigDecimal?) {
        maxAmountDisposable?.dispose()
        maxAmountDisposable = adapter.availableBalance(address = BigDecimal.ZERO)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ balance ->
                availableBalance = if (fee != null) {
                    fee?.let { balance.minus(it) }
                } else {
                    balance
                }
                this.amount = availableBalance
                validateAmount()
                emitState()
                Log.e("availableBalance", "availableBalance: $availableBalance" )

            }, {
                Log.e("availableBalance", "Errror: ${it.localizedMessage}")
            })

    }

    fun setAmount(amount: BigDecimal?) {
        this.amount = amount
        validateAmount()
        emitState()
    }

    fun setValidAddress(validAddress: Address?) {
        this.validAddress = validAddress

        refreshAvailableBalance()
        refreshMinimumSendAmount()
        // This validation uses the old balance because the refresh above is asynchronous; its
        // callback validates and emits again when it lands.
        validateAmount()
        emitState()
    }

    fun setFee(fee: BigDecimal?) {
        this.fee = fee

        // The fee changes the spendable balance, so the balance is fetched again and reduced by
        // the new fee.
        refreshAvailableBalance()
        validateAmount()
        emitState()
    }

    fun setFeeRate(feeRate: Int?) {
        this.feeRate = feeRate

        refreshAvailableBalance()
        validateAmount()
        emitState()
    }

    fun setPluginData(pluginData: Map<Byte, IPluginData>?) {
        this.pluginData = pluginData

        refreshAvailableBalance()
        validateAmount()
        emitState()

    }

}
