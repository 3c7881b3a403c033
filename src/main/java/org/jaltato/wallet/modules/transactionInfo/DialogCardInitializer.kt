/*
 * Supplies a new boolean state that starts at false each time it is invoked, from a single shared
 * object.
 */
package org.jaltato.wallet.modules.transactionInfo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object DialogCardInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
