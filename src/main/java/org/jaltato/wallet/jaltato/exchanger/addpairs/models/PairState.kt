/*
 * Holds the immutable state of the add-pair screen and works out from it whether the pair can be
 * submitted and which errors to show. The limit checks form a cascade. Each one starts from the
 * destination coin's balance and narrows it with min() by every limit checked before it, so a
 * later limit is compared against the smallest earlier ceiling. Missing values fall back to
 * Long.MAX_VALUE when they act as a ceiling, or to zero when they act as a requirement. isValid()
 * folds the checks into one flag, while errors() reports each failing check as a PairError.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.models

import android.util.Log
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import java.math.BigDecimal
import org.jaltato.wallet.jaltato.models.exchanger.CurrencyAggregators
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

data class PairState(
    val setting: ExchangerSettingObj = ExchangerSettingObj.emptyExchangerSetting(),
    val aggregators: List<CurrencyAggregators> = emptyList(),
    val bestPrice: BigDecimal? = null,
    val price: String = "0",
    val payments: List<PaymentMethodObj> = emptyList(),
    val baseCoin: String = "",
    val title: String = "",
    val isRefresh: Boolean = false,
    val isManualBalance: Boolean = false,
    val isChangedPayments: Boolean = false,
    val isValidKyc: Boolean = true,
    val canBeAtomicSwap: Boolean = false,
    val showDialogAggregator: Boolean = false,
    val showDialogPayment: Boolean = false,
    val showDialogTimeToPay: Boolean = false,
    val showErrorConnectDialog: Boolean = false,
    val approvedBalance: BigDecimal? = null,
    val approveEnabled: Boolean = true,
) {

    /**
     * Returns true only when both tickers are set, a fiat pair has a chosen method and a non-empty
     * payments list, a FIXED_PRICE pair has a positive price, every limit check passes and no
     * refresh is running. Each partial result is also logged at verbose level.
     */
    fun isValid(): Boolean {
        val isValidCoinFrom = setting.from?.ticker.isNullOrEmpty().not()
        val isValidCoinTo = setting.to?.ticker.isNullOrEmpty().not()
        val isValidPayment = if (setting.from?.isFiat() == true || setting.to?.isFiat() == true) {
            (setting.paymentMethod != null && payments.isNotEmpty())
        } else true
        val isValidPrice =
            if (setting.coinPair.currencyAggregator.equals("FIXED_PRICE"))
                setting.coinPair.price > BigDecimal.ZERO
            else true

        val isValidBalance = isValidBalance()

        val isValidMinimumPayment = isValidMinimumPayment()
        val isValidMaximumPayment = isValidMaximumPayment()
        val isValidFee = isValidTransferFee()
        val isValidReserveLimit = isValidReserveLimit()

        Log.v("PairViewModel","setting.coinPair.currencyAggregator: ${setting.coinPair.currencyAggregator} setting.coinPair.price:${setting.coinPair.price}")
        Log.v("PairViewModel",
            "$isValidCoinFrom $isValidCoinTo $isValidPayment $isValidPrice $isValidMinimumPayment $isValidMaximumPayment $isValidFee $isValidReserveLimit $isValidBalance")
        return isValidCoinFrom
                && isValidCoinTo
                && isValidPayment
                && isValidPrice
                && isValidMinimumPayment
                && isValidMaximumPayment
                && isValidFee
                && isValidReserveLimit
                && !isRefresh && isValidBalance
    }

    /**
     * Fails only when the destination is fiat, a payment method is chosen and the destination
     * balance is still null.
     */
    fun isValidBalance(): Boolean {
        return !(setting.to?.isFiat() == true && setting.paymentMethod != null &&
                setting.to?.balance == null)
    }

    /**
     * Applies only once maximumExchangeAmountCoin2 is set. It then fails when reserveLimitation is
     * above the destination balance, or above Long.MAX_VALUE if that balance is null. A null
     * reserve counts as zero and passes.
     */
    fun isValidReserveLimit(): Boolean {
        val balance = setting.to?.balance ?: max
        return !(setting.maximumExchangeAmountCoin2 != null
                && (setting.reserveLimitation
            ?: BigDecimal.ZERO) > balance)
    }

    /**
     * Example: a balance of 100 and a reserve of 80 give a ceiling of 80, so a maximum of 90 fails
     * while 75 passes. A null maximum always passes.
     */
    fun isValidMaximumPayment(): Boolean {
        val balance =
            (setting.to?.balance ?: max).min(setting.reserveLimitation ?: max)
        return !(setting.maximumExchangeAmountCoin2 != null
                && (setting.maximumExchangeAmountCoin2
            ?: BigDecimal.ZERO) > balance)
    }

    /**
     * Has no null guard. A null minimum counts as zero and passes whenever the ceiling is not
     * negative. Example: balance 100, reserve 80 and maximum 50 give a ceiling of 50, so a minimum
     * of 60 fails.
     */
    fun isValidMinimumPayment(): Boolean {
        val balance =
            (setting.to?.balance ?: max)
                .min(setting.reserveLimitation ?: max)
                .min(setting.maximumExchangeAmountCoin2 ?: max)
        return ((setting.minimumExchangeAmountCoin2 ?: BigDecimal.ZERO) <= balance)
    }

    /**
     * The minimum also narrows the ceiling here, so a fee above the minimum fails even when the
     * balance is large. Example: balance 100, minimum 10 and fee 12 give a ceiling of 10, and the
     * check fails.
     */
    fun isValidTransferFee(): Boolean {
        val balance =
            (setting.to?.balance ?: max)
                .min(setting.reserveLimitation ?: max)
                .min(setting.maximumExchangeAmountCoin2 ?: max)
                .min(setting.minimumExchangeAmountCoin2 ?: max)

        return (setting.transactionFee ?: BigDecimal.ZERO) <= balance
    }

    /**
     * Asks for a payment method only when the destination is fiat and both tickers are filled, so
     * a half-filled form raises no method error.
     */
    fun isValidPayment(): Boolean {
        return if (setting.to?.isFiat() == true) {
            if (setting.to?.ticker?.isNotEmpty() == true
                && setting.from?.ticker.isNullOrEmpty().not()
            ) setting.paymentMethod != null
            else true
        } else {
            true
        }
    }

    /**
     * Skipped while either ticker is empty or a refresh is running, so a price that is still
     * loading is not reported as an error.
     */
    fun isValidPrice(): Boolean {
        return if (setting.coinPair.currencyAggregator.equals("FIXED_PRICE")
            && setting.to?.ticker.isNullOrEmpty().not() && setting.from?.ticker.isNullOrEmpty()
                .not() && isRefresh.not()
        ) setting.coinPair.price > BigDecimal.ZERO else true
    }

    /**
     * For an atomic swap to a BEP20 network, the approved amount must cover reserveLimitation and
     * the reserve must be positive. A null approval or reserve counts as zero, so a null reserve
     * always fails. The network type is upper-cased with the current Compose locale.
     */
    fun isApprovedToken(): Boolean {
        if (setting.isAtomicSwap && setting.to?.networkType?.toUpperCase(Locale.current) == "BEP20")
           return (approvedBalance ?: BigDecimal.ZERO) >= (setting.reserveLimitation
                    ?: BigDecimal.ZERO
                         ) && (setting.reserveLimitation ?: BigDecimal.ZERO) > BigDecimal.ZERO
        else return true
    }

    /**
     * Collects the failing checks in a fixed order. The approval check is run only here and not in
     * isValid(), so it can add an error without changing the validity flag.
     */
    fun errors(): List<PairError> {
        val result = mutableListOf<PairError>()
        if (!isValidBalance()) {
            result.add(PairError.Balance)
        }
        if (!isValidReserveLimit()) {
            result.add(PairError.Reserve)
        }
        if (!isValidMaximumPayment()) {
            result.add(PairError.Max)
        }
        if (!isValidMinimumPayment()) {
            result.add(PairError.Min)
        }
        if (!isValidTransferFee()) {
            result.add(PairError.Fee)
        }
        if (!isValidPayment()) {
            result.add(PairError.PaymentMethod)
        }
        if (!isValidPrice()) {
            result.add(PairError.Price)
        }
        if (!isApprovedToken()) {
            result.add(PairError.Approve)
        }
        return result.toList()
    }

    companion object {
        // Stand-in for a limit that is not set
        private val max = BigDecimal.valueOf(Long.MAX_VALUE)
    }
}
