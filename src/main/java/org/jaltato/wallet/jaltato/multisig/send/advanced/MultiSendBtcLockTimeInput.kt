/*
 * Shows the lock-time picker with the given choices and current selection. Each interval the user
 * picks is forwarded to the send view model.
 */
package org.jaltato.wallet.jaltato.multisig.send.advanced

import androidx.compose.runtime.Composable
import io.taldano.hodler.LockTimeInterval
import org.jaltato.wallet.jaltato.multisig.send.MultiSendBitcoinViewModel
import org.jaltato.wallet.modules.hodler.HSHodlerInput

class MultiSendBtcLockTimeInput(
    private val lockTimeIntervals: List<LockTimeInterval?>,
    private val lockTimeInterval: LockTimeInterval?,
    private val sendBitcoinViewModel: MultiSendBitcoinViewModel
) {
    @Composable
    operator fun invoke() {
        // The lambda parameter shadows the constructor field: it is the newly picked interval, not
        // the current one.
        HSHodlerInput(lockTimeIntervals, lockTimeInterval) { lockTimeInterval ->
            sendBitcoinViewModel.onEnterLockTimeInterval(lockTimeInterval)
        }
    }
}
