package org.jaltato.wallet.modules.send

import android.net.ConnectivityManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.HSCaution
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.entities.CurrencyValue
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.amount.AmountValidator

/** What a send form shows: the spendable balance, the input errors and whether it can go on. */
data class SendUiState(
    val availableBalance: BigDecimal,
    val addressError: Throwable?,
    val amountCaution: HSCaution?,
    val canBeSend: Boolean,
    val showAddressInput: Boolean = true,
)

/**
 * The part every chain's send form shares: the entered amount checked against [availableBalance]
 * and the chain's minimum, the entered address checked by [addressError], the coin's rate in the
 * base currency. A chain adds its own checks through [extraReady].
 */
abstract class BaseSendViewModel(val wallet: Wallet) : ViewModel() {
    val coinMaxAllowedDecimals: Int = wallet.decimal
    val fiatMaxAllowedDecimals: Int = 2

    var coinRate by mutableStateOf<CurrencyValue?>(null)
        private set

    var uiState by mutableStateOf(SendUiState(BigDecimal.ZERO, null, null, false))
        protected set

    protected var amount: BigDecimal? = null
        private set
    protected var address: Address? = null
        private set

    /** The amount as entered, in coins. */
    val enteredAmount: BigDecimal?
        get() = amount

    /** The address as parsed from the field. */
    val enteredAddress: String?
        get() = address?.hex
    private var addressError: Throwable? = null
    protected val disposables = CompositeDisposable()
    private val amountValidator = AmountValidator()

    abstract val availableBalance: BigDecimal
    protected open val minimumSendAmount: BigDecimal? = null

    /** Null when [address] is a valid recipient on the chain, else the error to show. */
    protected abstract fun addressError(address: Address): Throwable?

    /** A chain's own condition to go on, beyond a valid amount and address. */
    protected open fun extraReady(): Boolean = true

    /** A chain's own message on the amount, shown when the amount itself is valid. */
    protected open fun extraCaution(): HSCaution? = null

    protected fun start() {
        val currency = App.currencyManager.baseCurrency
        disposables.add(
            App.marketKit.coinPriceMapSingle(listOf(wallet.coin.uid), currency.code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ prices ->
                    prices[wallet.coin.uid]?.let { coinRate = CurrencyValue(currency, it.value) }
                }, {})
        )
        emitState()
    }

    fun onEnterAmount(amount: BigDecimal?) {
        this.amount = amount
        onInputChanged()
        emitState()
    }

    fun onEnterAddress(address: Address?) {
        this.address = address
        addressError = address?.let { addressError(it) }
        onInputChanged()
        emitState()
    }

    /** Called after each change of the amount or the address, before the state is shown. */
    protected open fun onInputChanged() {}

    @Suppress("DEPRECATION")
    fun hasConnection(): Boolean =
        App.instance.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true

    protected fun validAmount(): BigDecimal? =
        amount?.takeIf { it.signum() > 0 && amountCaution() == null }

    protected fun validAddress(): Address? = address?.takeIf { addressError == null }

    private fun amountCaution(): HSCaution? =
        amountValidator.validate(amount, wallet.coin.code, availableBalance, minimumSendAmount)

    protected fun emitState() {
        val caution = amountCaution() ?: extraCaution()
        uiState = SendUiState(
            availableBalance = availableBalance,
            addressError = addressError,
            amountCaution = caution,
            canBeSend = validAmount() != null && validAddress() != null && extraReady(),
        )
    }

    protected fun invalidAddress(): Throwable =
        Throwable(Translator.getString(R.string.SwapSettings_Error_InvalidAddress))

    override fun onCleared() {
        disposables.clear()
    }
}
