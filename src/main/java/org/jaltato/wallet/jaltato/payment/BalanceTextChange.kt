/*
 * Stores the typed text as is, then sends its BigDecimal parse to the view model; empty or
 * non-numeric text is sent as null.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.payment.ui.PaymentEvent

internal class BalanceTextChange(
    private val fragment: PaymentFragment,
    private val balance: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        balance.value = value
        fragment.viewModel.onEvent(PaymentEvent.Balance(value.toBigDecimalOrNull()))
    }
}
