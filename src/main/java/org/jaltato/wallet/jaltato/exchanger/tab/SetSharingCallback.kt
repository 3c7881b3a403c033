/*
 * Boolean callback that stores each value it receives into the held sharing state through
 * setSharing.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.runtime.MutableState

internal class SetSharingCallback(
    private val sharing: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        JaltaToCardHelpers.setSharing(sharing, value)
    }
}
