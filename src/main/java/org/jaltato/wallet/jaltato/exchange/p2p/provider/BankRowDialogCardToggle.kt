/*
 * Inverts the card dialog flag through the fragment's read and write helpers each time this
 * no-argument callback is invoked.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.runtime.MutableState

/** Toggles the BankRow card dialog state. */
internal class BankRowDialogCardToggle(
    private val dialogCard: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        NewExchangeProviderFragment.writeBankRowDialogCard(dialogCard, !NewExchangeProviderFragment.readBankRowDialogCard(dialogCard))
    }
}
