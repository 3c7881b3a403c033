/*
 * Boolean callback that stores whatever value it receives into the shared sharing state.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState

class SetSharing(
    private val sharing: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        sharing.value = p1
    }
}
