/*
 * Draws the balance field's placeholder by passing the fragment's Balance_Title string to
 * body_grey_a.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.runtime.Composable
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.components.body_grey_a

internal class BalanceSelectLabel(private val fragment: PaymentFragment) {
    @Composable
    operator fun invoke() {
        val title = fragment.getString(R.string.Balance_Title)
        body_grey_a(title)
    }
}
