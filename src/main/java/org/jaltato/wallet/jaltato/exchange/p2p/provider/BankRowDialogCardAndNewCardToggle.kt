/*
 * Flips the card dialog flag and the new card dialog flag together each time this no-argument
 * callback runs, going through the fragment's read and write helpers.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.runtime.MutableState

/** Toggles both the BankRow card dialog and new card dialog states. */
internal class BankRowDialogCardAndNewCardToggle(
    private val dialogCard: MutableState<Boolean>,
    private val dialogNewCard: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // Each flag is inverted separately, so two false flags both become true rather than
        // trading values.
        NewExchangeProviderFragment.writeBankRowDialogCard(dialogCard, !NewExchangeProviderFragment.readBankRowDialogCard(dialogCard))
        NewExchangeProviderFragment.writeBankRowDialogNewCard(dialogNewCard, !NewExchangeProviderFragment.readBankRowDialogNewCard(dialogNewCard))
    }
}
