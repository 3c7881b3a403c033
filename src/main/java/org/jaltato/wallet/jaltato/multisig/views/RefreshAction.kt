/*
 * Refresh callback: starts a view-model reload, then clears the revealed index so no card stays
 * open.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.runtime.MutableState

internal class RefreshAction(
    private val fragment: MultisigAddressFragment,
    private val revealedCardId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.onRefresh()
        revealedCardId.value = null
    }
}
