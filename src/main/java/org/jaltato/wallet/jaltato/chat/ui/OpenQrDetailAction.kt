/*
 * Opens the QR detail destination with the payment method's name as its title and the entry's
 * string value as its code, then dismisses the calling dialog.
 */
package org.jaltato.wallet.jaltato.chat.ui

import android.os.Bundle
import androidx.navigation.NavController
import com.google.gson.JsonElement
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

internal class OpenQrDetailAction(
    private val card: PaymentMethodObj?,
    private val res: Map.Entry<String, JsonElement>,
    private val navController: NavController,
    private val onDismiss: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate(R.id.qrDetailDialogFragment, Bundle().apply {
            // Both card and its paymentMethod must be non-null here, or this line throws before
            // any navigation happens.
            putString("QR_TITLE", card!!.paymentMethod!!.name() ?: "")
            putString("QR_CODE", res.value.asString ?: "")
        })
        onDismiss()
    }

}
