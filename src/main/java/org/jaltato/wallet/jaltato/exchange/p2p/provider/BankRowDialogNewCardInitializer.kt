package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Initial state for the BankRow new card dialog. */
internal object BankRowDialogNewCardInitializer : () -> MutableState<Boolean> {

    override fun invoke(): MutableState<Boolean> {
        // The new-card dialog starts hidden, with a new holder on each call like the card
        // initializer.
        return mutableStateOf(false)
    }
}
