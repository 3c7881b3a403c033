/*
 * Supplies a new Compose Boolean state, starting at false, on every call.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object DexPairErrorStateFactory : () -> MutableState<Boolean> {

    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
