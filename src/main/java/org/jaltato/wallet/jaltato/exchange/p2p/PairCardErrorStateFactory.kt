/*
 * Makes a new Compose boolean state that starts as false; each call returns a separate instance.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PairCardErrorStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
