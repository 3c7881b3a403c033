/*
 * Defines a closed set of event values, each either a payload-free singleton or a data class
 * holding one or two inputs. Because the class is sealed, a `when` expression over PairEvent can
 * be exhaustive without an else branch.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.models

import java.math.BigDecimal
import org.jaltato.wallet.jaltato.models.exchanger.CurrencyAggregators
import org.jaltato.wallet.jaltato.payment.models.PaymentMethod
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

sealed class PairEvent {

    /**
     * Singleton events have one shared instance, so they match by identity and carry no data.
     */
    object InitKvc : PairEvent()

    data class PaymentValue(val paymentMethod: PaymentMethod) : PairEvent()
    data class Terms(val terms: String?) : PairEvent()
    object DialogPaymentShow : PairEvent()
    object DialogPaymentDiscard : PairEvent()


    data class Payment(val bankAccountObj: PaymentMethodObj) : PairEvent()
    data class BaseCoin(val baseCoin: String) : PairEvent()
    /**
     * Shares its two ticker fields with LoadAggregators, but data-class equality never treats the
     * two types as equal.
     */
    data class FirstAggregator(
        val fromTicker: String,
        val toTicker: String,
    ) : PairEvent()

    data class AtomicSwap(val checked: Boolean) : PairEvent()
    data class LoadAggregators(
        val fromTicker: String,
        val toTicker: String,
    ) : PairEvent()

    data class InputAdjustmentPrice(val percent: Double) : PairEvent()
    data class Aggregator(val currencyAggregators: CurrencyAggregators) : PairEvent()

    data class InputTransferFee(val amount: BigDecimal?) : PairEvent()
    data class InputSlippage(val percent: Double?) : PairEvent()
    data class InputReserveLimitation(val amount: BigDecimal?) : PairEvent()
    /**
     * Holds the flag next to a nullable amount, so the event still carries the flag when no amount
     * is given.
     */
    data class InputMinimumPayment(val amount: BigDecimal?, val switcher: Boolean) : PairEvent()
    data class InputMaximumPayment(val amount: BigDecimal?, val switcher: Boolean) : PairEvent()
    /**
     * Carries the raw text rather than a parsed BigDecimal like the other amount inputs.
     */
    data class InputFixedPrice(val amount: String) : PairEvent()
    data class InputBalance(val amount: BigDecimal?) : PairEvent()
    data class InputAmlRiskMax(val percent: Int?) : PairEvent()
    object DialogAggregatorShow : PairEvent()
    object DialogAggregatorDiscard : PairEvent()
}
