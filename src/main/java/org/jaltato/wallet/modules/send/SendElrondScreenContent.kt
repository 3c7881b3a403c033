/*
 * Holds all the inputs the Elrond send screen needs and renders that screen when invoked as a
 * composable. It reads both view models from their lazy delegates at composition time, together
 * with the fragment's nav controller.
 */
package org.jaltato.wallet.modules.send

import androidx.compose.runtime.Composable
import io.taldano.core.findNavController
import org.jaltato.wallet.modules.amount.AmountInputModeViewModel
import org.jaltato.wallet.modules.send.elrond.SendElrondScreen
import org.jaltato.wallet.modules.send.elrond.SendElrondViewModel
import org.jaltato.wallet.modules.sendtokenselect.PrefilledData

internal class SendElrondScreenContent(
    private val title: String,
    private val fragment: SendFragment,
    private val sendEntryPointDestId: Int,
    private val prefilledData: PrefilledData?,
    private val inclusive: Boolean,
    private val showOwnAddresses: Boolean,
    private val sendTronViewModelDelegate: Lazy<SendElrondViewModel>,
    private val amountInputModeViewModelDelegate: Lazy<AmountInputModeViewModel>
) {
    @Composable
    operator fun invoke() {
        // Reading the delegates' values here, not in the constructor, delays view-model creation
        // until the screen first composes. Later recompositions reuse the instances the lazies
        // cached.
        SendElrondScreen(
            title,
            fragment.findNavController(),
            sendTronViewModelDelegate.value,
            amountInputModeViewModelDelegate.value,
            sendEntryPointDestId, prefilledData, inclusive, showOwnAddresses
        )
    }
}
