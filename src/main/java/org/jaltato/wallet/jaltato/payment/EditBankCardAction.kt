/*
 * Navigates to the new-payment destination, passing the card as a Parcelable under the
 * "EditBankCard" argument key.
 */
package org.jaltato.wallet.jaltato.payment

import android.os.Bundle
import androidx.navigation.fragment.findNavController

import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

@Suppress("LocalVariableName")
internal class EditBankCardAction(
    private val bankCard: PaymentMethodObj,
    private val fragment: PaymentsFragment,
) : () -> Unit {
    override fun invoke() {
        // A fresh bundle is built on each click, so each navigation carries only this card.
        val bundle = Bundle()
        bundle.putParcelable("EditBankCard", bankCard)
        fragment.findNavController().navigate(R.id.newPaymentFragment, bundle)
    }
}
