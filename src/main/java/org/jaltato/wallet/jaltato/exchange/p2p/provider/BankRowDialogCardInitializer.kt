package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Initial state for the BankRow card dialog. */
internal object BankRowDialogCardInitializer : () -> MutableState<Boolean> {

    override fun invoke(): MutableState<Boolean> {
        // The card dialog starts hidden. Each call builds a new state holder, so callers never
        // share one.
        return mutableStateOf(false)
    }
}
